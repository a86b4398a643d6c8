/*
 * Handles a tap on the attention dialog: it logs a click beacon when a beacon fragment exists,
 * closes this dialog and opens the e-mail dialog for the same campaign.
 */
package jp.co.torbera.mplace.coudec;

import android.view.View;

final class AttentionClickListener implements View.OnClickListener {

	private final CoudecRewardDialog dialog;

	AttentionClickListener(CoudecRewardDialog dialog) {
        this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
        if (this.dialog.beaconFragment != null) {
            this.dialog.beaconFragment.sendBeacon("attention_click", this.dialog.campaign.getAppAccessToken());
        }

        this.dialog.dismiss();
        this.dialog.showEmailDialog(this.dialog.getFragmentManager(), "jp.co.torbera.mplace.coudec.coudec_dialog_reward", this.dialog.campaign, CoudecRewardDialog.TAG);
	}
}
