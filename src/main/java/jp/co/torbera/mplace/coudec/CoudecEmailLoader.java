package jp.co.torbera.mplace.coudec;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Completes the campaign with the typed mail address and the token of the loaded campaign. The
 * result is the CompleteResult of the reply, or null when the call fails.
 */
class CoudecEmailLoader extends CoudecApiLoader {

  private final Bundle args;

  CoudecEmailLoader(Context context, Bundle args) {
    super(context);
    this.args = args;
  }

  @Override
  protected Object load() throws Exception {
    Coudec coudec = Coudec.getInstance();
    JSONObject params = new JSONObject();
    params.put("mailAddress", args.getString("mailAddress"));
    params.put("appAccessToken", coudec.getAppAccessToken());
    params.put("accountKey", coudec.getAccountKey());
    return call("mplace.coudec.application.completeCampaign", params);
  }
}
