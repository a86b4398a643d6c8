package jp.co.midavex.gps;

import android.location.Location;

import com.google.android.gms.location.LocationClient;

import net.melbeza.android.Resource;

//============================================================
//GoogleGPS
//============================================================
public class GoogleGPS extends GoogleGPSInstanceSupport {
	//=== Dat ===
	//--- Instance ---
	protected static GoogleGPS self = new GoogleGPS();
	
	//--- Google ---
	protected static LocationClient client = null;
	
	//=== Accesser/Mutator ===
	//--- 取得 ---
	public static void setListener(GoogleGPSListener argListener){
		listener = argListener;
	}
	/**
	 * True as soon as start() has created a client, even before the connection completes.
	 */
	public static boolean isRunning(){
		return client != null;
	}
	
	//=== Method ===
	//--- 取得開始 ---
	public static void start(){
		// Any earlier client is stopped first, so only one connection and one set of callbacks
		// exist at a time.
		stop();
		{
			client = new LocationClient(
				Resource.getContext(), self, self
			);
			client.connect();
		}
	}
	//--- 取得終了 ---
	public static void stop(){
		// Calling stop() when nothing is running does nothing.
		if(client == null) return;
		
		// Callbacks are unregistered before disconnecting so the shared instance gets no more
		// events from this client.
		client.unregisterConnectionCallbacks(self);
		client.unregisterConnectionFailedListener(self);
		client.disconnect();
		client = null;
	}
	
	//=== Inner Class ===
	//--- Listener ---
	public interface GoogleGPSListener {
		public void onLocationChanged(Location argLocation);
	}
}
//============================================================
