/*
 * The terms link in the e-mail dialog closes that dialog and opens the policy dialog, passing the
 * current reward so the back link can return to it.
 */
package jp.co.torbera.mplace.coudec;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class TermsLinkClickListener implements View.OnClickListener {

    private CoudecEmailDialogFragment fragment;

    TermsLinkClickListener(CoudecEmailDialogFragment dialog) {
        this.fragment = dialog;
    }

    @Override
    public final void onClick(View view) {
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        PolicyDialogFragment policyDialogFragment =
                new PolicyDialogFragment();
        this.fragment.dismiss();
        // The policy dialog is shown under the e-mail fragment's policyDialogTag.
        policyDialogFragment.showWithReward(
                fragmentManager,
                CoudecEmailDialogFragment.policyDialogTag,
                this.fragment.reward);
    }
}
