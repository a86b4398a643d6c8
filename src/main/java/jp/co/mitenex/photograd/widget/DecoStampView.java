/*
 * Draws a stamp that, while active, gets a translucent overlay fill behind its image and a thin
 * white outline around it. StampView's setActive calls onActivate or onInactivate, and both of
 * these only schedule a redraw. onDraw therefore reads isActive() on every pass to decide what to
 * paint.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import jp.co.mitenex.photograd.R;

public class DecoStampView extends StampView {
    private Paint mBgPaint = new Paint();
    /**
     * Hairline (width 0) white stroke at alpha 200, used for the four outline edges.
     */
    private Paint mLinePaint;

    /**
      * constructor
      * 
      * @param context
      */
    public DecoStampView(Context context) {
        this(context, null);
    }

    /**
      * constructor
      * 
      * @param context
      * @param attrs
      */
    public DecoStampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
      * constructor
      * 
      * @param context
      * @param attrs
      * @param defStyle
      */
    public DecoStampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        // The overlay color comes from resources and is painted under the image only while the
        // stamp is active.
        mBgPaint.setColor(getResources().getColor(R.color.stamp_overlay));

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(0);
        mLinePaint.setColor(Color.argb(200, 255, 255, 255));
    }

    /* (Non Java-docs)
     * @see jp.co.mitenex.photograd.widget.StampView#onActivate()
     */
    @Override
    protected void onActivate() {
        postInvalidate();
    }

    /* (Non Java-docs)
     * @see jp.co.mitenex.photograd.widget.StampView#onInactivate()
     */
    @Override
    protected void onInactivate() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Rect r = new Rect();
        // Insetting by one pixel keeps the outline inside the view: a 100x50 view gives the
        // rectangle (1,1)-(99,49).
        r.set(0, 0, getWidth(), getHeight());
        r.inset(1, 1);
        if (isActive()) {
            // The fill is drawn before super.onDraw, so the stamp's image is painted over it.
            canvas.drawRect(r, mBgPaint);
        }
        super.onDraw(canvas);
        // The outline is drawn after super.onDraw, so it lies on top of the image.
        if (isActive()) {
            canvas.drawLine(r.left, r.top, r.right, r.top, mLinePaint);
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mLinePaint);
            canvas.drawLine(r.right, r.top, r.right, r.bottom, mLinePaint);
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mLinePaint);
        }
    }
}
