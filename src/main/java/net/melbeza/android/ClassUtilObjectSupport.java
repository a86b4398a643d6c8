package net.melbeza.android;

import java.lang.reflect.Field;

public class ClassUtilObjectSupport extends ClassUtilIntegerSupport {

	/**
	 * !! method:field !!
	 * check public object field exist or not
	 * @param cls
	 * @param key
	 * @return
	 */
	public static boolean has(Class cls, String key) {
		// Public fields, inherited ones included, are tried before fields declared on cls itself.
		// cls is passed as the target object, which Field.get ignores for static fields.
		return hasField(cls, key)
				? has(cls, getField(cls, key))
				: hasDeclaredField(cls, key)
						? has(cls, getDeclaredField(cls, key))
						: false;	
	}

	/**
	 * !! method:field !!
	 * check public object field exist or not
	 * @param obj
	 * @param field
	 * @return
	 */
	public static boolean has(Object obj, Field field) {

		boolean result = false;

		try {
			// Readable means the read did not throw. Any access failure gives false.
			field.get(obj);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * !! method:field !!
	 * get protected/public field object
	 * @param obj
	 * @param field
	 * @return
	 */
	public static Object get(Object obj, Field field) {

		Object result = null;

		try {
			// Null is returned both on failure and when the field holds null, so callers cannot
			// tell the two apart.
			result = field.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * get public object field
	 * @param obj
	 * @param key
	 * @return
	 */
	public static Object get(Object obj, String key) {

		Object result = null;

		// Same lookup order as has(Class, String): the public field first, then the declared
		// field.
		if (hasField(obj, key)) {
			result = get(obj, getField(obj, key));
		} else if (hasDeclaredField(obj, key)) {
			result = get(obj, getDeclaredField(obj, key));
		} else {
			Logger.error(ClassUtilObjectSupport.class, "get", "failed to get key '%s'.", key);
		}

		return result;
	}

	/**
	 * !! method:field !!
	 * set protected/public field object
	 * @param obj
	 * @param field
	 * @param value
	 * @return
	 */
	public static boolean set(Object obj, Field field, Object value) {

		boolean result = false;

		try {
			field.set(obj, value);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
