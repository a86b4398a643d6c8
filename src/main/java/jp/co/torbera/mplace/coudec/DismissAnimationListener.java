/*
 * Finishes the slide-out started by SlideInTask by dismissing the reward dialog.
 */
package jp.co.torbera.mplace.coudec;

import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {

    private SlideInTask slideInTask;

    DismissAnimationListener(SlideInTask slideInTask) {
        this.slideInTask = slideInTask;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The dialog is read through the task's weak reference, so a collected dialog is skipped.
        CoudecRewardDialog dialog = this.slideInTask.dialogRef.get();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
