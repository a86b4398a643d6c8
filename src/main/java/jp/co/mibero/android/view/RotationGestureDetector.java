/*
 * Tracks two pointers and reports to a listener the signed angle that the line between them turns
 * on each move. A second finger going down begins the gesture, each move reports the change in
 * angle since the previous move, and a final up or a cancel calls onRotationEnd. isInProgress
 * holds only while both pointer ids are set. Events must arrive in stream order, starting with a
 * down.
 */
package jp.co.mibero.android.view;

import android.graphics.PointF;
import android.view.MotionEvent;

import jp.co.mibero.android.graphics.Vector2d;

public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    private static final int POINTER_NOT_FOUND = -1;
    /**
     * first and ptrID1 hold the earlier pointer, second and ptrID2 the later one;
     * INVALID_POINTER_ID marks a slot as empty.
     */
    private PointF first;
    private PointF second;
    private int ptrID1;
    private int ptrID2;
    private SimpleOnRotationGestureListener mGestureListener;

    private boolean mInProgress = false;

    public RotationGestureDetector(SimpleOnRotationGestureListener l) {
        mGestureListener = l;
        ptrID1 = INVALID_POINTER_ID;
        ptrID2 = INVALID_POINTER_ID;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                first = new PointF(ev.getX(), ev.getY());
                ptrID1 = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = 0, x2 = 0;
                float y1 = 0, y2 = 0;

                int pIndex = ev.findPointerIndex(ptrID1);
                final int pIndex2 = ev.findPointerIndex(ptrID2);

                if (pIndex != POINTER_NOT_FOUND) {
                    x1 = ev.getX(pIndex);
                    y1 = ev.getY(pIndex);
                }
                if (pIndex2 != POINTER_NOT_FOUND) {
                    x2 = ev.getX(pIndex2);
                    y2 = ev.getY(pIndex2);
                }

                // The angle runs from the previous segment to the current one, so each call gets
                // only the increment: turning from (10,0) to (0,10) gives +90, since the cross
                // product 100 is positive.
                if (pIndex != POINTER_NOT_FOUND && pIndex2 != POINTER_NOT_FOUND) {
                    // rotate
                    Vector2d v1 = Vector2d.betweenPoints(first, second);
                    Vector2d v2 = Vector2d.betweenPoints(new PointF(x1, y1), new PointF(x2, y2));

                    mGestureListener.onRotation(v1.degreesBetween(v2));
                }

                // Stored positions are updated after the angle is reported, so the next move
                // measures from here.
                if (pIndex != POINTER_NOT_FOUND) {
                    first.set(x1, y1);
                }
                if (pIndex2 != POINTER_NOT_FOUND) {
                    second.set(x2, y2);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the stream: the second slot clears first, so the end sees the
                // gesture over.
                ptrID2 = INVALID_POINTER_ID;
                mGestureListener.onRotationEnd();
                break;
            // With no break, the last pointer leaving also runs the pointer-up steps below, which
            // clear ptrID2.
            case MotionEvent.ACTION_UP:
                mGestureListener.onRotationEnd();
            case MotionEvent.ACTION_POINTER_UP:
                final int pID = ev.getPointerId(ev.getActionIndex());
                // If the earlier pointer lifts, the later one moves into the first slot so the
                // remaining finger stays tracked.
                if (pID == ptrID1) {
                    ptrID1 = ptrID2;
                    first = second;
                }
                ptrID2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int pIndex1 = ev.findPointerIndex(ptrID1);
                first.set(ev.getX(pIndex1), ev.getY(pIndex1));

                int newIndex = ev.getActionIndex();
                second = new PointF(ev.getX(newIndex), ev.getY(newIndex));
                ptrID2 = ev.getPointerId(newIndex);

                mGestureListener.onRotationBegin();
                break;
        }
        return false;
    }

    public boolean isInProgress() {
        return ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID;
    }

    public interface SimpleOnRotationGestureListener {
        boolean onRotationBegin();

        boolean onRotation(double rotaionStat);

        void onRotationEnd();
    }
}
