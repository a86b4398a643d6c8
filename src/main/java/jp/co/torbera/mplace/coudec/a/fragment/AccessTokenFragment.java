/*
 * Retained fragment that runs one background load from a beacon code and an app access token, then
 * logs its result. A load starts either from arguments present at creation or from sendBeacon.
 * Both paths restart loader 0 with a Bundle, onCreateLoader turns that Bundle into an
 * AccessTokenLoader, and onLoadFinished logs the ApiResult it returns.
 */
package jp.co.torbera.mplace.coudec.a.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import jp.co.torbera.mplace.coudec.api.loader.AccessTokenLoader;
import jp.co.torbera.mplace.coudec.a.result.ApiResult;

/**
 * beaconCodeとappAccessTokenでLoaderを起動するFragment.
 */
public class AccessTokenFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /** TAG. */
    private static final String TAG = AccessTokenFragment.class.getSimpleName();

    /**
     * Reuses loader id 0, so a call while a load is still running replaces that load with one
     * built from these two values.
     */
    public final void sendBeacon(final String beaconCode, final String appAccessToken) {
        final Bundle bundle = new Bundle();
        bundle.putString("beaconCode", beaconCode);
        bundle.putString("appAccessToken", appAccessToken);
        getLoaderManager().restartLoader(0, bundle, this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        // Arguments given at creation start a load at once; without them nothing loads until
        // sendBeacon is called.
        if (null != getArguments()) {
            final Bundle bundle = getArguments();
            getLoaderManager().restartLoader(0, bundle, this);
        }
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new AccessTokenLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        // A result of any other type would throw ClassCastException here, and a null result logs
        // nothing.
        final ApiResult result = (ApiResult) data;
        if (null != result) {
            Log.i(TAG, result.toString());
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {
    }
}
