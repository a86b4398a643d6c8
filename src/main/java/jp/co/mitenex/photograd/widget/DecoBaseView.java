/*
 * FrameLayout that, once an aspect key is set, sizes itself to the largest box with that key's
 * ratio that fits inside the measure spec sizes. Children are then measured at that exact size.
 * With no key set it measures normally.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.mibero.android.graphics.Size;
import jp.co.mitenex.photograd.constants.Common;

/**
 * 写真加工で使われるベースになるViewです．
 * 比率を指定すれば比率に応じた大きさに自動で変化します．
 *
 */
public class DecoBaseView extends FrameLayout {

    private String mAspect;

    public DecoBaseView(Context context) {
        super(context);
    }

    public DecoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No layout is requested here, so the new ratio applies from the next measure pass.
     */
    public void setAspect(String aspect) {
        mAspect = aspect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspect == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Common.Aspect maps the key to a width and height whose ratio is kept.
            Size rate = Common.Aspect.getSize(mAspect);
            float baseWidth = MeasureSpec.getSize(widthMeasureSpec);
            float baseHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The smaller ratio makes both sides fit. For example, a 4x3 rate in a 1080x1920 space
            // gives min(270, 640) = 270, so the view is 1080x810.
            float scale = Math.min(baseWidth / rate.w, baseHeight / rate.h);
            int finalWidth = (int) (rate.w * scale);
            int finalHeight = (int) (rate.h * scale);
            setMeasuredDimension(finalWidth, finalHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
            // Children are measured against the final size given as EXACTLY specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
