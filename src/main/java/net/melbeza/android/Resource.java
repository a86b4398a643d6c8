package net.melbeza.android;

import android.content.Context;

/**
 * Keeps the application context for the library's static helpers.
 */
public class Resource {

	private static Context context = null;

	public static void initialize(Context context) {
		Resource.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Context of another installed package, or null when there is none.
	 */
	public static Context getContext(String packageName) {
		try {
			return context.createPackageContext(packageName, 0);
		} catch (Exception e) {
			Logger.error(Resource.class, "getContext", "failed to create context of '%s'.", packageName);
			return null;
		}
	}
}
