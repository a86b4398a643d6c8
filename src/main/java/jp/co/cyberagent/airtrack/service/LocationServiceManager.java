package jp.co.cyberagent.airtrack.service;

import android.content.Context;
import android.content.Intent;

//============================================================
// LocationServiceManager
//============================================================
public class LocationServiceManager {
	/**
	 * Starts LocationService. A service already running keeps its connection.
	 */
	public void startLocationService(Context argContext) {
		argContext.startService(new Intent(argContext, LocationService.class));
	}
}
//============================================================
