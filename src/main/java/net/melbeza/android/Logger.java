package net.melbeza.android;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag. Messages below the level (an android.util.Log
 * priority, VERBOSE by default) are dropped.
 */
public class Logger {

	private static final String TAG = "melbeza";

	private static int level = Log.VERBOSE;

	public static void setLevel(int level) {
		Logger.level = level;
	}

	public static void trace(String msg) {
		log(Log.VERBOSE, msg);
	}

	public static void trace(Object obj, String method, String format, Object... args) {
		log(Log.VERBOSE, message(obj, method, format, args));
	}

	public static void warn(Object obj, String method, String format, Object... args) {
		log(Log.WARN, message(obj, method, format, args));
	}

	public static void error(String msg) {
		log(Log.ERROR, msg);
	}

	public static void error(Object obj, String method, String format, Object... args) {
		log(Log.ERROR, message(obj, method, format, args));
	}

	/**
	 * "[Class::method] text"; obj is a class or an instance of it.
	 */
	private static String message(Object obj, String method, String format, Object... args) {
		Class<?> cls = (obj instanceof Class) ? (Class<?>) obj : obj.getClass();
		return String.format("[%s::%s] %s", cls.getSimpleName(), method, String.format(format, args));
	}

	private static void log(int priority, String msg) {
		if (priority >= level) {
			Log.println(priority, TAG, msg);
		}
	}
}
