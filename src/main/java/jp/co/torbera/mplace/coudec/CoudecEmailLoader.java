package jp.co.torbera.mplace.coudec;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import org.json.JSONObject;

/**
 * Completes the campaign with the typed mail address and the token of the loaded campaign. The
 * result is the Settings2 of the reply, or null when the call fails.
 */
class CoudecEmailLoader extends AsyncTaskLoader<Object> {

  private final Bundle args;

  CoudecEmailLoader(Context context, Bundle args) {
    super(context);
    this.args = args;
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
      params.put("mailAddress", args.getString("mailAddress"));
      params.put("appAccessToken", coudec.getAppAccessToken());
      params.put("accountKey", coudec.getAccountKey());
      CoudecApiRequest request = new CoudecApiRequest();
      request.setMethod("mplace.coudec.application.completeCampaign");
      request.setParams(params);
      return request.execute2();
    } catch (Throwable t) {
      Log.w(CoudecEmailDialogFragment.TAG, t);
      return null;
    }
  }
}
