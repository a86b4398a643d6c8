/*
 * When the reward dialog's entry animation ends, sends the attention impression beacon if no
 * dialog has yet been marked shown, marks it shown, and then makes the whole dialog view tappable.
 */
package jp.co.torbera.mplace.coudec;

import android.view.animation.Animation;

final class AttentionAnimationListener implements Animation.AnimationListener {

    private final CoudecRewardDialog dialog;

    AttentionAnimationListener(CoudecRewardDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The flag is static and shared by every dialog instance, so later animations skip the
		// beacon.
		if (!CoudecRewardDialog.shown) {
            if (this.dialog.beaconFragment != null) {
                this.dialog.beaconFragment.sendBeacon("attention_imp", this.dialog.campaign.getAppAccessToken());
            }
			CoudecRewardDialog.setShown(true);
		}

		this.dialog.getView().setOnClickListener(new AttentionClickListener(dialog));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
