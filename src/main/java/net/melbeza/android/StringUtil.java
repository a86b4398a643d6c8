package net.melbeza.android;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class StringUtil {

	public static boolean empty(String str) {
		return (str == null) || (str.length() == 0);
	}

	public static boolean empty(String[] strs) {
		return (strs == null) || (strs.length == 0);
	}

	public static boolean equals(String str1, String str2) {
		return (str1 == null) ? (str2 == null) : str1.equals(str2);
	}

	/**
	 * UTF-8 text of the bytes.
	 */
	public static String get(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * true if the pattern is found anywhere in str.
	 */
	public static boolean preg_match(String regex, String str) {
		return (str != null) && Pattern.compile(regex).matcher(str).find();
	}

	/**
	 * Splits keeping empty pieces, e.g. "/a/b" gives "", "a", "b".
	 */
	public static String[] preg_split(String regex, String str) {
		return str.split(regex, -1);
	}

	public static String[] toString(int[] vals) {
		String[] result = new String[vals.length];
		for (int i = 0; i < vals.length; i ++) {
			result[i] = String.valueOf(vals[i]);
		}
		return result;
	}
}
