/*
 * Retained fragment that runs one background load from a beacon code, an app key and an app
 * secret, then logs the result. A load starts from creation arguments or from sendBeacon. Both
 * restart loader 0, onCreateLoader wraps the given Bundle in an AppKeyLoader, and onLoadFinished
 * casts what comes back to ApiResult and logs it.
 */
package jp.co.torbera.mplace.coudec.a.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import jp.co.torbera.mplace.coudec.api.loader.AppKeyLoader;
import jp.co.torbera.mplace.coudec.a.result.ApiResult;

/**
 * beaconCodeとappKey・appSecretでLoaderを起動するFragment.
 */
public class AppKeyFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /** TAG. */
    private static final String TAG = AppKeyFragment.class.getSimpleName();

    /**
     * The three keys go into one Bundle that is handed to the loader, and restarting id 0 drops
     * any load still running.
     */
    public final void sendBeacon(final String beaconCode, final String appKey, final String appSecret) {
        final Bundle args = new Bundle();
        args.putString("beaconCode", beaconCode);
        args.putString("appKey", appKey);
        args.putString("appSecret", appSecret);
        getLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment survives configuration changes instead of being recreated with the
        // activity.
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
        return new AppKeyLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        final ApiResult result = (ApiResult) data;
        if (null != result) {
            Log.i(TAG, result.toString());
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {
    }
}
