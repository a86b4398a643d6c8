/*
 * Static helpers for slicing, searching, concatenating, joining, de-duplicating, indexing and
 * shuffling arrays and lists, plus two nested holders: Cast, which copies between arrays,
 * ArrayLists and boxed or primitive element arrays, and Keys, which copies a table's key set into
 * a typed array. Several helpers delegate to each other: the ArrayList forms of inArray and join
 * convert through Cast or toArray and reuse the array forms, lastObject relies on getLength
 * returning -1 for empty input, and the element shuffles reuse the int[] shuffle to build an index
 * permutation. No state is shared, and failures are reported by returning null, -1 or false, some
 * after logging through Logger.
 */
package net.melbeza.android;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.melbeza.android.math.MathUtil;

/**
 * 配列操作でよくある便利処理群
 * @see StringUtil
 */
public class ArrayUtil {
	/**
	 * Returned by every find overload when the value is absent or either argument is null.
	 */
	public static final int NOT_FOUND = -1;
	
	/**
	 * Passing -1 as length means "to the end", e.g. a 10-byte array with offset 3 yields the 7
	 * bytes at indexes 3 to 9.
	 */
	public static byte[] slice(byte[] array, int offset) {
		return slice(array, offset, -1);
	}
	
	public static byte[] slice(byte[] array, int offset, int length) {
		byte[] result = null;
		// Unlike the object-array overloads below, a null array or a zero length gives null here
		// rather than an empty array.
		if ((array == null) || (length == 0)) {
			result = null;
		} else {
			// A length running past the end is cut back, e.g. a 10-element array with offset 8 and
			// length 5 copies only 2 elements. Offset must not be negative, since the copy loop
			// would then read a negative index and throw.
			if (length < 0) {
				length = array.length - offset;
			} else if (array.length < offset + length) {
				length = array.length - offset;
			}
			// An offset beyond the end, such as 12 on a 10-element array, leaves length at -2
			// here; clamping to 0 gives an empty result instead of a NegativeArraySizeException.
			if (length < 0) length = 0;
			result = new byte[length];
			for (int i=offset; i<offset+length; i++) {
				result[i-offset] = array[i];
			}
		}
		return result;
	}
	
	/**
	 * Same -1 convention as the byte form: everything from offset to the end.
	 */
	public static File[] slice(File[] array, int offset) {
		return slice(array, offset, -1);
	}
	
	public static File[] slice(File[] array, int offset, int length) {
		File[] result = null;
		// Null input or a zero length produce a zero-length File array, so callers can iterate the
		// result without a null check.
		if ((array == null) || (length == 0)) {
			result = new File[0];
		} else {
			if (length < 0) {
				length = array.length - offset;
			} else if (array.length < offset + length) {
				length = array.length - offset;
			}
			// Same clamping as the byte overload; the result holds the same File references rather
			// than copies of them.
			if (length < 0) length = 0;
			result = new File[length];
			for (int i=offset; i<offset+length; i++) {
				result[i-offset] = array[i];
			}
		}
		return result;
	}
	
	public static HashMapEX[] slice(HashMapEX[] array, int offset) {
		return slice(array, offset, -1);
	}
	
	public static HashMapEX[] slice(HashMapEX[] array, int offset, int length) {
		HashMapEX[] result = null;
		if ((array == null) || (length == 0)) {
			result = new HashMapEX[0];
		} else {
			// Logged before clamping, so the trace shows the requested length, including the -1
			// passed by the two-argument form.
			Logger.trace(ArrayUtil.class, "slice", "array length is '%d', offset is '%d', length is '%d'.",
					array.length,
					offset,
					length);
			
			if (length < 0) {
				length = array.length - offset;
			} else if (array.length < offset + length) {
				length = array.length - offset;
			}
			if (length < 0) length = 0;
			result = new HashMapEX[length];
			for (int i=offset; i<offset+length; i++) {
				result[i-offset] = array[i];
			}
		}
		return result;
	}
	
