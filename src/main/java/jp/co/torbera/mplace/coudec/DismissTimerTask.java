package jp.co.torbera.mplace.coudec;

import android.os.Handler;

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
        Handler handler = this.fragment.handler;
        DismissRunnable runnable = new DismissRunnable(this);
        handler.post(runnable);
        this.fragment.timer.cancel();
    }
}
