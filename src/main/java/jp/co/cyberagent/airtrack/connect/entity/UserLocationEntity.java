package jp.co.cyberagent.airtrack.connect.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import jp.co.cyberagent.airtrack.connect.api.ApiConstants;

//============================================================
// UserLocationEntity
//============================================================
public class UserLocationEntity {
	//=== Dat ===
	private String action;
	private String appid;
	private String deviceId;
	private String identify;
	private String model = Build.MODEL;
	private String sysname = ApiConstants.OS_TYPE_ANDROID;
	private String sysver = Build.VERSION.RELEASE;
	private double latitude;
	private double longitude;
	private String appver;
	private boolean optOut;

	//=== Constructor ===
	/**
	 * One location of this device and app. identify and optout have no source on this build, so
	 * identify stays unset (CreateJson then leaves it out) and optout false.
	 */
	public UserLocationEntity(Context argContext, String argAction, double argLatitude, double argLongitude) {
		action = argAction;
		appid = argContext.getPackageName();
		deviceId = Settings.Secure.getString(argContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		latitude = argLatitude;
		longitude = argLongitude;
		try {
			appver = argContext.getPackageManager().getPackageInfo(appid, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appver = null;
		}
	}

	//=== Accesser ===
	public String getAction() {
		return action;
	}
	public String getAppid() {
		return appid;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getIdentify() {
		return identify;
	}
	public String getModel() {
		return model;
	}
	public String getSysname() {
		return sysname;
	}
	public String getSysver() {
		return sysver;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getAppver() {
		return appver;
	}
	public boolean getOptOut() {
		return optOut;
	}

	@Override
	public String toString() {
		return action + " " + latitude + "," + longitude;
	}
}
//============================================================
