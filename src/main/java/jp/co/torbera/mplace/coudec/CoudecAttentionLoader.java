package jp.co.torbera.mplace.coudec;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import org.json.JSONObject;

import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;

/**
 * Loads the campaign for the attention banner. The result is null when the call fails or the
 * reward is not active. The campaign's access token is kept on Coudec for the email loader.
 */
class CoudecAttentionLoader extends AsyncTaskLoader<Object> {

  CoudecAttentionLoader(Context context) {
    super(context);
  }

  @Override
  protected void onStartLoading() {
    forceLoad();
  }

  @Override
  public Object loadInBackground() {
    try {
      Coudec coudec = Coudec.getInstance();
      JSONObject params = new JSONObject();
      params.put("appKey", coudec.getAppKey());
      params.put("appSecret", coudec.getAppSecret());
      params.put("accountKey", coudec.getAccountKey());
      CoudecApiRequest request = new CoudecApiRequest();
      request.setMethod("mplace.coudec.application.getCampaign");
      request.setParams(params);
      CouponDisplay campaign = (CouponDisplay) request.execute2();
      if (campaign != null) {
        coudec.setAppAccessToken(campaign.getActionUrl());
      }
      return campaign;
    } catch (Throwable t) {
      Log.w(CoudecAttentionFragment.TAG, t);
      return null;
    }
  }
}
