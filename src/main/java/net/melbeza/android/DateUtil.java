package net.melbeza.android;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times are in Unix seconds unless the name says Millis. Formatting uses SimpleDateFormat's
 * default locale and time zone.
 */
public class DateUtil {

	public static String getDate() {
		return getDate("yyyy/MM/dd HH:mm:ss");
	}

	public static String getDate(String format) {
		return getDate(format, System.currentTimeMillis() / 1000);
	}

	public static String getDate(long unixtime) {
		return getDate("yyyy/MM/dd HH:mm:ss", unixtime);
	}

	public static String getDate(String format, long unixtime) {
		// Seconds are scaled back to milliseconds, e.g. 1500000000 becomes 1500000000000. Anything
		// below a second has already been dropped.
		Date date = new Date(unixtime * 1000);
		// A new formatter is made on every call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * get current year
	 * @return year
	 */
	public static int getYear() {
		return getYear(unixtime());
	}

	/**
	 * get current month
	 * @return month
	 */
	public static int getMonth() {
		return getMonth(unixtime());
	}

	/**
	 * get current day
	 * @return day
	 */
	public static int getDay() {
		return getDay(unixtime());
	}

	/**
	 * get current hour
	 * @return hour
	 */
	public static int getHour() {
		return getHour(unixtime());
	}

	/**
	 * get current minute
	 * @return minute
	 */
	public static int getMinute() {
		return getMinute(unixtime());
	}

	/**
	 * get current second
	 * @return second
	 */
	public static int getSecond() {
		return getSecond(unixtime());
	}

	/**
	 * get year
	 * @param unixtime
	 * @return year
	 */
	public static int getYear(long unixtime) {
		// The formatted field is parsed back to int, e.g. "07" becomes 7. Months are 1-based.
		return Integer.parseInt(getDate("yyyy", unixtime));
	}

	/**
	 * get month
	 * @param unixtime
	 * @return month
	 */
	public static int getMonth(long unixtime) {
		return Integer.parseInt(getDate("MM", unixtime));
	}

	/**
	 * get day
	 * @param unixtime
	 * @return
	 */
	public static int getDay(long unixtime) {
		return Integer.parseInt(getDate("dd", unixtime));
	}

	/**
	 * get hour
	 * @param unixtime
	 * @return
	 */
	public static int getHour(long unixtime) {
		return Integer.parseInt(getDate("HH", unixtime));
	}

	/**
	 * get minute
	 * @param unixtime
	 * @return
	 */
	public static int getMinute(long unixtime) {
		return Integer.parseInt(getDate("mm", unixtime));
	}

	/**
	 * get second
	 * @param unixtime
	 * @return
	 */
	public static int getSecond(long unixtime) {
		return Integer.parseInt(getDate("ss", unixtime));
	}

	/**
	 * get string date time
	 * @param millis
	 * @return
	 */
	public static String getDateMillis(long millis) {
		// Milliseconds are truncated to seconds, e.g. 1500000000999 becomes 1500000000.
		return getDate(millis / 1000);
	}

	/**
	 * get string date time
	 * @param millis
	 * @return
	 */
	public static String getDateMillis(long millis, String format) {
		return getDate(format, millis / 1000);
	}

	/**
	 * get string date time
	 * @param date
	 * @return
	 */
	public static String getDate(Date date, String format) {
		return getDateMillis(date.getTime(), format);
	}

	/**
	 * get string date time
	 * @param date
	 * @return
	 */
	public static String getDate(Date date) {
		return getDateMillis(date.getTime());
	}

	/**
	 * check timeout or not
	 * @param tm
	 * @return
	 */
	public static boolean isTimeout(long tm) {
		// True only when tm is strictly before the current second; a tm equal to now has not yet
		// timed out.
		return (tm < unixtime());
	}

	/**
	 * check timeout or not
	 * @param tm
	 * @return
	 */
	public static boolean isTimeoutMillis(long tm) {
		return (tm < unixtimeMillis());
	}

	/**
	 * get unix time
	 * @return unix time
	 */
	public static long unixtime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * get unix time millis
	 * @return unix time
	 */
	public static long unixtimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * string to time
	 * @param tm
	 * @return
	 */
	public static long strtotime(String tm) {
		// Patterns are tried in order and the first positive result wins. A result of 0 or below
		// counts as failure, so dates at or before the epoch always give -1.
		long result = -1;
		result = strtotime(tm, "yyyy/MM/dd HH:mm:ss");
		result = (result > 0)
				? result
				: strtotime(tm, "yyyy-MM-dd HH:mm:ss");
		result = (result > 0)
				? result
				: strtotime(tm, "yyyyMMddHHmmss");
		if (result <= 0) {
			Logger.error(String.format(
					"[%s::%s] parse date time failed.",
					"Util", "strtotime"
					));
			result = -1;
		}
		return result;
	}

	/**
	 * string to time
	 * @param tm
	 * @param ptn
	 * @return
	 */
	public static long strtotime(String tm, String ptn) {
		long result = -1;
		Date date = null;
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(ptn);
		try {
			date = sdf.parse(tm);
		}
		catch (Exception e) {
			// Returns -1 on failure, which is the same value as a time one second before the
			// epoch.
			return result;
		}
		result = date.getTime() / 1000;
		return result;
	}

	/**
	 * get filename
	 * @param ext
	 * @return
	 */
	public static String getFilename(String ext) {
		// The name has one-second resolution, so two calls within the same second give the same
		// name.
		return String.format("%s.%s", getDate("yyyyMMddHHmmss"), ext);
	}

}
