/*
 * Stores and reads float preferences, and when the stored value has another type the read converts
 * it. Type detection relies on the exception that the typed SharedPreferences getter throws for a
 * type mismatch.
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import net.melbeza.android.Logger;

public class PreferenceUtilFloatSupport extends PreferenceUtilIntegerSupport {
	public static boolean set(int key, float value) {
		return set(String.format("%d", key), value);
	}
	public static boolean set(String key, float val) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putFloat(key, val);
			result = edit.commit();
		} else {
			Logger.error(PreferenceUtil.class, "set", "context or key is null.");
		}
		return result;
	}
	
	public static boolean isFloat(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			try {
				// A type mismatch throws, but an absent key returns the default, so isFloat is
				// also true for keys that do not exist.
				sharedPreferences.getFloat(key, 0);
				result = true;
			} catch (Exception e) {
			}
		} else {
			Logger.error(PreferenceUtil.class, "isFloat", "context or key is null.");
		}
		return result;
	}
	
	public static float getFloat(String key) {
		return getFloat(key, 0f);
	}
	public static float getFloat(String key, float initVal) {
		float result = initVal;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			//キーの存在を確認
			if (PreferenceUtil.has(key)) {
				try {
					// The value is read as a float first; if that throws, the catch probes for
					// string, int, long and boolean in that order.
					result = sharedPreferences.getFloat(key, initVal);
				} catch (Exception e) {
					if (isString(key)) {
						// Text that is not a number leaves initVal.
						try {
							// Text such as "2.5" parses to 2.5f, and parseFloat also accepts forms
							// such as "1e3".
							result = Float.parseFloat(getString(key));
						} catch (NumberFormatException e2) {
						}
					} else if (isInt(key)) {
						// An int or long widens to float and may round, so 16777217 becomes
						// 16777216.
						result = getInt(key);
					} else if (isLong(key)) {
						result = getLong(key);
					} else if (PreferenceUtil.isBoolean(key)) {
						// true becomes 1 and false becomes 0.
						result = (PreferenceUtil.getBoolean(key)) ? 1 : 0;
					}
				}
			}
		} else {
			Logger.error(PreferenceUtil.class, "getFloat", "context or key is null.");
		}
		return result;
	}
}
