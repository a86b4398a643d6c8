package jp.co.cyberagent.airtrack.logic;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

import jp.co.cyberagent.airtrack.service.ReceiveTransitionsIntentService;
import jp.co.cyberagent.airtrack.utility.LogUtility;

import net.melbeza.android.Config;
import net.melbeza.android.HashMapEX;
import net.melbeza.android.Resource;

/**
 * Helpers that register geofences and location updates on a LocationClient supplied by the caller.
 */
public class MidaVexUtility {
	/**
	 * Add geofence records to geofence client for automatic monitoring
	 */
	public void addGeofence(ArrayList<GeofenceEntity> geofenceArray,
			Context context, LocationClient mLocationClient, LocationClient.OnAddGeofencesResultListener mOnAddGeofencesResultListener) {

		Intent intent = new Intent(context,
				ReceiveTransitionsIntentService.class);
		// A single intent carries every fence's request id as an extra keyed by that same id.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Geofence.Builder mBuilder;

		ArrayList<Geofence> mFenceArray = new ArrayList<Geofence>();
		for (GeofenceEntity data : geofenceArray) {
			mBuilder = new Geofence.Builder();
			mBuilder.setRequestId(data.getRequestId());
			intent.putExtra(data.getRequestId(), data.getRequestId());
			mBuilder.setCircularRegion(data.getLatitude(), data.getLongitude(),
					data.getRadius());
			// The fences stay until they are removed.
			mBuilder.setExpirationDuration(Geofence.NEVER_EXPIRE);
			mBuilder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
					| Geofence.GEOFENCE_TRANSITION_EXIT);
			mFenceArray.add(mBuilder.build());
			LogUtility.debug(data.getLatitude() + " "
					+ data.getLongitude());
		}
		// Request code 0 with the same service lets removeGeoFences rebuild a matching
		// PendingIntent, since extras are ignored when matching. FLAG_UPDATE_CURRENT replaces the
		// extras of an existing one.
		final PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mLocationClient.addGeofences(mFenceArray, pendingIntent,
				mOnAddGeofencesResultListener);
	}

	public void createGeoFences(Context mContext, Location argLocation,
			LocationClient mLocationClient,
			LocationClient.OnAddGeofencesResultListener mOnAddGeofencesResultListener) {
		// Connection Location Service

		if (mLocationClient.isConnected()) {
			// Create Geo Fence
			CreateGeoFenceLogic mLogic = new CreateGeoFenceLogic();
			// Base radius of 200 m. See CreateGeoFenceLogic for the layout of the rings.
			ArrayList<GeofenceEntity> mFenceArray = mLogic.getFences(200.0F,
					argLocation);

			Resource.initialize(mContext);
			HashMapEX mGeoFenceMap = new HashMapEX();

			for (GeofenceEntity data : mFenceArray) {
				// Keys are 0, 1, 2 and so on in list order. The stored "GeoFence" entry is
				// replaced on every call.
				mGeoFenceMap.set(mGeoFenceMap.size(), data.serialize());
			}
			Config.set("GeoFence", mGeoFenceMap);
			addGeofence(mFenceArray, mContext,
					mLocationClient, mOnAddGeofencesResultListener);
		}
	}

	public void removeGeoFences(Context context,
			LocationClient mLocationClient,
			LocationClient.OnRemoveGeofencesResultListener mOnRemoveGeofencesResultListener) {

		final Intent geoFenceIntent = new Intent(context,
				ReceiveTransitionsIntentService.class);
		final PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				geoFenceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A failed removal is only logged. The caller is not told.
		try {
			mLocationClient.removeGeofences(pendingIntent,
					mOnRemoveGeofencesResultListener);

		}catch(Exception e){
			LogUtility.debug("RemoveGeoFences#Failed");
		}
	}

	public void requestLocationUpdates(LocationClient mLocationClient,
			LocationListener mLocationListener) {
		// Balanced power, updates no faster than 5 min, normally every 30 min, and only after 300
		// m of movement.
		LocationRequest mRequest = LocationRequest.create();
		mRequest.setFastestInterval(MidaVexConstants.LOCATION_FASTEST_INTERVAL);
		mRequest.setInterval(MidaVexConstants.LOCATION_INTERVAL);
		mRequest.setSmallestDisplacement(MidaVexConstants.LOCATION_SMALLEST_DISPLACEMENT);
		mRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationClient.requestLocationUpdates(mRequest, mLocationListener);
		LogUtility.debug("LocationSearvice#GooglePlayServicesClient onConnected");
	}
}
