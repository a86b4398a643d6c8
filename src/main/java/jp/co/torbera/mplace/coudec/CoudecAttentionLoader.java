package jp.co.torbera.mplace.coudec;

import android.content.Context;

import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;

/**
 * Loads the campaign for the attention banner. The result is null when the call fails or the
 * reward is not active. The campaign's access token is kept on Coudec for the email loader.
 */
class CoudecAttentionLoader extends CoudecApiLoader {

  CoudecAttentionLoader(Context context) {
    super(context);
  }

  @Override
  protected Object load() throws Exception {
    CouponDisplay campaign = (CouponDisplay) call("mplace.coudec.application.getCampaign", accountParams());
    if (campaign != null) {
      Coudec.getInstance().setAppAccessToken(campaign.getAppAccessToken());
    }
    return campaign;
  }
}
