/*
 * Button that sizes itself to the largest box with its background's aspect ratio that fits inside
 * the sizes given by the measure specs. It then measures its content at that exact size. Without a
 * background, or with one that has no intrinsic size, it measures as a plain Button.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 背景画像のサイズに合わせてリサイズされるボタンです．
 *
 */
public class BgAspectRatioButton extends Button {

    public BgAspectRatioButton(Context context) {
        super(context);
    }

    public BgAspectRatioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgAspectRatioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable bg = getBackground();
        if (bg != null) {
            float imageWidth = bg.getIntrinsicWidth();
            float imageHeight = bg.getIntrinsicHeight();
            // A drawable returns -1 when it has no intrinsic size, so there is no ratio to keep.
            if (imageWidth == -1 || imageHeight == -1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Only the sizes are used and the spec modes are ignored; a size of 0 gives a scale of
            // 0.
            float baseWidth = MeasureSpec.getSize(widthMeasureSpec);
            float baseHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The smaller ratio makes both sides fit. A 300x300 space with a 200x100 image gives
            // min(1.5, 3) = 1.5, so the button is 300x150, with float results truncated.
            float scale = Math.min(baseWidth / imageWidth, baseHeight / imageHeight);
            int finalWidth = (int) (imageWidth * scale);
            int finalHeight = (int) (imageHeight * scale);
            setMeasuredDimension(finalWidth, finalHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
            // The button is measured again with EXACTLY specs so it lays out at the final size.
            // That measure pass sets the measured dimension itself.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
