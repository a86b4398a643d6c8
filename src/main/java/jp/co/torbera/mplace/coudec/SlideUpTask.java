/*
 * Slides the reward dialog's view in from the edge given by its display position;
 * AttentionAnimationListener then logs the impression and makes the view tappable.
 */
package jp.co.torbera.mplace.coudec;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

final class SlideUpTask implements Runnable {

	private final WeakReference<CoudecRewardDialog> dialogRef;

	public SlideUpTask(CoudecRewardDialog dialog) {
		this.dialogRef = new WeakReference<>(dialog);
	}

	@Override
	public final void run() {
        CoudecRewardDialog dialog = this.dialogRef.get();
        if(dialog == null)
            return;

        if(dialog.getView() == null)
            return;

		float fromY;
		CoudecDisplayPosition displayPosition = dialog.displayPosition;
		// TOP starts the view one parent height above its place (-1.0), other positions start one
		// parent height below (1.0), and every case ends at 0.
		if(displayPosition == CoudecDisplayPosition.TOP) {
			fromY = -1.0F;
		} else {
			fromY = 1.0F;
		}

		TranslateAnimation animation =   new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, 0.0F);
		animation.setDuration(500L);
		animation.setFillAfter(true);
		// Because this listener sets the click listener, taps do nothing until the slide has
		// finished.
		animation.setAnimationListener(new AttentionAnimationListener(dialog));
        dialog.getView().startAnimation(animation);
	}
}
