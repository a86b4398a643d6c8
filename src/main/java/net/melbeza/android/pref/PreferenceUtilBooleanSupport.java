/*
 * Stores and reads boolean preferences, and when the stored value has another type the read
 * converts it. The int-keyed setters use the number's decimal text as the key, so set(5, true)
 * writes under "5".
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import net.melbeza.android.Logger;

public class PreferenceUtilBooleanSupport extends PreferenceUtilFloatSupport {
	public static boolean set(int key, boolean val) {
		return set(String.format("%d", key), val);
	}
	public static boolean set(String key, boolean val) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean(key, val);
			result = edit.commit();
		} else {
			Logger.error(PreferenceUtil.class, "setBoolean", "context or key is null.");
		}
		return result;
	}
	
	/**
	 * 設定値(Boolean)を取得します。
	 * @param key キー
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	public static boolean getBoolean(String key, boolean initVal) {
		// initVal is returned for a null key, for a store that is not ready, or for an absent key,
		// because the has() check keeps an absent key away from the typed getter.
		boolean result = initVal;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			//キーの存在を確認
			if (PreferenceUtil.has(key)) {
				//取得リトライパターンを実行
				try {
					// SharedPreferences throws when the stored value has another type, and the
					// catch then probes for the actual type.
					result = sharedPreferences.getBoolean(key, initVal);
				} catch (Exception e) {
					//数値(0以外は true)
					if (isString(key)) {
						// Only text equal to "true", ignoring case, gives true, so "1" or "yes"
						// give false.
						result = Boolean.parseBoolean(getString(key));
					} else if (isInt(key)) {
						// Numbers give true for any nonzero value, so 2 gives true and 0 gives
						// false.
						result = (getInt(key) != 0);
					} else if (isLong(key)) {
						result = (getLong(key) != 0);
					} else if (isFloat(key)) {
						// A fraction such as 0.5 is nonzero and so reads as true.
						result = (getFloat(key) != 0);
					}
				}
			}
		} else {
			Logger.error(PreferenceUtil.class, "getBoolean", "context or key is null.");
		}
		return result;
	}
	
	/**
	 * Boolean型として値を取得できるか判定します。
	 * @param key キー
	 */
	public static boolean isBoolean(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			try {
				// Only a thrown exception matters here; an absent key returns the default without
				// throwing, so isBoolean is also true for keys that do not exist.
				sharedPreferences.getBoolean(key, false);
				result = true;
			} catch (Exception e) {
			}
		} else {
			Logger.error(PreferenceUtil.class, "isBoolean", "context or key is null.");
		}
		return result;
	}
}
