/*
 * The task holds its reward dialog weakly and does nothing if the dialog or its view is gone.
 */
package jp.co.torbera.mplace.coudec;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

/**
 * Slides the dialog's view out toward the edge it is shown at, then dismisses the dialog.
 */
final class SlideInTask implements Runnable {

    /**
     * This field is package-visible so DismissAnimationListener can reach the same dialog when the
     * animation ends.
     */
    final WeakReference<CoudecRewardDialog> dialogRef;

    public SlideInTask(CoudecRewardDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public final void run() {
        CoudecRewardDialog dialog = this.dialogRef.get();
        if (dialog == null)
            return;

        if (dialog.getView() == null)
            return;

        float toY;
        CoudecDisplayPosition displayPosition = dialog.displayPosition;
        // TOP moves the view up by one parent height (toY -1.0). Every other position, FULLSCREEN
        // included, moves it down by one parent height (toY 1.0).
        if (displayPosition == CoudecDisplayPosition.TOP) {
            toY = -1.0F;
        } else {
            toY = 1.0F;
        }

        TranslateAnimation animation =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
                        0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(500L);
        // Fill-after keeps the view at its end position until the listener dismisses the dialog.
        animation.setFillAfter(true);
        animation.setAnimationListener(new DismissAnimationListener(this));
        dialog.getView().startAnimation(animation);
    }
}
