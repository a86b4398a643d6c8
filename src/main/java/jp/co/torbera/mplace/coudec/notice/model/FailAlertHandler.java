/*
 * Handler that shows a CampaignFailDialogFragment when it receives FAIL_ALERT.
 * NoticeDialogFragment posts that message when its load returns no data. The notice dialog is held
 * weakly, so a message arriving after it has been collected does nothing.
 */
package jp.co.torbera.mplace.coudec.notice.model;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.torbera.mplace.coudec.CampaignFailDialogFragment;

final class FailAlertHandler extends Handler {
    private final WeakReference<NoticeDialogFragment> dialogRef;
    /**
     * Only this message code is handled; any other code is ignored.
     */
    static final int FAIL_ALERT = 1;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    FailAlertHandler(NoticeDialogFragment dialog) {
        dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case FAIL_ALERT:
                NoticeDialogFragment dialog = dialogRef.get();
                CampaignFailDialogFragment fragment = new CampaignFailDialogFragment();
                // Shown with the notice fragment's manager under a fixed tag, and only while the
                // notice fragment is still held and attached.
                if (dialog == null || dialog.getFragmentManager() == null) {
                    return;
                }
                fragment.show(dialog.getFragmentManager(), "jp.m.mixi.mplace.coudec.complete.campaign.fail.alert.dialog");
        }
    }
}
