/*
 * Stores and reads int preferences, and when the stored value has another type, a stored string,
 * float or boolean is converted.
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import net.melbeza.android.Logger;
import net.melbeza.android.math.MathUtil;

public class PreferenceUtilIntegerSupport extends PreferenceUtilLongSupport {
	public static boolean isInt(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			try {
				// Absent keys return the default without throwing, so they count as int.
				sharedPreferences.getInt(key, 0);
				result = true;
			} catch (Exception e) {
			}
		} else {
			Logger.error(PreferenceUtil.class, "isInt", "context or key is null.");
		}
		return result;
	}
	
	public static boolean set(int key, int val) {
		return set(String.format("%d", key), val);
	}
	public static boolean set(String key, int val) {
		boolean result = false;
		initialize();
		if (key != null && isReady()) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putInt(key, val);
			result = edit.commit();
		} else {
			Logger.error(PreferenceUtil.class, "set", "context or key is null.");
		}
		return result;
	}
	
	public static int getInt(String key) {
		return getInt(key, 0);
	}
	/**
	 * There is no presence check here, unlike in the float and boolean getters: an absent key gets
	 * val straight from SharedPreferences.
	 */
	public static int getInt(String key, int val) {
		int result = val;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			//取得リトライパターンを実行
			try {
				result = sharedPreferences.getInt(key, val);
			} catch (Exception e) {
				// Probes run for string, then float, then boolean; a stored long matches none of
				// them and leaves val.
				if (isString(key)) {
					result = MathUtil.Parse.parseInt(getString(key));
				} else if (PreferenceUtil.isFloat(key)) {
					// The cast truncates toward zero, so 2.9f gives 2 and -2.9f gives -2.
					result = (int)PreferenceUtil.getFloat(key);
				} else if (PreferenceUtil.isBoolean(key)) {
					// true maps to 1 and false maps to 0.
					result = (PreferenceUtil.getBoolean(key)) ? 1 : 0;
				}
			}
		} else {
			Logger.error(PreferenceUtil.class, "getInt", "context or key is null.");
		}
		return result;
	}
}
