/*
 * A Handler that opens the attention dialog for a stored reward when it receives message code 100.
 * It holds the fragment only through a weak reference, so a queued message does not keep that
 * fragment reachable.
 */
package jp.co.torbera.mplace.coudec;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;

final class AttentionHandler extends Handler {

	private CouponDisplay reward;
	private final WeakReference<CoudecAttentionFragment> fragmentRef;

	AttentionHandler(CoudecAttentionFragment fragment, CouponDisplay reward) {
		this.fragmentRef = new WeakReference<>(fragment);
		this.reward = reward;
	}

	@Override
	public final void handleMessage(Message message) {
		// Any other message code is ignored.
		if(message.what != 100) {
			return;
		} else {
			if(this.fragmentRef == null)
				return;

            // If the fragment has already been collected, the message is dropped.
            CoudecAttentionFragment attentionFragment = this.fragmentRef.get();
            if(attentionFragment == null)
                return;

            CoudecAttentionFragment.showAttentionDialog(attentionFragment, this.reward);
        }
	}
}
