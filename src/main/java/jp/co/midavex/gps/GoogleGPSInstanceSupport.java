package jp.co.midavex.gps;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

//============================================================
//GoogleGPSInstanceSupport
//============================================================
public class GoogleGPSInstanceSupport extends GoogleGPSListenerSupport implements GooglePlayServicesClient.OnConnectionFailedListener, GooglePlayServicesClient.ConnectionCallbacks, LocationListener {
	//=== implements ===
	@Override
	public void onConnected(Bundle connectionHint) {
		// The request is built only after the connection completes. The intervals are read from
		// config at this point, so changes take effect on the next start().
		LocationRequest request = LocationRequest.create();
		{
			request.setFastestInterval(
				GoogleGPSConfig.getFastestInterval()
			);
			request.setInterval(
				GoogleGPSConfig.getInterval()
			);
			request.setPriority(
				LocationRequest.PRIORITY_HIGH_ACCURACY
			);
		}
		GoogleGPS.client.requestLocationUpdates(
			request, this
		);
	}
	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
	
	
	/**
	 * Every fix is passed on to the single registered listener, if there is one.
	 */
	@Override
	public void onLocationChanged(Location argLocation){
		notifyLocationChanged(
			argLocation
		);
	}
}
//============================================================
