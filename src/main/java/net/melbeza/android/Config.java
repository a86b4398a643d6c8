package net.melbeza.android;

import net.melbeza.android.pref.PreferenceUtil;

/**
 * Preference helpers that write a value only when the key is absent.
 */
public class Config
extends PreferenceUtil {

	/**
	 * set value if null
	 * @param key
	 * @param val
	 * @return
	 */
	public static boolean setDefault(String key, boolean val) {
		// An existing key counts as success and is not rewritten, so a stored value is never
		// replaced by a default.
		return has(key)
				? true
				: set(key, val);
	}

	/**
	 * set value if null
	 * @param key
	 * @param val
	 * @return
	 */
	public static boolean setDefault(String key, String val) {
		return has(key)
				? true
				: set(key, val);
	}

	/**
	 * set value if null
	 * @param key
	 * @param val
	 * @return
	 */
	public static boolean setDefault(String key, int val) {
		return has(key)
				? true
				: set(key, val);
	}

	/**
	 * set value if null
	 * @param key
	 * @param val
	 * @return
	 */
	public static boolean setDefault(String key, float val) {
		return has(key)
				? true
				: set(key, val);
	}

}
