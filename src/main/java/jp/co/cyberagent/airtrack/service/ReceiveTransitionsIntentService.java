package jp.co.cyberagent.airtrack.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import jp.co.cyberagent.airtrack.connect.api.ApiConstants;
import jp.co.cyberagent.airtrack.connect.async.SendLocationAsync;
import jp.co.cyberagent.airtrack.connect.entity.UserLocationEntity;

//============================================================
// ReceiveTransitionsIntentService
//============================================================
public class ReceiveTransitionsIntentService extends IntentService {
	public ReceiveTransitionsIntentService() {
		super("ReceiveTransitionsIntentService");
	}

	/**
	 * Sends the centre of each fence that was entered (IN) or left (OUT). The request id of a
	 * fence is the "lat,lng" text of its centre (CreateGeoFenceLogic).
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String mAction;
		switch (LocationClient.getGeofenceTransition(intent)) {
		case Geofence.GEOFENCE_TRANSITION_ENTER:
			mAction = ApiConstants.IN;
			break;
		case Geofence.GEOFENCE_TRANSITION_EXIT:
			mAction = ApiConstants.OUT;
			break;
		default:
			return;
		}
		for (Geofence geofence : LocationClient.getTriggeringGeofences(intent)) {
			String[] mCentre = geofence.getRequestId().split(",");
			new SendLocationAsync(this, new UserLocationEntity(this, mAction,
					Double.parseDouble(mCentre[0]), Double.parseDouble(mCentre[1]))).execute();
		}
	}
}
//============================================================
