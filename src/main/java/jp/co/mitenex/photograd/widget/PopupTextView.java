/*
 * Text view that shows its full text in an AlertDialogFragment with a single close button when
 * tapped. The context given to the constructor must be a FragmentActivity, because the click
 * handler casts it to reach the support fragment manager. setTitle and getTitle only store a title
 * string.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.mitenex.photograd.R;

import org.apache.commons.lang.StringUtils;

/**
 * ポップアップTextViewです。
 * 
 */
public class PopupTextView extends TextView {

    private String mTitle = null;
    private Context mContext;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性値
     * @param defStyle スタイル番号
     */
    public PopupTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept for the click listener, which needs it for resources and for the fragment manager.
        mContext = context; 
        setClickable(true);
        // mOnClickListener is set by a field initializer, which has already run once super(...)
        // returned, so it is not null here.
        setOnClickListener(mOnClickListener);
    }
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public PopupTextView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性値
     */
    public PopupTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
    
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            final CharSequence text = getText();
            // Blank text (empty or whitespace only, styled or not) shows no dialog.
            if (!StringUtils.isBlank(text.toString())) {
                Bundle args = new Bundle();
                args.putString(AlertDialogFragment.ARG_MSG, text.toString());
                // The neutral button is labeled with the dialog_close string; no title is passed
                // in the arguments.
                args.putString(AlertDialogFragment.ARG_TITLE_NEUTRAL,
                        mContext.getResources().getString(R.string.dialog_close));
                AlertDialogFragment df = new AlertDialogFragment();
                df.setArguments(args);
                // Show
                df.show(((FragmentActivity) mContext).getSupportFragmentManager(),
                        "popup_dialog_fragment");
            }
        }
    };
}
