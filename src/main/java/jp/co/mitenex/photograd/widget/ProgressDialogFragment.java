/*
 * Shows a ProgressDialog whose settings come from the fragment's arguments under the ARG_ keys. As
 * progress and message change, it writes them back into those arguments, so a recreated dialog
 * shows the latest state. A cancel is passed to a ProgressDialogFragment.OnCancelListener, which
 * is either set directly or taken from the activity on attach. Arguments must be set before the
 * dialog is created, because onCreateDialog reads them without a null check.
 */
package jp.co.mitenex.photograd.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static final String ARG_TITLE = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.TITLE";
    public static final String ARG_MSG = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.MSG";
    public static final String ARG_INDETERMINATE = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.INDETERMINATE";
    public static final String ARG_PROGRESS_STYLE = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.PROGRESS_STYLE";
    public static final String ARG_MAX = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.MAX";
    public static final String ARG_PROGRESS = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.PROGRESS";
    public static final String ARG_CANCELLABLE = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.CANCELLABLE";
    public static final String ARG_TITLE_CANCEL = "jp.co.mitenex.photograd.widget.ProgressDialogFragment.CANCEL";

    /**
     * キャンセルが押されたときに通知されるリスナ.
     * 各activityはこのオブジェクトを受け@see{setOnCancelListener}に渡す.
     */
    public interface OnCancelListener {

        /**
         * キャンセルが押されたときに通知される.
         * 
         * @param dialog ダイアログを持つフラグメント
         */
        void onCancel(ProgressDialogFragment dialog);
    }

    /**
     * Set by setOnCancelListener, or by onAttach when the activity implements the interface. While
     * it is null, cancels are not reported.
     */
    private ProgressDialogFragment.OnCancelListener mOnCancelListener;

    public void setOnCancelListener(ProgressDialogFragment.OnCancelListener l) {
        mOnCancelListener = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setTitle(args.getString(ARG_TITLE));
        dialog.setMessage(args.getString(ARG_MSG));
        dialog.setIndeterminate(args.getBoolean(ARG_INDETERMINATE));
        // Missing keys fall back to a horizontal style, a max of 100, progress 0 and cancellable
        // true; a missing indeterminate flag reads as false.
        dialog.setProgressStyle(args.getInt(ARG_PROGRESS_STYLE, ProgressDialog.STYLE_HORIZONTAL));
        dialog.setMax(args.getInt(ARG_MAX, 100));
        dialog.setProgress(args.getInt(ARG_PROGRESS, 0));
        dialog.setCancelable(args.getBoolean(ARG_CANCELLABLE, true));
        // The cancellable flag is set on both the dialog and the fragment. DialogFragment copies
        // its own flag onto the dialog, so the two must agree.
        setCancelable(args.getBoolean(ARG_CANCELLABLE, true));
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ProgressDialogFragment.OnCancelListener) {
            // An activity that implements the interface replaces any listener set earlier on each
            // attach, which also reconnects it after recreation.
            mOnCancelListener = (ProgressDialogFragment.OnCancelListener) activity;
        }
    }

    /**
     * 進捗率を更新します.
     * 
     * @param progress 進捗率
     */
    public void updateProgress(final int progress) {
        // Before the dialog exists, or after it is gone, getDialog() returns null and the update
        // is dropped, including the argument copy.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setProgress(progress);
            // 再生成の時に復元するため引数にも進捗率を覚えておく
            getArguments().putInt(ARG_PROGRESS, progress);
        }
    }

    /**
     * 既存の進捗率に指定された分だけ加算する.
     * 
     * @param diff 加算する進捗分
     */
    public void incrementProgressBy(final int diff) {
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.incrementProgressBy(diff);
            // The stored value is read back from the dialog, so it matches what the dialog shows
            // after the increment.
            getArguments().putInt(ARG_PROGRESS, dialog.getProgress());
        }
    }

    /**
     * 表示メッセージを更新する.
     * 
     * @param message 更新後のダイアログ表示メッセージ
     */
    public void updateMessage(String message) {
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
            // 再生成の時に復元するため引数にも更新後のメッセージを覚えておく
            getArguments().putString(ARG_MSG, message);
        }
    }
}
