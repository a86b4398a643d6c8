/*
 * Top of a chain of static helper classes that all share one SharedPreferences instance; this
 * class adds key presence checks and removal on top of the typed getters and setters it inherits.
 * Each method that touches the store calls initialize() first, so callers need no setup step while
 * a default context can be found. When the store cannot be opened, has() and remove() log and
 * return false.
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import java.util.Map;

import net.melbeza.android.Logger;
import net.melbeza.android.StringUtil;

public class PreferenceUtil extends PreferenceUtilHashMapSupport {
	/**
	 * 存在しないか、もしくは値が空であるか調べます。
	 * @param key キー
	 */
	public static boolean empty(String key) {
		//存在しないと判定
		if (!has(key)) {
			// A missing key counts as empty, and so does any key while the store is not ready,
			// because has() then returns false.
			return true;
		}
		//値の空を判定
		return StringUtil.empty(getString(key));
	}
	
	/* ---------------------------------------------------------------- */
	
	/**
	 * キーの存在を調べます。
	 * @param key キー
	 */
	public static boolean has(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			// Presence is decided from the full key map, so a key stored with any type counts.
			Map<String, ?> mapAll = sharedPreferences.getAll();
			if (mapAll == null) {
				Logger.error(PreferenceUtil.class, "has", "fetch all preference keys failed.");
			} else {
				result = mapAll.containsKey(key);
			}
		} else {
			Logger.error(PreferenceUtil.class, "has", "context or key is null.");
		}
		return result;
	}
	
	/* ---------------------------------------------------------------- */
	
	/**
	 * すべてのキーを取得します。
	 */
	public static String[] getKeys() {
		// Keys come from the HashMapEX view of the store, which leaves out any value that none of
		// its type probes can read.
		return getHashMapEX().getKeys();
	}
	
	/**
	 * Each key is removed with its own commit, and true is returned whatever those commits report.
	 */
	public static boolean removeAll() {
		//キーを中心に削除
		String[] keys = getKeys();
		for (String key : keys) {
			remove(key);
		}
		return true;
	}
	
	public static boolean remove(String key) {
		boolean result = false;
		//初期化
		initialize();
		//パラメータ確認
		if (key != null && isReady()) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.remove(key);
			// commit writes synchronously and returns whether the write succeeded, and that
			// becomes the result.
			result = edit.commit();
		} else {
			Logger.error(PreferenceUtil.class, "remove", "context or key is null.");
		}
		return result;
	}
}
