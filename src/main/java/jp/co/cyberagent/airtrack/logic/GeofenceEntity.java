package jp.co.cyberagent.airtrack.logic;

import net.melbeza.android.HashMapEX;

//============================================================
// GeofenceEntity
//============================================================
public class GeofenceEntity {
	//=== Dat ===
	private double latitude;
	private double longitude;
	private float radius;
	private String requestId;

	//=== Accesser/Mutator ===
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	//=== Method ===
	/**
	 * The fence as a map, the form in which MidaVexUtility keeps the fences under "GeoFence".
	 */
	public HashMapEX serialize() {
		HashMapEX map = new HashMapEX();
		map.set("requestId", requestId);
		map.set("latitude", String.valueOf(latitude));
		map.set("longitude", String.valueOf(longitude));
		map.set("radius", String.valueOf(radius));
		return map;
	}
}
//============================================================
