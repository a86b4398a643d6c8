/*
 * The back link on the policy screen closes the policy dialog and reopens the reward dialog full
 * screen with the reward the policy dialog carried.
 */
package jp.co.torbera.mplace.coudec;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private PolicyDialogFragment fragment;

    BackClickListener(PolicyDialogFragment dialog) {
        this.fragment = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The manager is read before dismiss, so the new dialog is shown through the manager the
        // policy dialog used.
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        CoudecRewardDialog rewardDialog =
                new CoudecRewardDialog();
        this.fragment.dismiss();
        rewardDialog.show(fragmentManager, this.fragment.reward, CoudecDisplayPosition.FULLSCREEN, PolicyDialogFragment.TAG);
    }
}
