/*
 * Manages a FrameLayout of stamp views together with one handle view that rotates and scales
 * whichever stamp is active. Dragging a stamp moves it and the handle. Dragging the handle rotates
 * and scales the active stamp around its pivot. Tapping empty field either clears the active stamp
 * or puts a new one at the tap point. Each finished gesture, put and remove is recorded as a
 * DecoStampAction in the undo manager, and undo or redo broadcasts reselect the topmost stamp.
 * setActive switches editing on and off, and drawIntoCanvas renders the stamps onto a given
 * Canvas.
 */
package jp.co.mitenex.photograd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.nineoldandroids.view.ViewHelper;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.LogUtil;
import jp.co.mibero.android.util.MetaUtil;
import jp.co.mibero.android.util.StringUtil;
import jp.co.mibero.android.util.TouchUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.action.DecoStampAction;
import jp.co.mitenex.photograd.model.DecoElementsManager;
import jp.co.mitenex.photograd.model.Transformation;
import jp.co.mitenex.photograd.util.PositionUtil;
import jp.co.mitenex.photograd.widget.DecoStampView;
import jp.co.mitenex.photograd.widget.StampView;
import jp.co.mitenex.photograd.widget.TransformableImageView;
import jp.co.mitenex.photograd.widget.ZoomLayout;

import roboguice.inject.InjectView;

public class StampFieldFragment extends OrmLiteRoboFragment {

    @Inject
    DecoElementsManager mElementManager;
    @Inject
    ActivityUndoManager mUndoManager;

    @InjectView(R.id.field)
    FrameLayout mField;
    @InjectView(R.id.handle)
    TransformableImageView mHandle;

    /**
     * Set by setActive; the handle is shown for a stamp only while this is true.
     */
    private boolean mIsActive;
    /**
     * True from a stamp's ACTION_DOWN until its UP or CANCEL, so any other stamp touched meanwhile
     * refuses its own gesture.
     */
    private boolean mOnMove;

    private GestureDetector mGestureDetector;

    /**
     * Stamp the handle controls. It is written only inside the UI-thread runnable of
     * changeActiveStamp, so it can lag a moment behind a call to that method.
     */
    private StampView mActiveStamp = null;

