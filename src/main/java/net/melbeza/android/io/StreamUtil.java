package net.melbeza.android.io;

import java.io.InputStream;

public class StreamUtil {

	/**
	 * true if the stream has bytes that can be read without blocking.
	 */
	public static boolean isAvailable(InputStream in) {
		try {
			return in.available() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
