/*
 * On a click of the close button, dismisses the notice dialog and then sends a close beacon
 * through that dialog.
 */
package jp.co.torbera.mplace.coudec.notice.model;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private NoticeDialogFragment dialog;

    CloseClickListener(NoticeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        dialog.sendNoticeBeacon("notice_close");
    }
}
