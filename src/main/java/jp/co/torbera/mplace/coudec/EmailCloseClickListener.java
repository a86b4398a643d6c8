/*
 * Click listener tied to one CoudecEmailDialogFragment; each click closes that dialog.
 */
package jp.co.torbera.mplace.coudec;

import android.view.View;

final class EmailCloseClickListener implements View.OnClickListener {

    private CoudecEmailDialogFragment fragment;

    EmailCloseClickListener(CoudecEmailDialogFragment dialog) {
        this.fragment = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Closing sends reward_close and turns off keeping the typed address.
        this.fragment.dismiss();
        this.fragment.sendRewardBeacon("reward_close");
        // The flag is static, so clearing it affects every instance of the dialog, not only this
        // one.
        CoudecEmailDialogFragment.keepEmailInput = false;
    }
}
