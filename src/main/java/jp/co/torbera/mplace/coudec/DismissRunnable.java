/*
 * Runs the fragment's dismiss on the handler thread after DismissTimerTask posts it.
 */
package jp.co.torbera.mplace.coudec;

final class DismissRunnable implements Runnable {

    private DismissTimerTask task;

    DismissRunnable(DismissTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.dismiss();
    }
}
