package jp.co.torbera.mplace.coudec;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class TermsLinkClickListener implements View.OnClickListener {

    private CoudecEmailDialogFragment fragment;

    TermsLinkClickListener(CoudecEmailDialogFragment dialog) {
        this.fragment = dialog;
    }

    /**
     * This dialog closes first. The reward is handed to the policy dialog so that its Back link
     * can reopen the reward dialog with it.
     */
    @Override
    public final void onClick(View view) {
        CoudecEmailDialogFragment f = this.fragment;
        FragmentManager fragmentManager = f.getFragmentManager();
        PolicyDialogFragment policyDialogFragment =
                new PolicyDialogFragment();
        f.dismiss();
        policyDialogFragment.showWithReward(
                fragmentManager,
                CoudecEmailDialogFragment.policyDialogTag,
                this.fragment.reward);
    }
}
