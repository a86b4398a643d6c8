package jp.co.cyberagent.airtrack.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;

import jp.co.cyberagent.airtrack.connect.api.ApiConstants;
import jp.co.cyberagent.airtrack.connect.async.SendLocationAsync;
import jp.co.cyberagent.airtrack.connect.entity.UserLocationEntity;
import jp.co.cyberagent.airtrack.logic.MidaVexUtility;
import jp.co.cyberagent.airtrack.utility.LogUtility;

//============================================================
// LocationService
//============================================================
public class LocationService extends Service implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener,
		LocationClient.OnAddGeofencesResultListener,
		LocationClient.OnRemoveGeofencesResultListener {
	//=== Dat ===
	private LocationClient mLocationClient;
	private final MidaVexUtility mUtility = new MidaVexUtility();

	//=== Service ===
	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();
	}

	@Override
	public void onDestroy() {
		mLocationClient.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//=== GooglePlayServicesClient ===
	@Override
	public void onConnected(Bundle connectionHint) {
		mUtility.requestLocationUpdates(mLocationClient, this);
	}

	@Override
	public void onDisconnected() {
		LogUtility.debug("LocationService#onDisconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		LogUtility.error("LocationService#onConnectionFailed");
	}

	//=== LocationListener ===
	/**
	 * Moves the geofences to the new location and sends it.
	 */
	@Override
	public void onLocationChanged(Location argLocation) {
		mUtility.removeGeoFences(this, mLocationClient, this);
		mUtility.createGeoFences(this, argLocation, mLocationClient, this);
		new SendLocationAsync(this, new UserLocationEntity(this, ApiConstants.SIG,
				argLocation.getLatitude(), argLocation.getLongitude())).execute();
	}

	//=== Geofence results ===
	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		LogUtility.debug("LocationService#onAddGeofencesResult " + statusCode);
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
		LogUtility.debug("LocationService#onRemoveGeofencesByRequestIdsResult " + statusCode);
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
		LogUtility.debug("LocationService#onRemoveGeofencesByPendingIntentResult " + statusCode);
	}
}
//============================================================