	public static Rect[] slice(Rect[] array, int offset) {
		return slice(array, offset, -1);
	}
	
	public static Rect[] slice(Rect[] array, int offset, int length) {
		Rect[] result = null;
		if ((array == null) || (length == 0)) {
			result = new Rect[0];
		} else {
			// As with the other overloads, the Rect objects are shared with the source array, not
			// duplicated.
			Logger.trace(ArrayUtil.class, "slice", "array length is '%d', offset is '%d', length is '%d'.",
					array.length,
					offset,
					length);
			
			if (length < 0) {
				length = array.length - offset;
			} else if (array.length < offset + length) {
				length = array.length - offset;
			}
			if (length < 0) length = 0;
			result = new Rect[length];
			for (int i=offset; i<offset+length; i++) {
				result[i-offset] = array[i];
			}
		}
		return result;
	}
	
	public static String[] slice(String[] array, int offset) {
		return slice(array, offset, -1);
	}
	
	public static String[] slice(String[] array, int offset, int length) {
		String[] result = null;
		if ((array == null) || (length == 0)) {
			result = new String[0];
		} else {
			// Same clamping rules as above; a null array or zero length never reaches this log.
			Logger.trace(ArrayUtil.class, "slice", "array length is '%d', offset is '%d', length is '%d'.",
					array.length,
					offset,
					length);
			
			if (length < 0) {
				length = array.length - offset;
			} else if (array.length < offset + length) {
				length = array.length - offset;
			}
			if (length < 0) length = 0;
			result = new String[length];
			for (int i=offset; i<offset+length; i++) {
				result[i-offset] = array[i];
			}
		}
		return result;
	}
	
	/**
	 * The list is converted by Cast.toStringArray and searched by the array overload; a null
	 * needle or list short-circuits to false.
	 */
	public static boolean inArray(String needle, ArrayList<String> haystack) {
		return ((needle != null) && (haystack != null)) ? ArrayUtil.inArray(needle, Cast.toStringArray(haystack)) : false;
	}
	
