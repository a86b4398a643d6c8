/*
 * Stores and reads string preferences, and forms the base of the typed helpers, which use isString
 * and getString as their first fallback. getString turns a stored int, long, float or boolean into
 * text when the value is not a string. The String setter refuses a null value, so no key is ever
 * written as null.
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import net.melbeza.android.Logger;

public class PreferenceUtilStringSupport extends PreferenceUtilListenerSupport {
	/**
	 * 設定値(String)を取得します。
	 * @param key キー
	 */
	public static String getString(String key) {
		return getString(key, null);
	}
	public static String getString(String key, String initVal) {
		String result = initVal;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			//取得リトライパターンを実行
			try {
				// A stored string is returned as it is, and an absent key gives initVal; other
				// types throw and reach the probes.
				result = sharedPreferences.getString(key, initVal);
			} catch (Exception e) {
				// Probes run for int, long, float, string and boolean in that order, so a stored 7
				// gives "7", 1.5f gives "1.5" and true gives "true".
				if (PreferenceUtil.isInt(key)) {
					result = String.valueOf(PreferenceUtil.getInt(key));
				} else if (PreferenceUtil.isLong(key)) {
					result = String.valueOf(PreferenceUtil.getLong(key));
				} else if (PreferenceUtil.isFloat(key)) {
					result = String.valueOf(PreferenceUtil.getFloat(key));
				} else if (isString(key)) {
					result = String.valueOf(getString(key));
				} else if (PreferenceUtil.isBoolean(key)) {
					result = String.valueOf(PreferenceUtil.getBoolean(key));
				}
			}
		} else {
			Logger.error(PreferenceUtil.class, "getString", "context or key is null.");
		}
		return result;
	}
	
	public static boolean set(String key, String val) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && val != null && isReady()) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(key, val);
			result = edit.commit();
		} else {
			Logger.error(PreferenceUtil.class, "set", "context or key is null.");
		}
		return result;
	}
	public static boolean set(String key, CharSequence val) {
		// Any CharSequence is saved as its text; null is refused like a null String.
		return set(key, (val == null) ? null : val.toString());
	}
	
	public static boolean isString(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			try {
				// An absent key returns null without throwing, so isString is also true for it.
				sharedPreferences.getString(key, null);
				result = true;
			} catch (Exception e) {
			}
		} else {
			Logger.error(PreferenceUtil.class, "isString", "context or key is null.");
		}
		return result;
	}
	
	/**
	 * The numeric key 3 is stored under the text "3".
	 */
	public static boolean set(int key, String val) {
		return set(String.format("%d", key), val);
	}
}