    /**
     * Registered in onResume for undo, redo and zoom broadcasts, and removed in onPause.
     */
    private BroadcastReceiver mLocalBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An undone or redone action may have added or removed stamps, so the topmost
            // remaining stamp becomes active again, or none if the field has no stamp.
            if (ActivityUndoManager.LOCAL_BROADCAST_UNDID.equals(intent.getAction()) ||
                ActivityUndoManager.LOCAL_BROADCAST_REDID.equals(intent.getAction())) {
                StampView stamp = getStampOnTop();
                changeActiveStamp(stamp);
            }
            if (ZoomLayout.LOCAL_BROADCAST_ZOOMED.equals(intent.getAction())) {
                Vector2d scale = (Vector2d) intent.getParcelableExtra(ZoomLayout.EXTRA_SCALE);
                // The handle is counter-scaled so it keeps its on-screen size: a zoom of 2 on both
                // axes gives the handle a scale of 0.5.
                if (scale != null) {
                    ViewHelper.setScaleX(mHandle, 1.0f / scale.x);
                    ViewHelper.setScaleY(mHandle, 1.0f / scale.y);
                }
            }
        }
    };

    /**
     * Rotates and scales the active stamp as the handle is dragged, keeping the stamp's pivot
     * fixed, and records the net change as one undoable transform when the finger lifts.
     */
    private OnTouchListener mHandleOnTouchListener = new OnTouchListener() {

        // State kept between events of one gesture; stamp is captured on ACTION_DOWN, so a change
        // of active stamp mid-gesture does not redirect it.
        private PointF prevP;
        private PointF startP;
        private PointF stampPivotP;
        private StampView stamp;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {

            int actionMasked = ev.getActionMasked();

            // Event coordinates are local to the handle, which itself moves, so they are mapped
            // into field coordinates before any deltas are taken.
            PointF pointOnField = PositionUtil.getPointOnParent(v, new PointF(ev.getX(), ev.getY()));

            switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // startP and stampPivotP fix the reference vector, from pivot to the stamp's
                // displayed corner, that ACTION_UP compares against.
                stamp = mActiveStamp;
                startP = PositionUtil.getDisplayedLocationOnParent(stamp);
                stampPivotP = PositionUtil.getPivotOnParent(stamp);
                break;

            case MotionEvent.ACTION_MOVE: {
                // The handle follows the finger by the delta since the previous event; prevP is
                // updated at the end of onTouch for every action, ACTION_DOWN included.
                Vector2d vec = Vector2d.betweenPoints(prevP, pointOnField);
                float transX = ViewHelper.getTranslationX(v) + vec.x;
                float transY = ViewHelper.getTranslationY(v) + vec.y;
                ViewHelper.setTranslationX(v, transX);
                ViewHelper.setTranslationY(v, transY);

                PointF handleCenterOnScreen = PositionUtil.getPivotOnParent(mHandle);
                Vector2d currentVec = Vector2d.betweenPoints(stampPivotP, handleCenterOnScreen);

                // The rotation is the angle from the stamp's own pivot-to-top-left vector in
                // unrotated local coordinates to the current pivot-to-handle vector, so the
                // stamp's corner turns toward the handle.
                PointF pivot = new PointF(ViewHelper.getPivotX(stamp), ViewHelper.getPivotY(stamp));
                Vector2d stdVec = Vector2d.betweenPoints(pivot, new PointF(0, 0));
                double degrees = stdVec.degreesBetween(currentVec);
                ViewHelper.setRotation(stamp, (float) degrees);

                // Scale is the pivot-to-handle distance over half the stamp's diagonal: for a 100
                // by 60 stamp the half diagonal is about 58.3, so a handle 116.6 away gives a
                // scale of 2.
                Vector2d halfDiagonal = new Vector2d(stamp.getWidth() / 2.0f, stamp.getHeight() / 2.0f);
                double scale = currentVec.length() / halfDiagonal.length();
                ViewHelper.setScaleX(stamp, (float) scale);
                ViewHelper.setScaleY(stamp, (float) scale);

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Before Honeycomb the end point is the handle's centre; otherwise it is the
                // stamp's location on the field.
                PointF endP;
                if (MetaUtil.LESS_THAN_HONEYCOMB) {
                    endP = PositionUtil.getPivotOnParent(mHandle);
                } else {
                    endP = PositionUtil.getLocationOnParent(stamp);
                }

                // The action holds only the change over the whole gesture: zero translation, the
                // angle between the start and end pivot vectors, and their length ratio, so a
                // vector growing from 50 to 100 records a scale of 2.
                Vector2d startVec = Vector2d.betweenPoints(stampPivotP, startP);
                Vector2d endVec = Vector2d.betweenPoints(stampPivotP, endP);

                double degrees = startVec.degreesBetween(endVec);
                double scale = endVec.length() / startVec.length();
                Vector2d scaleVec = new Vector2d((float) scale, (float) scale);
                Transformation t = new Transformation(new Vector2d(), (float) degrees, scaleVec);

                DecoStampAction action = DecoStampAction.transform(stamp.getId(), mField.getId(), t);
                mUndoManager.add(action);

                break;
            }
            }

            prevP = pointOnField;

            return true;
        }
    };

    /**
     * Drags a stamp across the field; short, quick touches on a stamp that is not active count as
     * taps on the field instead.
     */
    private OnTouchListener mStampOnTouchListener = new OnTouchListener() {

        // Thresholds in pixels of travelled path and in milliseconds between down and up.
        private static final int MIN_DISTANCE_TREAT_AS_MOVE = 8;
        private static final int MAX_DURATION_MS_TREAT_AS_TAP = 300;

        // Total path length of the current gesture. Each step's length is truncated to int when
        // added, so steps of 3.7 give totals of 3, 6, then 9, crossing the threshold of 8 on the
        // third step.
        private int distanceMoved = 0;
        private PointF startFieldP;
        private PointF prevP;

        @Override
        public boolean onTouch(View v, MotionEvent e) {

            int actionMasked = e.getActionMasked();

            PointF pointOnView = new PointF(e.getX(), e.getY());

            PointF pointOnField = PositionUtil.getPointOnParent(v, pointOnView);

            switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Only one stamp can be dragged at a time; a new ACTION_DOWN is refused while
                // mOnMove is set.
                if (mOnMove) {
                    return false;
                } else {
                    mOnMove = true;
                }
                distanceMoved = 0;
                // The start pivot is kept so the undoable action records the net move of the whole
                // drag.
                startFieldP = PositionUtil.getPivotOnParent(v);
                prevP = pointOnField;
                break;

            case MotionEvent.ACTION_MOVE:
                StampView stamp = (StampView) v;

                Vector2d vec = Vector2d.betweenPoints(prevP, pointOnField);
                prevP = pointOnField;

                distanceMoved += vec.length();
                // An inactive stamp does not move until the finger has travelled 8 pixels, which
                // leaves room for the tap test on release.
                if (v != mActiveStamp && distanceMoved < MIN_DISTANCE_TREAT_AS_MOVE) {
                    return false;
                }

                // The handle is moved by the same delta so it stays on the stamp's corner.
                Transformation t = Transformation.translation(vec);
                stamp.applyTransform(t);
                mHandle.applyTransform(t);

                // A drag that starts on an inactive stamp makes that stamp active.
                if (v != mActiveStamp) {
                    changeActiveStamp(stamp);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                mOnMove = false;

                // A short, still touch on an inactive stamp becomes a field tap at the touch
                // point, which clears the active stamp or puts a new one there; if it was held
                // longer than 300 ms, nothing happens.
                if (v != mActiveStamp && distanceMoved < MIN_DISTANCE_TREAT_AS_MOVE) {
                    if (e.getEventTime() - e.getDownTime() > MAX_DURATION_MS_TREAT_AS_TAP) {
                        return false;
                    }
                    onFieldTapped(pointOnField);
                    return false;
                }

                // Net translation from the pivot at ACTION_DOWN to the pivot now.
                Vector2d vecE = Vector2d.betweenPoints(startFieldP, PositionUtil.getPivotOnParent(v));
                Transformation trE = Transformation.translation(vecE);
                DecoStampAction action = DecoStampAction.transform(v.getId(), mField.getId(), trE);
                mUndoManager.add(action);
                break;

            default:
                return false;
            }

            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp_field, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Touch field but no stamp
        mField.setOnTouchListener(mFieldOnTouchListener);
        // Stamp views added to the field get their touch listener through this hierarchy listener,
        // not at creation.
        mField.setOnHierarchyChangeListener(mOnHierarchyChangeListener);

        mGestureDetector = new GestureDetector(getActivity(), mOnGestureListener);

        mHandle.setOnTouchListener(mHandleOnTouchListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // One receiver is registered once per action; the single unregister call in onPause
        // removes it for all three.
        IntentFilter undo = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_UNDID);
        IntentFilter redo = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_REDID);
        IntentFilter zoom = new IntentFilter(ZoomLayout.LOCAL_BROADCAST_ZOOMED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadCastReceiver, undo);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadCastReceiver, redo);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadCastReceiver, zoom);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadCastReceiver);
    }

    /**
     * Returning true for ACTION_DOWN makes the field the target for the rest of the gesture, so
     * the detector also sees the up event it needs to report a single tap.
     */
    private OnTouchListener mFieldOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
    };

    private final SimpleOnGestureListener mOnGestureListener = new SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The event arrives through the field's own listener, so its coordinates are already
            // field coordinates.
            onFieldTapped(new PointF(e.getX(), e.getY()));
            return true;
        }
    };

    /**
     * When a stamp joins the field, this listener attaches the drag listener and copies the
     * field's enabled state; when a stamp leaves, it detaches the listener.
     */
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == mField && child instanceof StampView) {
                child.setEnabled(parent.isEnabled());
                child.setOnTouchListener(mStampOnTouchListener);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == mField && child instanceof StampView) {
                child.setOnTouchListener(null);
            }
        }
    };

    /**
     * Children later in the list are drawn above earlier ones, so scanning from the end returns
     * the topmost stamp, or null when there is none.
     */
    private StampView getStampOnTop() {
        int size = mField.getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View child = mField.getChildAt(i);
            if (child instanceof StampView) {
                return (StampView) child;
            }
        }

        LogUtil.d("No stamp exists on field.");
        return null;
    }

    /**
     * A new stamp copies the topmost stamp's transform, keeping its rotation and scale, then takes
     * the tap point as its translation; with no stamps, a default Transformation is used.
     */
    private void put(PointF point) {
        int id = StringUtil.publishDateBasedId();

        Transformation t = new Transformation();

        if (getStampOnTop() != null) {
            t = Transformation.fromView(getStampOnTop());
        }

        t.translation = Vector2d.betweenPoints(new PointF(0, 0), point);
        String srcUri = mElementManager.getCurrentSrcUri();

        StampView stamp = new DecoStampView(getActivity());
        stamp.setId(id);
        stamp.setSrcUri(srcUri);

        // The view is added before the transform is applied, and the same transform and source URI
        // go into the put action so it can be undone.
        mField.addView(stamp);
        stamp.applyTransform(t);

        DecoStampAction action = DecoStampAction.put(id, mField.getId(), t, srcUri);
        mUndoManager.add(action);

        changeActiveStamp(stamp);
    }

    /**
     * Removes the topmost stamp and records its transform and source so the removal can be undone,
     * then activates the next topmost stamp, or none.
     */
    public void removeActiveStamp() {
        StampView stamp = getStampOnTop();
        if (stamp == null) {
            return;
        }

        mField.removeView(stamp);

        Transformation t = Transformation.fromView(stamp);
        DecoStampAction action = DecoStampAction.remove(stamp.getId(), mField.getId(), t, stamp.getSrcUri());
        mUndoManager.add(action);

        StampView next = getStampOnTop();
        changeActiveStamp(next);
    }

    /**
     * The view work runs on a new thread that posts it to the UI thread, so it happens after this
     * call returns; the current source URI, by contrast, is updated at once for a non-null stamp.
     */
    private void changeActiveStamp(final StampView stamp) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The previous stamp is deactivated even when it is the same view; it is
                        // reactivated below if editing is on.
                        if (mActiveStamp != null) {
                            mActiveStamp.setActive(false);
                        }
                        mActiveStamp = stamp;

                        if (mIsActive && stamp != null) {
                            // Before Honeycomb the handle is hidden by alpha, which does not stop
                            // touches, so its listener is removed and reattached to match.
                            if (MetaUtil.LESS_THAN_HONEYCOMB) {
                                ViewHelper.setAlpha(mHandle, 1.0f);
                                mHandle.setOnTouchListener(mHandleOnTouchListener);
                            } else {
                                mHandle.setVisibility(View.VISIBLE);
                            }

                            // The handle is moved by the vector from its centre to the stamp's
                            // displayed corner, so it ends up centred on that corner.
                            PointF stampCorner = PositionUtil.getDisplayedLocationOnParent(stamp);
                            PointF handleCenter = PositionUtil.getPivotOnParent(mHandle);
                            Vector2d vec = Vector2d.betweenPoints(handleCenter, stampCorner);

                            Transformation t = Transformation.translation(vec);
                            mHandle.applyTransform(t);

                            // The stamp is raised first and the handle after it, so the handle
                            // stays above the stamp it controls.
                            stamp.bringToFront();
                            mHandle.bringToFront();
                            stamp.setActive(true);

                            mField.postInvalidate();
                        } else {
                            if (MetaUtil.LESS_THAN_HONEYCOMB) {
                                ViewHelper.setAlpha(mHandle, 0.0f);
                                mHandle.setOnTouchListener(null);
                                mField.postInvalidate();
                            } else {
                                mHandle.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();

        if (stamp != null) {
            mElementManager.setCurrentSrcUri(stamp.getSrcUri());
        }
    }

    /**
     * Turning editing on selects the topmost stamp; turning it off clears the selection and
     * disables touch on the whole fragment view.
     */
    public void setActive(boolean active) {

        mIsActive = active;

        StampView stamp = null;
        if (active) {
            stamp = getStampOnTop();
        }
        changeActiveStamp(stamp);

        TouchUtil.enableDisableViewGroup((ViewGroup) getView(), active);
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * A tap on the field while a stamp is active only deselects it; a new stamp is put at the
     * point only when none is active.
     */
    private void onFieldTapped(PointF point) {
        if (mActiveStamp != null) {
            changeActiveStamp(null);
        } else {
            put(point);
        }
    }

    /**
     * Stamps are drawn in child order, bottom first, so overlaps match the screen; save and
     * restore keep one stamp's transform from carrying into the next.
     */
    public void drawIntoCanvas(Canvas canvas) {
        for (int i = 0; i < mField.getChildCount(); i++) {
            View child = mField.getChildAt(i);
            if (!(child instanceof StampView)) {
                continue;
            }

            StampView stamp = (StampView) child;

            BitmapDrawable drawable = (BitmapDrawable) stamp.getDrawable();
            if (drawable != null) {
                canvas.save();
                // Before Honeycomb the view transform is rebuilt by hand. The position is shifted
                // by half the size growth, so a 100-wide stamp at scale 1.5 shifts by 25; then
                // rotation and scale are applied about the drawable's centre.
                if (MetaUtil.LESS_THAN_HONEYCOMB) {
                    float px = drawable.getBounds().centerX();
                    float py = drawable.getBounds().centerY();
                    float dx = stamp.getWidth() * (ViewHelper.getScaleX(stamp) - 1) / 2.f;
                    float dy = stamp.getHeight() * (ViewHelper.getScaleY(stamp) - 1) / 2.f;
                    canvas.translate(ViewHelper.getX(stamp) + dx, ViewHelper.getY(stamp) + dy);
                    canvas.rotate(ViewHelper.getRotation(stamp), px, py);
                    canvas.scale(ViewHelper.getScaleX(stamp), ViewHelper.getScaleY(stamp), px, py);
                } else {
                    // The view matrix already combines translation, rotation and scale about the
                    // pivot.
                    canvas.concat(stamp.getMatrix());
                }

                drawable.draw(canvas);

                canvas.restore();
            }
        }
    }
}
