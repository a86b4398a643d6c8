package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' old client interface (not the real library): the two
 * callback interfaces that the location SDK implements.
 */
public interface GooglePlayServicesClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
