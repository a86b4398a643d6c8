/*
 * Stand-in for it.partytrack.sdk.Track, the client of an app-install and sales tracking service
 * that no registry serves and that is not rebuilt here: it keeps the app's calls and sends nothing,
 * only logging what would be reported.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

    private static final String TAG = "Track";

    public static void start(Context context, int appId, String appKey) {
        Log.d(TAG, "start app " + appId);
    }

    public static void payment(String itemName, float price, String currency, int count) {
        Log.d(TAG, "payment " + count + " x " + itemName + " " + price + " " + currency);
    }
}
