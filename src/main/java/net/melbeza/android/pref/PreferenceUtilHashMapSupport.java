/*
 * Saves HashMapEX structures as JSON text under one key and reads them back, and builds a
 * HashMapEX view of the whole store. Writes go through the string setter with the text from
 * getJSON. Reads parse the text from getString(key) into a new HashMapEX, and an empty or missing
 * value gives back the caller's default. The whole-store view types each value by probing for
 * string, int, long, boolean and float in turn, and PreferenceUtil.getKeys builds on it.
 */
package net.melbeza.android.pref;

import java.util.ArrayList;

import net.melbeza.android.ArrayUtil;
import net.melbeza.android.HashMapEX;
import net.melbeza.android.Logger;
import net.melbeza.android.StringUtil;

public class PreferenceUtilHashMapSupport extends PreferenceUtilBooleanSupport {
	/* ---------------------------------------------------------------- */
	/* HashMapEXArray */
	public static boolean set(String key, HashMapEX[] ex) {
		// A null array is saved as an empty map instead of being refused.
		if (ex == null) {
			ex = new HashMapEX[0];
		}
		HashMapEX param = new HashMapEX();
		for (int i=0;i<ex.length;i++) {
			// Each element is put into the map by its position through set(int, ...).
			param.set(i, ex[i]);
		}
		//保存
		return set(key, param);
	}
	
	/* ---------------------------------------------------------------- */
	/* HashtableEX */
	public static boolean set(String key, HashMapEX params) {
		if (params == null) {
			// A null map is saved as the JSON of an empty map, so the key then holds a value
			// instead of being absent.
			params = new HashMapEX();
		}
		return set(key, params.getJSON());
	}
	
	public static boolean set(HashMapEX params) {
		boolean result = false;
		//パラメータ確認
		if (params != null) {
			// Each entry is written as its own preference, with the value as text and one commit
			// per key; the individual results are ignored, and any non-null map returns true.
			for (String key : params.getKeys()) {
				PreferenceUtil.set(key, params.getString(key));
			}
			result = true;
		} else {
			Logger.error(PreferenceUtil.class, "set", "params is null.");
		}
		return result;
	}
	
	public static HashMapEX getHashMapEX() {
		//初期化
		initialize();
		HashMapEX result = null;
		//パラメータ確認
		if (!isReady()) {
			Logger.error(PreferenceUtil.class, "HashtableEX", "context is null.");
		} else {
			result = new HashMapEX();
			// Keys come from getAll, so the view covers every key stored at this moment.
			String[] keys = ArrayUtil.Keys.getString(sharedPreferences.getAll());
			// Probes run in the order string, int, long, boolean, float, and the first that reads
			// decides; a value matching none is logged and left out.
			for (String key : keys) {
				if (isString(key)) {
					result.set(key, getString(key));
				} else if (isInt(key)) {
					result.set(key, getInt(key));
				} else if (isLong(key)) {
					result.set(key, getLong(key));
				} else if (isBoolean(key)) {
					result.set(key, getBoolean(key));
				} else if (isFloat(key)) {
					// Floats alone are added as text, so 1.5f is added as "1.5".
					result.set(key, String.valueOf(getFloat(key)));
				} else {
					Logger.warn(PreferenceUtil.class, "getHashtableEX", "key '%s' failed.", key);
				}
			}
		}
		return result;
	}
	
	public static HashMapEX getHashMapEX(String key) {
		return getHashMapEX(key, null);
	}
	
	public static HashMapEX getHashMapEX(String key, HashMapEX initVal) {
		HashMapEX result = initVal;
		// With a null default, a missing key gives null, and the empty check then keeps initVal.
		String jsonString = getString(key, null);
		if (!StringUtil.empty(jsonString)) {
			result = new HashMapEX(jsonString);
		}
		return result;
	}
	
	/* ---------------------------------------------------------------- */
	/* HashtableEXArray */
	public static HashMapEX[] getHashMapEXArray(String key) {
		return getHashMapEXArray(key, null);
	}
	public static HashMapEX[] getHashMapEXArray(String key, HashMapEX[] val) {
		HashMapEX[] result = val;
		String jsonString = getString(key, null);
		if (!StringUtil.empty(jsonString)) {
			// The JSON is parsed into a map first, and HashMapEX then turns that map into an
			// array.
			result = new HashMapEX(jsonString).getHashMapEXArray();
		}
		return result;
	}
	
	/* ---------------------------------------------------------------- */
	/* ArrayList<HashtableEX> */
	public static ArrayList<HashMapEX> getHashMapEXArrayList(String key) {
		return getHashMapEXArrayList(key, null);
	}
	public static ArrayList<HashMapEX> getHashMapEXArrayList(String key, ArrayList<HashMapEX> initVal) {
		ArrayList<HashMapEX> result = initVal;
		String jsonString = getString(key, null);
		if (!StringUtil.empty(jsonString)) {
			result = new HashMapEX(jsonString).getHashMapEXArrayList();
		}
		return result;
	}
}
