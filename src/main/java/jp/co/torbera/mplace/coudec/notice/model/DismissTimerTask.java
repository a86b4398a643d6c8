package jp.co.torbera.mplace.coudec.notice.model;

import java.util.TimerTask;

final class DismissTimerTask extends TimerTask {
    NoticeDialogFragment dialog;

    DismissTimerTask(NoticeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread, so it only posts the dismiss to the fragment's handler. The
        // timer has no other task, so it is cancelled, which ends its thread.
        dialog.handler.post(new DismissRunnable(this));
        dialog.timer.cancel();
    }
}
