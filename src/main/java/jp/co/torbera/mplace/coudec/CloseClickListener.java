package jp.co.torbera.mplace.coudec;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  private CoudecRewardDialog dialog;

  CloseClickListener(CoudecRewardDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    // Dismisses first. The close is then reported with the campaign's access token, but only when an
    // AccessTokenFragment was attached.
    dialog.dismiss();

    if (dialog.beaconFragment != null) {
      dialog.beaconFragment.sendBeacon("attention_close", dialog.campaign.getAppAccessToken());
    }
  }
}