	/**
	 * needle is the receiver of equals, so a null element in haystack simply fails to match
	 * instead of throwing.
	 */
	public static boolean inArray(String needle, String[] haystack) {
		boolean result = false;
		if ((needle != null) && (haystack != null)) {
			for (int i=0; i<haystack.length; i++) {
				if (needle.equals(haystack[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public static boolean inArray(View needle, ArrayList<View> haystack) {
		return ((needle != null) && (haystack != null)) ? ArrayUtil.inArray(needle, Cast.toViewArray(haystack)) : false;
	}
	
	/**
	 * Compared with needle.equals, while the Context overload below compares references.
	 */
	public static boolean inArray(View needle, View[] haystack) {
		boolean result = false;
		if ((needle != null) && (haystack != null)) {
			for (int i=0; i<haystack.length; i++) {
				if (needle.equals(haystack[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public static boolean inArray(Context needle, ArrayList<Context> haystack) {
		return ((needle != null) && (haystack != null)) ? ArrayUtil.inArray(needle, Cast.toContextArray(haystack)) : false;
	}
	
	/**
	 * Uses ==, so only the very same Context instance counts as a match.
	 */
	public static boolean inArray(Context needle, Context[] haystack) {
		boolean result = false;
		if ((needle != null) && (haystack != null)) {
			for (int i=0; i<haystack.length; i++) {
				if (haystack[i] == needle) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * A primitive needle needs no null check; a null haystack gives false.
	 */
	public static boolean inArray(int needle, int[] haystack) {
		boolean result = false;
		if (haystack != null) {
			for (int i=0; i<haystack.length; i++) {
				if (needle == haystack[i]) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Logs an error and returns NOT_FOUND on null input; otherwise returns the first matching
	 * index, e.g. a value present at positions 2 and 5 gives 2.
	 */
	public static int find(Context value, List<Context> values) {
		if ((value == null) || (values == null)) {
			Logger.error(ArrayUtil.class, "find", "var is null.");
			return NOT_FOUND;
		} else {
			for (int i=0; i<values.size(); i++) {
				if (value.equals(values.get(i))) {
					return i;
				}
			}
		}
		return NOT_FOUND;
	}
	
	public static int find(String value, String[] values) {
		if ((value == null) || (values == null)) {
			Logger.error(ArrayUtil.class, "find", "var is null.");
			return NOT_FOUND;
		} else {
			for (int i=0; i<values.length; i++) {
				if (value.equals(values[i])) {
					return i;
				}
			}
		}
		return NOT_FOUND;
	}

	
	/**
	 * Reference comparison, and no error log on null input, unlike the other two find overloads.
	 */
	public static int find(View view, ArrayList<View> views) {
		if ((view == null) || (views == null)) {
			return NOT_FOUND;
		} else {
			for (int i=0; i<views.size(); i++) {
				if (view == views.get(i)) {
					return i;
				}
			}
		}
		return NOT_FOUND;
	}
	
	/**
	 * When either side is null the other array itself is returned, not a copy, so writes to the
	 * result reach the caller's array; both null give null. With both present, a new array holds
	 * array1's elements followed by array2's.
	 */
	public static HashMapEX[] concat(HashMapEX[] array1, HashMapEX[] array2) {
		HashMapEX[] concat = array2;
		if (array1 != null) {
			if (array2 != null) {
				concat = new HashMapEX[array1.length + array2.length];
				for (int i=0; i<array1.length; i++) {
					concat[i] = array1[i];
				}
				for (int i=0; i<array2.length; i++) {
					concat[array1.length + i] = array2[i];
				}
			} else {
				concat = array1;
			}
		}
		return concat;
	}
	
	/**
	 * Always returns a new table, empty when both inputs are null; array2 is copied after array1,
	 * so on a shared key its value wins, e.g. {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
	 */
	public static Hashtable<String, String> merge(Hashtable<String, String> array1, Hashtable<String, String> array2) {
		Hashtable<String, String> merged = new Hashtable<String, String>();
		if (array1 != null) {
			for (String key : array1.keySet()) {
				merged.put(key, array1.get(key));
			}
		}
		if (array2 != null) {
			for (String key : array2.keySet()) {
				merged.put(key, array2.get(key));
			}
		}
		return merged;
	}
	
	/**
	 * A null array1 gives a list built from array2 alone. Otherwise array1 is copied first, so the
	 * caller's list is left unchanged; a null or empty array2 adds nothing to the copy.
	 */
	public static ArrayList<File> concat(ArrayList<File> array1, File[] array2) {
		ArrayList<File> array = null;
		if (array1 == null) {
			// With array2 also null, Cast.toFileArrayList returns null, so the result is null.
			array = Cast.toFileArrayList(array2);
		} else {
			array = new ArrayList<File>(array1);
			// The length test keeps an empty array2 away from addAll, which returns false when the
			// list is unchanged and would otherwise trigger the failure log.
			if (array2 != null && array2.length > 0 && !array.addAll(Cast.toFileArrayList(array2))) {
				Logger.error(ArrayUtil.class, "merge", "failed to merge.");
			}
		}
		return array;
	}
	
	public static byte[] concat(byte[] byte1, byte[] byte2, byte[] byte3) {
		// Joined pairwise left to right; a null argument is skipped by the two-argument form, and
		// three nulls give null.
		return ArrayUtil.concat(ArrayUtil.concat(byte1, byte2), byte3);
	}
	
	public static byte[] concat(byte[] byte1, byte[] byte2) {
		// A null side returns the other array itself; with both present, System.arraycopy places
		// byte2 right after byte1, e.g. {1,2} and {3} give {1,2,3}.
		byte[] concat = byte2;
		if (byte1 != null) {
			if (byte2 == null) {
				concat = byte1;
			} else {
				concat = new byte[byte1.length + byte2.length];
				System.arraycopy(byte1, 0, concat, 0, byte1.length);
				System.arraycopy(byte2, 0, concat, byte1.length, byte2.length);
			}
		}
		return concat;
	}
	
	public static Calendar[] concat(Calendar[] calendars1, Calendar[] calendars2) {
		// Collected through an ArrayList and toArray; null sides follow the same rule as the byte
		// version.
		Calendar[] concat = calendars2;
		if (calendars1 != null) {
			if (calendars2 != null) {
				ArrayList<Calendar> concats = new ArrayList<Calendar>();
				for (Calendar cal : calendars1) {
					concats.add(cal);
				}
				for (Calendar cal : calendars2) {
					concats.add(cal);
				}
				concat = concats.toArray(new Calendar[0]);
			} else {
				concat = calendars1;
			}
		}
		return concat;
	}
	
	public static String join(ArrayList<String> pieces) {
		// No separator is used, so {"a","b"} gives "ab"; a null list gives null.
		return (pieces == null) ? null : ArrayUtil.join(pieces.toArray(new String[0]));
	}
	public static String join(String glue, int[] pieces) {
		// The ints are turned into strings by StringUtil.toString and handed to another join
		// overload with the same glue.
		return ArrayUtil.join(glue, StringUtil.toString(pieces));
	}
	public static String join(String[] pieces) {
		// Null gives null and an empty array gives "". Pieces are chained with String.concat,
		// which throws NullPointerException on a null argument, so elements must not be null.
		String string = null;
		if (pieces != null) {
			string = "";
			for (int i=0; i<pieces.length-1; i++) {
				string = string.concat(pieces[i]);
			}
			if (pieces.length > 0) {
				string = string.concat(pieces[pieces.length-1]);
			}
		}
		return string;
	}
	public static String join(String glue, ArrayList<String> pieces) {
		// An empty list returns "" directly; otherwise it is copied with toArray and joined by the
		// String[] overload.
		return (pieces == null) ? null : ((pieces.size() == 0) ? "" : ArrayUtil.join(glue, pieces.toArray(new String[0])));
	}
	public static String join(String glue, Queue<String> pieces) {
		// Pieces are joined in the queue's iteration order; the queue itself is not drained.
		return (pieces == null) ? null : ((pieces.size() == 0) ? "" : ArrayUtil.join(glue, pieces.toArray(new String[0])));
	}
	public static String join(String glue, String[] pieces) {
		// A null glue acts as no separator.
		if (glue == null) glue = "";
		String join = null;
		if (pieces == null) {
			join = null;
		} else if (pieces.length == 0) {
			join = "";
		} else {
			StringBuilder buf = new StringBuilder();
			// Glue follows every piece but the last, e.g. glue "," with {"a","b","c"} gives
			// "a,b,c"; StringBuilder appends a null piece as the text "null".
			for (int i=0; i<pieces.length-1; i++) {
				buf.append(pieces[i]);
				buf.append(glue);
			}
			buf.append(pieces[pieces.length-1]);
			join = buf.toString();
		}
		return join;
	}
	
	/**
	 * Keeps the first occurrence of each value in its original order, e.g. {"b","a","b"} gives
	 * {"b","a"}. List.contains makes this quadratic in the count. arrays must not be null, as
	 * iterating a null array throws.
	 */
	public static String[] uniq(String[] arrays) {
		List<String> uniq = new ArrayList<String>();
		for (String val : arrays) {
			if (!uniq.contains(val)) {
				uniq.add(val);
			}
		}
		return uniq.toArray(new String[0]);
	}
	
	/**
	 * Same first-occurrence rule, but a null list returns null.
	 */
	public static List<String> uniq(List<String> arrays) {
		List<String> uniq = null;
		if (arrays == null) {
			uniq = null;
		} else {
			uniq = new ArrayList<String>();
			for (String val : arrays) {
				if (!uniq.contains(val)) {
					uniq.add(val);
				}
			}
		}
		return uniq;
	}
	
	/**
	 * Valid indexes run from 0 to length-1, e.g. with three values index 2 gives true and index 3
	 * false; whatever StringUtil.empty treats as empty gives false for any index.
	 */
	public static boolean has(String[] values, int index) {
		boolean has = false;
		if (StringUtil.empty(values)) {
			has = false;
		} else if ((index < 0) || (index > values.length - 1)) {
			has = false;
		} else {
			has = true;
		}
		return has;
	}
	
	/**
	 * Same range rule, with emptiness decided by HashMapEX.empty.
	 */
	public static boolean has(HashMapEX[] values, int index) {
		boolean has = false;
		if (HashMapEX.empty(values)) {
			has = false;
		} else if ((index < 0) || (index > values.length - 1)) {
			has = false;
		} else {
			has = true;
		}
		return has;
	}
	
	/**
	 * Returns null both for a bad index, after logging an error, and for a null element stored at
	 * a valid index, so callers cannot tell the two apart from the result.
	 */
	public static HashMapEX objectAt(HashMapEX[] values, int index) {
		HashMapEX result = null;
		if (values == null) {
			Logger.error(ArrayUtil.class, "objectAt", "values is null.");
		} else if ((index < 0) || (index > values.length - 1)) {
			Logger.error(ArrayUtil.class, "objectAt", "invalid index.");
		} else {
			result = values[index];
		}
		return result;
	}
	
	public static String firstObject(ArrayList<String> values) {
		// A null list returns null without the error log objectAt would write; an empty list
		// reaches objectAt and logs an invalid index.
		return (values == null) ? null : ArrayUtil.objectAt(values, 0);
	}
	
	public static String lastObject(ArrayList<String> values) {
		// getLength returns -1 for a null or empty list, so the index becomes -2, which objectAt
		// rejects with a logged error and null; for three items the index is 2.
		return ArrayUtil.objectAt(values, ArrayUtil.getLength(values) - 1);
	}
	
	public static String objectAt(ArrayList<String> values, int index) {
		String result = null;
		if (values == null) {
			Logger.error(ArrayUtil.class, "objectAt", "values is null.");
		} else if ((index < 0) || (index > values.size() - 1)) {
			Logger.error(ArrayUtil.class, "objectAt", "invalid index.");
		} else {
			result = values.get(index);
		}
		return result;
	}
	
	public static String firstObject(String[] values) {
		// Unlike the list form, a null array goes on to objectAt and is logged there.
		return ArrayUtil.objectAt(values, 0);
	}
	
	public static String lastObject(String[] values) {
		// When StringUtil.empty reports the array empty, getLength gives -1 and the index -2
		// yields null with a logged error.
		return ArrayUtil.objectAt(values, ArrayUtil.getLength(values) - 1);
	}
	
	public static String objectAt(String[] values, int index) {
		String result = null;
		if (values == null) {
			Logger.error(ArrayUtil.class, "objectAt", "values is null.");
		} else if ((index < 0) || (index > values.length - 1)) {
			Logger.error(ArrayUtil.class, "objectAt", "invalid index.");
		} else {
			result = values[index];
		}
		return result;
	}
	
	public static boolean empty(ArrayList<String> values) {
		// Null counts as empty.
		return (values == null) ? true : (values.size() == 0);
	}
	
	public static boolean empty(String[] values) {
		return (values == null) ? true : (values.length == 0);
	}
	
	public static boolean empty(byte[] vals) {
		return (vals == null) ? true : (vals.length == 0);
	}
	
	public static int getLength(byte[] vals) {
		// Both null and zero-length give -1, so a length of 0 is never returned.
		return ArrayUtil.empty(vals) ? -1 : vals.length;
	}
	
	public static int getLength(ArrayList<String> vals) {
		return ArrayUtil.empty(vals) ? -1 : vals.size();
	}
	
	public static int getLength(String[] vals) {
		return StringUtil.empty(vals) ? -1 : vals.length;
	}
	
	public static int size(Object[] vars) {
		// Unlike getLength, null gives 0, the same as an empty array.
		return (vars == null) ? 0 : vars.length;
	}

	public static int length(byte[] data) {
		// Null gives -1 but an empty array gives 0, whereas getLength(byte[]) gives -1 for both.
		return (data == null) ? -1 : data.length;
	}
	
	public static boolean emptyOR(byte[] buf1, byte[] buf2) {
		// True when at least one buffer is null or empty; emptyAND needs both.
		return ArrayUtil.empty(buf1) || ArrayUtil.empty(buf2);
	}
	
	public static boolean emptyAND(byte[] buf1, byte[] buf2) {
		return ArrayUtil.empty(buf1) && ArrayUtil.empty(buf2);
	}
	
	/**
	 * ラッパーのキャストをするクラス
	 */
	public static class Cast {
		/**
		 * Element-by-element boxing into a new array; a null array logs an error and returns null.
		 */
		public static Byte[] toObject(byte[] vals) {
			Byte[] casts = null;
			if (vals == null) {
				Logger.error(Cast.class, "toObject", "vals is null.");
			} else {
				casts = new Byte[vals.length];
				for (int i=0; i<vals.length; i++) {
					casts[i] = vals[i];
				}
			}
			return casts;
		}
		
		public static byte[] toPrimitive(Byte[] vals) {
			byte[] casts = null;
			if (vals == null) {
				Logger.error(Cast.class, "toPrimitive", "vals is null.");
			} else {
				casts = new byte[vals.length];
				for (int i=0; i<vals.length; i++) {
					// Each Byte is unboxed on assignment, so a null element throws
					// NullPointerException.
					casts[i] = vals[i];
				}
			}
			return casts;
		}
		
		public static Integer[] toObject(int[] vals) {
			Integer[] casts = null;
			if (vals == null) {
				Logger.error(Cast.class, "toObject", "vals is null.");
			} else {
				casts = new Integer[vals.length];
				for (int i=0; i<vals.length; i++) {
					// Same boxing copy as the byte form, for ints.
					casts[i] = vals[i];
				}
			}
			return casts;
		}
		
		public static int[] toPrimitive(Integer[] vals) {
			int[] casts = null;
			if (vals == null) {
				Logger.error(Cast.class, "toPrimitive", "vals is null.");
			} else {
				casts = new int[vals.length];
				for (int i=0; i<vals.length; i++) {
					// Unboxing rule as above: a null Integer element throws.
					casts[i] = vals[i];
				}
			}
			return casts;
		}
		
		/**
		 * Copies into a new array sized to the list; a null list returns null without the log the
		 * boxing helpers write.
		 */
		public static CharSequence[] toCharSequenceArray(ArrayList<CharSequence> vals) {
			CharSequence[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new CharSequence[vals.size()];
				for (int i=0; i<vals.size(); i++) {
					casts[i] = vals.get(i);
				}
			}
			return casts;
		}
		
		public static CharSequence[] toCharSequenceArray(String[] vals) {
			CharSequence[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new CharSequence[vals.length];
				for (int i=0; i<vals.length; i++) {
					// Each String is stored as is, since String implements CharSequence.
					casts[i] = vals[i];
				}
			}
			return casts;
		}
		
		/**
		 * Returned lists are new ArrayLists holding the same element references; null input gives
		 * null.
		 */
		public static ArrayList<CharSequence> toCharSequenceArrayList(CharSequence[] vals) {
			ArrayList<CharSequence> casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new ArrayList<CharSequence>();
				for (CharSequence val : vals) {
					casts.add(val);
				}
			}
			return casts;
		}
		
		public static ArrayList<String> toStringArrayList(String[] vals) {
			ArrayList<String> casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new ArrayList<String>();
				for (String val : vals) {
					casts.add(val);
				}
			}
			return casts;
		}
		
		public static ArrayList<HashMapEX> toHashtableEXArrayList(HashMapEX[] vals) {
			ArrayList<HashMapEX> casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new ArrayList<HashMapEX>();
				for (HashMapEX val : vals) {
					casts.add(val);
				}
			}
			return casts;
		}
		
		public static HashMapEX[] toHashtableEXArray(ArrayList<HashMapEX> vals) {
			HashMapEX[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new HashMapEX[vals.size()];
				for (int i=0; i<vals.size(); i++) {
					casts[i] = vals.get(i);
				}
			}
			return casts;
		}
		
		/**
		 * inArray for String lists relies on this conversion.
		 */
		public static String[] toStringArray(ArrayList<String> vals) {
			String[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new String[vals.size()];
				for (int i=0; i<vals.size(); i++) {
					casts[i] = vals.get(i);
				}
			}
			return casts;
		}
		
		public static File[] toFileArray(ArrayList<File> vals) {
			File[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new File[vals.size()];
				for (int i=0; i<vals.size(); i++) {
					casts[i] = vals.get(i);
				}
			}
			return casts;
		}

		/**
		 * concat for File lists relies on this; null input gives null.
		 */
		public static ArrayList<File> toFileArrayList(File[] vals) {
			ArrayList<File> array = null;
			if (vals == null) {
				array = null;
			} else {
				array = new ArrayList<File>();
				for (File val : vals) {
					array.add(val);
				}
			}
			return array;
		}

		
		public static ArrayList<Context> toContextArrayList(Context[] vals) {
			ArrayList<Context> casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new ArrayList<Context>();
				for (Context val : vals) {
					casts.add(val);
				}
			}
			return casts;
		}
		
		/**
		 * inArray for Context lists relies on this conversion.
		 */
		public static Context[] toContextArray(ArrayList<Context> vals) {
			Context[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new Context[vals.size()];
				for (int i=0; i<vals.size(); i++) {
					casts[i] = vals.get(i);
				}
			}
			return casts;
		}
		
		/**
		 * inArray for View lists relies on this conversion.
		 */
		public static View[] toViewArray(ArrayList<View> vals) {
			View[] casts = null;
			if (vals == null) {
				casts = null;
			} else {
				casts = new View[vals.size()];
				for (int i=0; i<vals.size(); i++) {
					casts[i] = vals.get(i);
				}
			}
			return casts;
		}
		
		public static ArrayList<View> toViewArrayList(View[] vals) {
			ArrayList<View> array = null;
			if (vals == null) {
				array = null;
			} else {
				array = new ArrayList<View>();
				for (View val : vals) {
					array.add(val);
				}
			}
			return array;
		}
	}
	
	/**
	 * Each method copies a table's keys into an array sized by size(), in the key-set iterator's
	 * order, which Hashtable does not specify; the table must not be null.
	 */
	public static class Keys {
		public static Integer[] getInteger(Hashtable<Integer, ?> hashtable) {
			Iterator<Integer> ite = hashtable.keySet().iterator();
			Integer[] keys = new Integer[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static String[] getString(Hashtable<String, ?> hashtable) {
			Iterator<String> ite = hashtable.keySet().iterator();
			String[] keys = new String[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static SensorEventListener[] getSentorEventListener(Hashtable<SensorEventListener, ?> hashtable) {
			Iterator<SensorEventListener> ite = hashtable.keySet().iterator();
			SensorEventListener[] keys = new SensorEventListener[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static String[] getString(Map<String, ?> maps) {
			// Accepts any Map, so the key order is whatever that Map's key set iterates in.
			Iterator<String> ite = maps.keySet().iterator();
			String[] keys = new String[maps.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static Thread[] getThread(Hashtable<Thread, ?> hashtable) {
			Iterator<Thread> ite = hashtable.keySet().iterator();
			Thread[] keys = new Thread[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static Handler[] getHandler(Hashtable<Handler, ?> hashtable) {
			Iterator<Handler> ite = hashtable.keySet().iterator();
			Handler[] keys = new Handler[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static Context[] getContext(Hashtable<Context, ?> hashtable) {
			Iterator<Context> ite = hashtable.keySet().iterator();
			Context[] keys = new Context[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
		
		public static View[] getView(Hashtable<View, ?> hashtable) {
			Iterator<View> ite = hashtable.keySet().iterator();
			View[] keys = new View[hashtable.size()];
			int i=0;
			while (ite.hasNext()) {
				keys[i++] = ite.next();
			}
			return keys;
		}
	}

	/**
	 * その配列を、シャッフルをかけた配列に変換する
	 * @param in
	 * @return
	 */
	public static int[] shuffle(int[] in) {
		// The input is copied first so the caller's array stays unchanged; a null array returns
		// null.
		if (in != null) {
			int[] out = new int[in.length];
			for (int i=0; i<in.length; i++) {
				out[i] = in[i];
			}
			// Each position i is swapped with a position chosen as MathUtil.rand() modulo the
			// length, e.g. with length 3 out[0] swaps with out[rand % 3]. For an empty array the
			// loop never runs, so no modulo by zero happens.
			for (int i=0; i<out.length; i++) {
				int j = MathUtil.rand() % out.length;
				int p = out[j];
				out[j] = out[i];
				out[i] = p;
			}
			return out;
		} else {
			return null;
		}
	}
	
	public static String[] shuffle(String[] in) {
		// Same copy-then-swap scheme as the int version, moving String references.
		if (in != null) {
			String[] out = new String[in.length];
			for (int i=0; i<in.length; i++) {
				out[i] = in[i];
			}
			for (int i=0; i<out.length; i++) {
				int j = MathUtil.rand() % out.length;
				String p = out[j];
				out[j] = out[i];
				out[i] = p;
			}
			return out;
		} else {
			return null;
		}
	}
	
	public static HashMapEX[] shuffle(HashMapEX[] array) {
		Logger.trace(String.format("[%s::%s] begin.", "HashtableEX", "shuffle"));

		// Elements are not swapped directly: an index array 0..n-1 is shuffled by the int overload
		// and the elements are picked in that order, e.g. indexes {2,0,1} give {array[2],
		// array[0], array[1]}. The array must not be null.
		int[] indexes = new int[array.length];
		for (int i=0; i<array.length; i++) {
			indexes[i] = i;
		}
		indexes = ArrayUtil.shuffle(indexes);
		
		// Adding HashMapEX values here compiles only because HashMapEX is a HashMap<String,
		// String>; the same instances come back out through toArray.
		List<HashMap<String, String>> random = new ArrayList<HashMap<String, String>>();
		for (int i=0; i<array.length; i++) {
			random.add(array[indexes[i]]);
			Logger.trace(String.format("[%s::%s] index '%d' added.",
					"HashtableEX",
					"shuffle",
					indexes[i]));
		}
		
		Logger.trace(String.format("[%s::%s] end.", "HashtableEX", "shuffle"));
		return random.toArray(new HashMapEX[0]);		
	}
	
	public static Hashtable<String, String>[] shuffle(Hashtable<String, String>[] array) {
		Logger.trace(String.format("[%s::%s] begin.", "HashtableEX", "shuffle"));

		// Same index-permutation scheme, for Hashtable arrays.
		int[] indexes = new int[array.length];
		for (int i=0; i<array.length; i++) {
			indexes[i] = i;
		}
		indexes = ArrayUtil.shuffle(indexes);
		
		List<Hashtable<String, String>> random = new ArrayList<Hashtable<String, String>>();
		for (int i=0; i<array.length; i++) {
			random.add(array[indexes[i]]);
			Logger.trace(String.format("[%s::%s] index '%d' added.",
					"HashtableEX",
					"shuffle",
					indexes[i]));
		}
		
		Logger.trace(String.format("[%s::%s] end.", "HashtableEX", "shuffle"));
		// The result array is created as a raw Hashtable[] and returned under the generic type.
		return random.toArray(new Hashtable[0]);		
	}
}
