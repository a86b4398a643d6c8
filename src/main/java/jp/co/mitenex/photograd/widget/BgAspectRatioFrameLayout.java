/*
 * FrameLayout that takes the full width from its measure spec and sets its height so its
 * background's aspect ratio is kept. The height spec's size does not affect the result. Without a
 * usable background it measures as a plain FrameLayout.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 背景画像のサイズに合わせてリサイズされるFrameLayoutです．
 * 左右の幅いっぱいになります．
 *
 */
public class BgAspectRatioFrameLayout extends FrameLayout {

    public BgAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public BgAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable bg = getBackground();
        if (bg != null) {
            int imageWidth = bg.getIntrinsicWidth();
            int imageHeight = bg.getIntrinsicHeight();
            // -1 marks a drawable with no intrinsic size, so there is no ratio to keep.
            if (imageWidth == -1 || imageHeight == -1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The scale comes from width alone. For example, width 720 with a 360x240 image gives
            // a scale of 2 and a height of 480.
            float scale = ((float) width) / imageWidth;
            int sHeight = (int) (imageHeight * scale);
            setMeasuredDimension(width, sHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sHeight, MeasureSpec.EXACTLY);
            // Children are measured with the exact final size, so they fill the scaled frame.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
