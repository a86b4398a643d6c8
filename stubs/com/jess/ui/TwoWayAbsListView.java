/*
 * Stand-in for com.jess.ui.TwoWayAbsListView (TwoWayGridView library, served by no registry):
 * the list base of TwoWayGridView with its LayoutParams, the members that the app calls.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Only fits children with its own LayoutParams, while the library's list base, ported from
 * Android's AbsListView, also recycles views and handles scrolling and flings.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
