package jp.co.torbera.mplace.coudec.notice.model;

import java.util.TimerTask;

final class DismissTimerTask extends TimerTask {
    NoticeDialogFragment dialog;

    DismissTimerTask(NoticeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread, so it only posts the dismiss to the fragment's handler.
        dialog.handler.post(new DismissRunnable(this));
    }
}
