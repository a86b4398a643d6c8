/*
 * Measures an ImageView normally, then uses its measured width (or its height, after
 * setAdjustToHeight(true)) for both sides.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 幅か高さに合わせて正方形に測られるImageViewです．
 */
public class SquareImageView extends ImageView {

    private boolean mAdjustToHeight = false;

    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * true: the side is the measured height; false: the measured width.
     */
    public void setAdjustToHeight(boolean adjustToHeight) {
        mAdjustToHeight = adjustToHeight;
        // Needed because the side is only chosen in onMeasure; without a new layout the old shape
        // stays.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = mAdjustToHeight ? getMeasuredHeight() : getMeasuredWidth();
        // For example, measured 120×80 gives 120×120 by width or 80×80 by height.
        setMeasuredDimension(side, side);
    }
}
