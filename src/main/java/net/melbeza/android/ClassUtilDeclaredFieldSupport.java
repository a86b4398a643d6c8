package net.melbeza.android;

import java.lang.reflect.Field;

/**
 * Field lookups. Failures come back as false or null instead of exceptions.
 */
public class ClassUtilDeclaredFieldSupport {

	/**
	 * check public field exist, inherited ones included
	 */
	public static boolean hasField(Class cls, String key) {
		return getField(cls, key) != null;
	}

	public static boolean hasField(Object obj, String key) {
		return (obj == null) ? false : hasField(obj.getClass(), key);
	}

	public static Field getField(Class cls, String key) {
		try {
			return cls.getField(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static Field getField(Object obj, String key) {
		return (obj == null) ? null : getField(obj.getClass(), key);
	}

	/**
	 * check field declared on the class itself exist, whatever its access
	 */
	public static boolean hasDeclaredField(Class cls, String key) {
		return getDeclaredField(cls, key) != null;
	}

	public static boolean hasDeclaredField(Object obj, String key) {
		return (obj == null) ? false : hasDeclaredField(obj.getClass(), key);
	}

	/**
	 * The field is made accessible, so protected and private ones can be read.
	 */
	public static Field getDeclaredField(Class cls, String key) {
		try {
			Field field = cls.getDeclaredField(key);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			return null;
		}
	}

	public static Field getDeclaredField(Object obj, String key) {
		return (obj == null) ? null : getDeclaredField(obj.getClass(), key);
	}
}
