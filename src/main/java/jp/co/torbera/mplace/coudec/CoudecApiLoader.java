package jp.co.torbera.mplace.coudec;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shape that the coupon loaders share: each starts at once, runs its API call in the
 * background and gives null when the call fails.
 */
public abstract class CoudecApiLoader extends AsyncTaskLoader<Object> {

  protected CoudecApiLoader(Context context) {
    super(context);
  }

  @Override
  protected void onStartLoading() {
    forceLoad();
  }

  @Override
  public Object loadInBackground() {
    try {
      return load();
    } catch (Throwable t) {
      Log.w(getClass().getSimpleName(), t);
      return null;
    }
  }

  /** The loader's own call; whatever it throws makes the result null. */
  protected abstract Object load() throws Exception;

  /** The app's key, secret and account key that Coudec holds, as the calls for this app send them. */
  protected static JSONObject accountParams() throws JSONException {
    Coudec coudec = Coudec.getInstance();
    JSONObject params = new JSONObject();
    params.put("appKey", coudec.getAppKey());
    params.put("appSecret", coudec.getAppSecret());
    params.put("accountKey", coudec.getAccountKey());
    return params;
  }

  /** Sends one API method with its parameters and gives the parsed result. */
  protected static Object call(String method, JSONObject params) {
    CoudecApiRequest request = new CoudecApiRequest();
    request.setMethod(method);
    request.setParams(params);
    return request.execute();
  }
}
