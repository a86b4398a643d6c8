/*
 * Frame layout that passes touches to optional scale and rotation detectors and takes the touch
 * stream from its children once either detector reports a gesture in progress. While intercepting,
 * it feeds events to the detectors too; after interception returns true, onTouchEvent keeps
 * feeding them. Interception can be switched off, and the detectors are set after construction,
 * with null ones skipped.
 */
package jp.co.mibero.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class GestureInterceptFrameLayout extends FrameLayout {
	private boolean mInterceptTouchEvent = true;
	private RotationGestureDetector mRotationGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	public GestureInterceptFrameLayout(Context context) {
		this(context, null);
	}

	public GestureInterceptFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureInterceptFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Intercept the touch event while a scale or rotation gesture is in
	 * progress
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mInterceptTouchEvent) {
			if (mScaleGestureDetector != null) {
				mScaleGestureDetector.onTouchEvent(ev);
			}
			if (mRotationGestureDetector != null) {
				mRotationGestureDetector.onTouchEvent(ev);
			}

			// Returning true sends later events of the gesture to onTouchEvent, and the child that
			// held the stream receives a cancel.
			if ((mScaleGestureDetector != null && mScaleGestureDetector.isInProgress())
					|| (mRotationGestureDetector != null && mRotationGestureDetector.isInProgress())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mScaleGestureDetector != null) {
			mScaleGestureDetector.onTouchEvent(e);
		}
		if (mRotationGestureDetector != null) {
			mRotationGestureDetector.onTouchEvent(e);
		}
		// Consuming every event keeps the rest of the stream coming to this layout.
		return true;

	}

	/**
	 * 
	 * @param enable
	 *            whether or not to enable this view to intercept multi touch
	 *            event
	 */
	public void enableDisableInterception(boolean enable) {
		mInterceptTouchEvent = enable;
	}

	public void setRotationGestureDetector(RotationGestureDetector d) {
		mRotationGestureDetector = d;
	}

	public void setScaleGestureDetector(ScaleGestureDetector d) {
		mScaleGestureDetector = d;
	}
}
