package jp.co.cyberagent.airtrack;

import android.content.Context;

import jp.co.cyberagent.airtrack.service.LocationServiceManager;

//============================================================
// MidaVex
//============================================================
public class MidaVex {
	/**
	 * Each call creates a new manager and asks it to start the location service with the given
	 * context.
	 */
	public void startMidaVex(Context argContext){
		LocationServiceManager mManager = new LocationServiceManager();
		mManager.startLocationService(argContext);
	}
}
//============================================================
