package jp.co.torbera.mplace.coudec.api.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import org.json.JSONObject;

import jp.co.torbera.mplace.coudec.CoudecApiRequest;

/**
 * beaconCodeとappAccessTokenでbeaconを送るLoader. 失敗時はnullを返す.
 */
public class AccessTokenLoader extends AsyncTaskLoader<Object> {

    private final Bundle args;

    public AccessTokenLoader(final Context context, final Bundle args) {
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
            final JSONObject params = new JSONObject();
            params.put("beaconCode", args.getString("beaconCode"));
            params.put("appAccessToken", args.getString("appAccessToken"));
            final CoudecApiRequest request = new CoudecApiRequest();
            request.setMethod("mplace.coudec.application.setBeacon");
            request.setParams(params);
            return request.execute2();
        } catch (Throwable t) {
            Log.w(AccessTokenLoader.class.getSimpleName(), t);
            return null;
        }
    }
}
