package jp.co.cyberagent.airtrack.logic;

//============================================================
//MidaVexConstants
//============================================================
public class MidaVexConstants {
	//=== Define ===

	//--- Location Interval ---
	public static final int LOCATION_INTERVAL = 5 * 60 * 1000 * 6;//  30 mins
	/**
	 * Milliseconds: 5 × 60 × 1000 = 300000 (5 min). The interval above is six times that, 1800000
	 * (30 min). The displacement below is in metres.
	 */
	public static final int LOCATION_FASTEST_INTERVAL = 5 * 60 * 1000;// 5 mins
	public static final int LOCATION_SMALLEST_DISPLACEMENT = 300;// 300 Meter
}
//============================================================
