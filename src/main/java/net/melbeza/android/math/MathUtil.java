package net.melbeza.android.math;

import java.util.Random;

public class MathUtil {

	private static final Random random = new Random();

	/**
	 * random int from 0 to Integer.MAX_VALUE
	 */
	public static int rand() {
		return random.nextInt(Integer.MAX_VALUE);
	}

	public static class Parse {

		/**
		 * decimal text to int; 0 when it is not a number.
		 */
		public static int parseInt(String str) {
			try {
				return Integer.parseInt(str.trim());
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
