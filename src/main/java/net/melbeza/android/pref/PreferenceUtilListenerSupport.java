/*
 * Keeps one change listener registered on the shared SharedPreferences, and can replay a change
 * event for every stored key. Both methods call initialize first and then use the shared instance
 * directly.
 */
package net.melbeza.android.pref;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.melbeza.android.Logger;

public class PreferenceUtilListenerSupport extends PreferenceUtilContextSupport {
	/**
	 * At most one listener is tracked at a time, and setListener replaces it.
	 */
	protected static SharedPreferences.OnSharedPreferenceChangeListener listener = null;
	
	/* ---------------------------------------------------------------- */
	/* onSharedPreferenceChanged */
	public static void notifyListener() {
		//初期化
		initialize();
		if (listener == null) {
			Logger.trace(PreferenceUtil.class, "notifyListener", "listenr is not defined.");
			return;
		}
		Map<String, ?> mapAll = sharedPreferences.getAll();
		Set<String> keySet = mapAll.keySet();
		Iterator<String> it = keySet.iterator();
		// Each stored key is reported once, as though it had just changed, in the iteration order
		// of the getAll map.
		while (it.hasNext()) {
			String key = it.next();
			listener.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}
	
	public static void setListener(SharedPreferences.OnSharedPreferenceChangeListener newListener) {
		//初期化
		initialize();
		// SharedPreferences holds registered listeners weakly; this static field keeps the newest
		// one reachable.
		// The one it replaces stops receiving changes.
		if (listener != null) {
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
		}
		listener = newListener;
		sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
	}
}
