/*
 * Builds a horizontal row of sample views, one for each FilterMachine.Mode, and keeps the
 * highlighted one in step with the active image's filter. Tapping a different mode updates the
 * highlight through setSelected and asks the helper to apply that mode to the top image. While the
 * fragment is resumed, local broadcasts for an active-image change, an undo or a redo re-read the
 * active image's mode, and onResume also syncs once. The scroll offset is saved in onDestroyView
 * and restored in onViewCreated, so a recreated view keeps its position.
 */
package jp.co.mitenex.photograd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import jp.co.mibero.android.util.DimenUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.helper.DecorationActivityHelper;
import jp.co.mitenex.photograd.model.FilterMachine;
import jp.co.mitenex.photograd.widget.FilterSampleView;
import jp.co.mitenex.photograd.widget.ImageStampView;
import jp.co.mitenex.photograd.widget.RestoreHorizontalScrollView;

import roboguice.inject.InjectView;

public class FilterSelectFragment extends OrmLiteRoboFragment {

    @Inject DecorationActivityHelper mHelper;
    @InjectView(R.id.filter_linear_layout) LinearLayout mBaseLayout;
    @InjectView(R.id.filter_scroll) RestoreHorizontalScrollView mScroll;

    /**
     * Holds only the current layout's samples; onCreateView clears it before rebuilding, so
     * setSelected never updates views that have been detached.
     */
    private ArrayList<FilterSampleView> mSampleViews = new ArrayList<FilterSampleView>();
    /**
     * Outlives the view, so a rebuilt row starts with the last selected mode highlighted.
     */
    private FilterMachine.Mode mModeSelected = FilterMachine.Mode.NORMAL;
    private int mScrollX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_select, container, false);
        mBaseLayout = (LinearLayout) v.findViewById(R.id.filter_linear_layout);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterSampleView sample = (FilterSampleView) v;
                FilterMachine.Mode mode = sample.getFilterMode();
                // Tapping the mode that is already selected does nothing, so the same filter is
                // not applied again.
                if (mode != mModeSelected) {
                    setSelected(mode);
                    mHelper.changeFilterOfImageOnTop(mModeSelected);
                }
            }
        };

        // A recreated view replaces the sample views of the old one.
        mSampleViews.clear();
        for (FilterMachine.Mode mode : FilterMachine.Mode.values()) {
            FilterSampleView sampleView = new FilterSampleView(this.getActivity());
            sampleView.setFilterMode(mode);
            sampleView.setOnClickListener(l);
            if (mode == mModeSelected) {
                sampleView.setSelected(true);
            }
            // Each sample is 80 by 100 dip; setMargins takes raw pixels, so the margins are not
            // scaled by density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dip2Pix(this.getActivity(), 80), DimenUtil.dip2Pix(this.getActivity(), 100));
            params.setMargins(5, 10, 5, 10);
            mBaseLayout.addView(sampleView, params);
            mSampleViews.add(sampleView);
        }

        return v;
    }

    /**
     * Because values() yields each mode once, exactly one sample ends up selected.
     */
    public void setSelected(FilterMachine.Mode mode) {
        mModeSelected = mode;
        for (FilterSampleView s : mSampleViews) {
            s.setSelected(s.getFilterMode() == mModeSelected);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the offset saved by onDestroyView; on the first creation it is 0.
        ViewHelper.setScrollX(mScroll, mScrollX);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter imageChanged = new IntentFilter(ImageFieldFragment.BROADCAST_ACTIVE_IMAGE_CHANGED);
        IntentFilter undid = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_UNDID);
        IntentFilter redid = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_REDID);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mLocalBroadCastReceiver, imageChanged);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mLocalBroadCastReceiver, undid);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mLocalBroadCastReceiver, redid);

        // Select the filter of the active image
        ImageStampView stamp = mHelper.getActiveImage();
        // With no active image, the row falls back to NORMAL.
        setSelected(stamp == null ? FilterMachine.Mode.NORMAL : stamp.getFilterMode());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A single unregister call removes the receiver for all three filters registered in
        // onResume.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mLocalBroadCastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Read here while the scroll view still exists, so onViewCreated can restore the offset
        // later.
        mScrollX = mScroll.getScrollX();
    }

    private BroadcastReceiver mLocalBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageStampView stamp = mHelper.getActiveImage();
            // With no active image the current highlight is kept, unlike onResume, which resets it
            // to NORMAL.
            if (stamp != null) {
                setSelected(stamp.getFilterMode());
            }
        }
    };
}
