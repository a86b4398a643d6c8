package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * レイアウト前に設定されたスクロール位置を，レイアウト後に復元するHorizontalScrollViewです．
 */
public class RestoreHorizontalScrollView extends HorizontalScrollView {

    private boolean mLaidOut = false;
    private int mRestoreX = -1;

    public RestoreHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Before the first layout the child has no width and the position would be clamped to 0, so
     * it is kept and applied in onLayout.
     */
    @Override
    public void setScrollX(int value) {
        if (!mLaidOut) {
            mRestoreX = value;
        }
        super.setScrollX(value);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mLaidOut = true;
        if (mRestoreX >= 0) {
            scrollTo(mRestoreX, getScrollY());
            mRestoreX = -1;
        }
    }
}
