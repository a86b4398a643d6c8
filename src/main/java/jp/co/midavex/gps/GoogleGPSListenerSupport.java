package jp.co.midavex.gps;

import android.location.Location;

//============================================================
//GoogleGPSListenerSupport
//============================================================
public class GoogleGPSListenerSupport {
	//=== Dat ===
	//--- GPS ---
	protected static GoogleGPS.GoogleGPSListener listener = null;
	
	//=== Method ===
	//--- 通知 ---
	protected static void notifyLocationChanged(Location argLocation){
		// Only one listener is held. A fix that arrives while none is set is dropped.
		if(listener != null){
			listener.onLocationChanged(
				argLocation
			);
		}
	}
}
//============================================================
