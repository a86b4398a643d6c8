/*
 * A clickable tab made of an icon and a title. It fills itself from the wood_tab layout and
 * handles its pressed state and clicks in its own touch handler.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.mitenex.photograd.R;

/**
 * Tab button which uses original background.
 */
public class WoodTabButton extends LinearLayout {

    ImageView mImageView;
    TextView mTextView;

    public WoodTabButton(Context context) {
        this(context, null);
    }

    public WoodTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this layout, so the lookups below search
        // the newly added children.
        View v = inflater.inflate(R.layout.wood_tab, this, true);
        setClickable(true);
        mImageView = (ImageView) v.findViewById(R.id.tab_icon);
        mTextView = (TextView) v.findViewById(R.id.tab_text);
    }

    public void setIcon(int drawableResource) {
        // Takes a drawable resource id.
        mImageView.setImageResource(drawableResource);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    /**
     * Every event is consumed. DOWN shows the pressed state, CANCEL clears it, and UP clears it
     * and calls performClick even when the finger ends outside the tab. MOVE is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            this.setPressed(true);
        }
        if (action == MotionEvent.ACTION_UP) {
            this.setPressed(false);
            performClick();
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            this.setPressed(false);
        }

        return true;
    }

}
