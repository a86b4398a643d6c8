package jp.co.torbera.mplace.coudec;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CampaignFailHandler extends Handler {

    /**
     * Weak so that a queued message does not keep the fragment alive.
     */
    private final WeakReference<CoudecEmailDialogFragment> fragmentRef;

    CampaignFailHandler(CoudecEmailDialogFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only what == 1 shows the failure alert, using the email fragment's manager and a fixed
        // tag, and only while the email fragment is still held and attached.
        if (msg.what == 1) {
			CampaignFailDialogFragment dialogFragment = new CampaignFailDialogFragment();
            CoudecEmailDialogFragment emailDialogFragment = this.fragmentRef.get();
            if (emailDialogFragment == null || emailDialogFragment.getFragmentManager() == null) {
                return;
            }
            dialogFragment.show(emailDialogFragment.getFragmentManager(), "jp.m.mixi.mplace.coudec.complete.campaign.fail.alert.dialog");
		}
	}
}
