package jp.co.torbera.mplace.coudec;

import java.util.TimerTask;

final class DismissTimerTask extends TimerTask {

    CoudecEmailDialogFragment fragment;
    DismissTimerTask(CoudecEmailDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the Timer thread, so dismiss is posted to the fragment's handler instead of being
     * called here. The timer has no other task, so it is cancelled, which ends its thread.
     */
    @Override
    public final void run() {
        this.fragment.handler.post(new DismissRunnable(this));
        this.fragment.timer.cancel();
    }
}
