/*
 * Sends a beacon code through setBeaconWithoutToken, with the app key and secret used instead of
 * an access token; all three come from the Bundle given to the constructor.
 */
package jp.co.torbera.mplace.coudec.api.loader;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import jp.co.torbera.mplace.coudec.CoudecApiLoader;

/**
 * beaconCodeとappKey・appSecretでbeaconを送るLoader. 失敗時はnullを返す.
 */
public class AppKeyLoader extends CoudecApiLoader {

    private final Bundle args;

    public AppKeyLoader(final Context context, final Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    protected Object load() throws Exception {
        final JSONObject params = new JSONObject();
        // A key missing from the Bundle reads as null, and put then leaves that parameter out of
        // the request.
        params.put("beaconCode", args.getString("beaconCode"));
        params.put("appKey", args.getString("appKey"));
        params.put("appSecret", args.getString("appSecret"));
        return call("mplace.coudec.application.setBeaconWithoutToken", params);
    }
}
