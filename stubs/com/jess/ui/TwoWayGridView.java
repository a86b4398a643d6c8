/*
 * Stand-in for com.jess.ui.TwoWayGridView (TwoWayGridView library, served by no registry): a grid
 * that shows every view of its adapter in cells of the column width and row height given, scrolls
 * by dragging, and reports a tap on a cell with its position. Written here from the app's calls.
 *
 * Cells run row by row with the given number of columns; without one, a view wider than tall
 * fills as many rows as its height holds and scrolls sideways, any other fills as many columns as
 * its width holds and scrolls down.
 */
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Keeps one child for every adapter item at once, whereas the library's grid, ported from
 * Android's GridView, builds only the visible cells and recycles them. Here the scroll direction
 * comes from the view's own shape, not from the library's portrait and landscape scroll-direction
 * attributes, and a drag stops where the finger lifts, with no fling.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    private static final int AUTO_FIT = -1;

    private ListAdapter mAdapter;
    private int mColumnWidth = 0;
    private int mRowHeight = 0;
    private int mNumColumns = AUTO_FIT;

    private int mCellWidth, mCellHeight, mCols, mRows;
    private boolean mColumnMajor;
    private int mContentWidth, mContentHeight;

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        scrollTo(0, 0);
        fillFromAdapter();
    }

    public void setColumnWidth(int columnWidth) {
        mColumnWidth = columnWidth;
        requestLayout();
    }

    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        requestLayout();
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
        requestLayout();
    }

    /** One child per adapter item; the present children are handed back as convert views. */
    private void fillFromAdapter() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams p = v.getLayoutParams();
            if (p == null) {
                p = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(p)) {
                p = generateLayoutParams(p);
            }
            addViewInLayout(v, -1, p, true);
        }
        requestLayout();
        invalidate();
    }

    private static int childSpec(int fixed, int param, int available) {
        if (fixed > 0) {
            return MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY);
        }
        if (param >= 0) {
            return MeasureSpec.makeMeasureSpec(param, MeasureSpec.EXACTLY);
        }
        if (param == ViewGroup.LayoutParams.MATCH_PARENT && available > 0) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int innerW = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int innerH = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean heightKnown = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int n = getChildCount();

        mCellWidth = mColumnWidth;
        mCellHeight = mRowHeight;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            child.measure(childSpec(mColumnWidth, p.width, innerW),
                    childSpec(mRowHeight, p.height, heightKnown ? innerH : 0));
            mCellWidth = Math.max(mCellWidth, child.getMeasuredWidth());
            mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
        }

        if (mNumColumns > 0) {
            mColumnMajor = false;
            mCols = mNumColumns;
            mRows = (n + mCols - 1) / mCols;
        } else if (heightKnown && innerW > innerH) {
            mColumnMajor = true;
            mRows = Math.max(1, mCellHeight > 0 ? innerH / mCellHeight : 1);
            mCols = (n + mRows - 1) / mRows;
        } else {
            mColumnMajor = false;
            mCols = Math.max(1, mCellWidth > 0 ? innerW / mCellWidth : 1);
            mRows = (n + mCols - 1) / mCols;
        }
        mContentWidth = mCols * mCellWidth + getPaddingLeft() + getPaddingRight();
        mContentHeight = mRows * mCellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(mContentWidth, widthMeasureSpec),
                resolveSize(mContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int col = mColumnMajor ? i / mRows : i % mCols;
            int row = mColumnMajor ? i % mRows : i / mCols;
            int left = getPaddingLeft() + col * mCellWidth;
            int top = getPaddingTop() + row * mCellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY());
    }

    /** Scrolling stops at the edges of the cells. */
    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, mContentWidth - getWidth());
        int maxY = Math.max(0, mContentHeight - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    private int pointToPosition(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private boolean trackMove(MotionEvent ev) {
        if (!mDragging && (Math.abs(ev.getX() - mDownX) > mTouchSlop
                || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = mLastY = ev.getY();
            mDragging = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            return trackMove(ev);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = mLastY = ev.getY();
            mDragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (trackMove(ev)) {
                scrollTo(getScrollX() + (int) (mLastX - ev.getX()), getScrollY() + (int) (mLastY - ev.getY()));
                mLastX = ev.getX();
                mLastY = ev.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                int position = pointToPosition((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
                if (position >= 0) {
                    // A tap is reported only on lift, with no pressed state and no long press,
                    // both of which the library's grid handles as AbsListView does.
                    performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                }
            }
            mDragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            return true;
        default:
            return true;
        }
    }
}
