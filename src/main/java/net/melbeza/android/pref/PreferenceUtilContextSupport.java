/*
 * Holds the single SharedPreferences instance that every helper class in the chain reads and
 * writes, and offers several ways to set it. The no-argument initialize opens the default
 * preferences of the context from Resource, but only while no instance is set, so the first
 * instance that succeeds stays in place. initialize(SharedPreferences) and the named-file variant
 * replace the instance each time they are called.
 */
package net.melbeza.android.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.melbeza.android.Logger;
import net.melbeza.android.Resource;

public class PreferenceUtilContextSupport {
	/**
	 * null means not ready, and each read or write checks isReady and otherwise logs and returns
	 * its default.
	 */
	protected static SharedPreferences sharedPreferences = null;
	
	/**
	 * Context を用意し、 initialize(Context context) します。
	 */
	public static boolean initialize() {
		return initialize(Resource.getContext());
	}
	
	public static boolean initialize(Context context) {
		boolean result = true;
		//初期化されていないと判定
		if (!isReady()) {
			if (context == null) {
				Logger.error(PreferenceUtilContextSupport.class, "initialize", "context is null.");
				result = false;
			} else {
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
		}
		return result;
	}
	
	public static boolean initialize(SharedPreferences preference) {
		if (preference == null) {
			Logger.warn(PreferenceUtilContextSupport.class, "initialize", "preference is null.");
		}
		// A null argument is stored as well, which puts the helpers back in the not-ready state
		// while still returning true.
		sharedPreferences = preference;
		return true;
	}
	
	public static boolean initialize(String packageName, String prefName, int accessMode) {
		SharedPreferences p = getSharedPreferences(packageName, prefName, accessMode);
		if (p == null) {
			Logger.error(PreferenceUtilContextSupport.class, "initialize", "failed to create shared preferences.");
		}
		// A failed lookup passes null on, which clears the current instance.
		return initialize(p);
	}
	
	/**
	 * SharedPreference を取得します。
	 * @param packageName パッケージ名
	 * @param prefName 設定ファイル名
	 * @param accessMode アクセスモード ex) MODE_PRIVATE
	 * @return 取得で成功すれば SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(String packageName, String prefName, int accessMode) {
		// Resource resolves a Context for the package name; null means none could be made, and
		// null is then returned.
		Context c = Resource.getContext(packageName);
		SharedPreferences p = null;
		if (c == null) {
			Logger.error(Resource.class, "getSharedPreferences", "failed to create context.");
		} else {
			p = c.getSharedPreferences(prefName, accessMode);
		}
		return p;
	}
	
	public static boolean isReady() {
		return (sharedPreferences != null);
	}
}
