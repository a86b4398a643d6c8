/*
 * Dismisses the task's dialog; it is posted to the dialog's handler so that it runs on that
 * handler's thread.
 */
package jp.co.torbera.mplace.coudec.notice.model;

final class DismissRunnable implements Runnable {
    private DismissTimerTask task;

    DismissRunnable(DismissTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.dialog.dismiss();
    }
}
