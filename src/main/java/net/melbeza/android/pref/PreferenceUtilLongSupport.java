/*
 * Stores and reads long preferences, and when the stored value has another type, a stored string,
 * float or boolean is converted.
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import net.melbeza.android.Logger;

public class PreferenceUtilLongSupport extends PreferenceUtilStringSupport {
	public static long getLong(String key) {
		return getLong(key, 0);
	}
	public static long getLong(String key, long initVal) {
		long result = initVal;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			//取得リトライパターンを実行
			try {
				// An absent key returns initVal here; a type mismatch throws and moves on to the
				// probes, where a stored int matches none of them and leaves initVal.
				result = sharedPreferences.getLong(key, initVal);
			} catch (Exception e) {
				if (isString(key)) {
					// Text that is not a number leaves initVal.
					try {
						// "42" gives 42, while "4.2" throws and leaves initVal.
						result = Long.parseLong(getString(key));
					} catch (NumberFormatException e2) {
					}
				} else if (PreferenceUtil.isFloat(key)) {
					// The cast truncates toward zero, so 3.7f gives 3.
					result = (long)PreferenceUtil.getFloat(key);
				} else if (PreferenceUtil.isBoolean(key)) {
					result = (PreferenceUtil.getBoolean(key)) ? 1 : 0;
				}
			}
		} else {
			Logger.error(PreferenceUtil.class, "getLong", "context or key is null.");
		}
		return result;
	}
	
	public static boolean isLong(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			try {
				// Absent keys read as the default without throwing, so isLong is also true for
				// them.
				sharedPreferences.getLong(key, 0L);
				result = true;
			} catch (Exception e) {
			}
		} else {
			Logger.error(PreferenceUtil.class, "isInt", "context or key is null.");
		}
		return result;
	}
	
	public static boolean set(int key, long value) {
		// The key 12 becomes the text key "12".
		return set(String.format("%d", key), value);
	}
	public static boolean set(String key, long value) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putLong(key, value);
			result = edit.commit();
		} else {
			Logger.error(PreferenceUtil.class, "set", "context or key is null.");
		}
		return result;
	}
}
