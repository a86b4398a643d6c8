package jp.co.midavex.gps;

import net.melbeza.android.Config;

//============================================================
//GoogleGPSConfig
//============================================================
public class GoogleGPSConfig {
	//=== Accesser/Mutator ===
	//--- 設定 ---
	public static void setFastestInterval(long argValue){
		// Values are in milliseconds. They are read again at the next connection, not applied to a
		// running request.
		Config.set(
			"google-gps-fastestInterval",
			argValue
		);
	}
	public static void setInterval(long argValue){
		Config.set(
			"google-gps-interval",
			argValue
		);
	}
	
	//--- 取得 ---
	protected static long getFastestInterval(){
		// Both intervals default to 10000 ms (10 s) when they were never set.
		return Config.getLong(
			"google-gps-fastestInterval",
			10000L
		);
	}
	public static long getInterval(){
		return Config.getLong(
			"google-gps-interval",
			10000L
		);
	}
}
//============================================================
