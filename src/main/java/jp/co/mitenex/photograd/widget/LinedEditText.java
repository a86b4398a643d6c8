/*
 * Draws a gray rule under each line of an EditText's text and keeps drawing rules down to the
 * bottom of the view, so empty space looks like lined paper; the text itself is drawn over them.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 罫線の引かれたEditTextです．
 */
public class LinedEditText extends EditText {

    private final Paint mPaint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x80808080);
    }

    /**
     * A rule under each line of text, and on down to the bottom of the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // Takes whichever is larger: the text's line count or how many line heights fit in the
        // view. For example, a view 300 high with 30-high lines gets 10 rules even with 2 lines of
        // text; the inner max avoids dividing by zero.
        int lines = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < lines; i++) {
            int y = baseline + i * lineHeight + 1;
            canvas.drawLine(left, y, right, y, mPaint);
        }
        // Called after the rules, so the text is painted on top of them.
        super.onDraw(canvas);
    }
}
