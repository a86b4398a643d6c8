/*
 * Dialog fragment built entirely from its arguments Bundle: a title, a message, a cancellable flag
 * and up to three button labels. A button is added only when its label argument is non-null. Each
 * click is forwarded, with the DialogInterface button constant, to an OnSelectListener found in
 * onAttach. A parent fragment that implements the interface is preferred over the activity.
 */
package jp.co.mitenex.photograd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.mibero.android.util.LogUtil;

/**
 * AlertDialogFragmentです．
 *
 */
public class AlertDialogFragment extends DialogFragment {

    public static final String ARG_TITLE = "jp.co.mitenex.photograd.widget.AlertDialogFragment.TITLE";
    public static final String ARG_MSG = "jp.co.mitenex.photograd.widget.AlertDialogFragment.MSG";
    public static final String ARG_CANCELLABLE = "jp.co.mitenex.photograd.widget.AlertDialogFragment.CANCELLABLE";
    public static final String ARG_TITLE_POSITIVE = "jp.co.mitenex.photograd.widget.AlertDialogFragment.POSITIVE";
    public static final String ARG_TITLE_NEGATIVE = "jp.co.mitenex.photograd.widget.AlertDialogFragment.NEGATIVE";
    public static final String ARG_TITLE_NEUTRAL = "jp.co.mitenex.photograd.widget.AlertDialogFragment.NEUTRAL";

    public interface OnSelectListener {
        public void onSelect(AlertDialogFragment dialog, int which);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; with none, args is null and these
        // reads fail.
        final Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setMessage(args.getString(ARG_MSG));
        // The dialog is cancellable unless the argument is present and false. The fragment's own
        // flag is set, because DialogFragment puts it on the dialog over the builder's.
        setCancelable(args.getBoolean(ARG_CANCELLABLE, true));
        final String positive = args.getString(ARG_TITLE_POSITIVE);
        final String neutral = args.getString(ARG_TITLE_NEUTRAL);
        final String negative = args.getString(ARG_TITLE_NEGATIVE);
        // A missing label leaves that button out, so a dialog with no labels has no buttons.
        if (positive != null) {
            LogUtil.d("Appmart positive:");
            builder.setPositiveButton(positive, mOnClickListener);
        }
        if (neutral != null) {
            LogUtil.d("Appmart neutral");
            builder.setNeutralButton(neutral, mOnClickListener);
        }
        if (negative != null) {
            LogUtil.d("Appmart negative");
            builder.setNegativeButton(negative, mOnClickListener);
        }
        return builder.create();
    }

    /**
     * Buttons are added only in onCreateDialog, so which is one of BUTTON_POSITIVE, BUTTON_NEUTRAL
     * or BUTTON_NEGATIVE.
     */
    private final DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // With no listener found, a click only closes the dialog.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(AlertDialogFragment.this, which);
            }
        }
    };

    private OnSelectListener mOnSelectListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is checked first; if neither it nor the activity implements the
        // interface, the listener stays null.
        if (getParentFragment() instanceof OnSelectListener) {
            mOnSelectListener = (OnSelectListener) getParentFragment();
        } else if (activity instanceof OnSelectListener) {
            mOnSelectListener = (OnSelectListener) activity;
        }
    }
}
