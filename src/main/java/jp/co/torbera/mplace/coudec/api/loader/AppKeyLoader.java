package jp.co.torbera.mplace.coudec.api.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import org.json.JSONObject;

import jp.co.torbera.mplace.coudec.CoudecApiRequest;

/**
 * beaconCodeとappKey・appSecretでbeaconを送るLoader. 失敗時はnullを返す.
 */
public class AppKeyLoader extends AsyncTaskLoader<Object> {

    private final Bundle args;

    public AppKeyLoader(final Context context, final Bundle args) {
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
            params.put("appKey", args.getString("appKey"));
            params.put("appSecret", args.getString("appSecret"));
            final CoudecApiRequest request = new CoudecApiRequest();
            request.setMethod("mplace.coudec.application.setBeaconWithoutToken");
            request.setParams(params);
            return request.execute2();
        } catch (Throwable t) {
            Log.w(AppKeyLoader.class.getSimpleName(), t);
            return null;
        }
    }
}
