package net.melbeza.android;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reflection helpers for public methods. Failures come back as false or null instead of
 * exceptions, and null classes are logged.
 */
public class ClassUtilMethodSupport extends ClassUtilDeclaredFieldSupport {

	/**
	 * check method exist
	 * @param cls
	 * @param name
	 * @return
	 */
	public static boolean hasMethod(Class cls, String name) {

		boolean result = false;

		if (cls == null) {
			Logger.error(ClassUtilMethodSupport.class, "hasMethod", "clazz is null.");
		} else {
			try {
				// A null parameter-type array looks up a method with no parameters. Any lookup
				// failure, such as a missing method or a null name, leaves the result false.
				Method m = cls.getMethod(name, null);
				if (m != null) {
					result = true;
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * check method exist
	 * @param cls
	 * @param name
	 * @param clss
	 * @return
	 */
	public static boolean hasMethod(Class cls, String name, Class[] clss) {

		boolean result = false;

		if (cls == null) {
			Logger.error(ClassUtilMethodSupport.class, "hasMethod", "clazz is null.");
		} else {
			try {
				// Class.getMethod finds only public methods, inherited ones included, and the
				// parameter types must match exactly.
				Method m = cls.getMethod(name, clss);
				if (m != null) {
					result = true;
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * check method exist
	 * @param cls
	 * @param name
	 * @param objs
	 * @return
	 */
	public static boolean hasMethod(Class cls, String name, Object[] objs) {
		// Argument values are turned into parameter types by getClasses, so boxed values match
		// only primitive parameters.
		return hasMethod(cls, name, getClasses(objs));
	}

	/**
	 * check method exist
	 * @param obj
	 * @param name
	 * @return
	 */
	public static boolean hasMethod(Object obj, String name) {
		return obj == null
				? false
				: hasMethod(obj.getClass(), name);
	}

	/**
	 * check method exist
	 * @param obj
	 * @param name
	 * @param clss
	 * @return
	 */
	public static boolean hasMethod(Object obj, String name, Class[] clss) {
		return obj == null
				? false
				: hasMethod(obj.getClass(), name, clss);
	}

	/**
	 * check method exist
	 * @param obj
	 * @param name
	 * @param objs
	 * @return
	 */
	public static boolean hasMethod(Object obj, String name, Object[] objs) {
		return hasMethod(obj, name, getClasses(objs));
	}

	/**
	 * get method
	 * @param cls
	 * @param name
	 * @return
	 */
	public static Method getMethod(Class cls, String name) {

		Method result = null;

		// The existence check runs first so that a missing method is logged; the lookup itself
		// then runs a second time.
		if (!hasMethod(cls, name)) {
			Logger.error(ClassUtilMethodSupport.class, "getMethod", "method is not exist.");
		} else {
			try {
				result = cls.getMethod(name, null);
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * get method
	 * @param cls
	 * @param key
	 * @param clss
	 * @return
	 */
	public static Method getMethod(Class cls, String key, Class[] clss) {

		Method result = null;

		if (!hasMethod(cls, key, clss)) {
			Logger.error(ClassUtilMethodSupport.class, "getMethod", "method is not exist.");
		} else {
			try {
				result = cls.getMethod(key, clss);
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * get method
	 * @param cls
	 * @param key
	 * @param objs
	 * @return
	 */
	public static Method getMethod(Class cls, String key, Object[] objs) {
		return getMethod(cls, key, getClasses(objs));
	}

	/**
	 * get method
	 * @param obj
	 * @param name
	 * @return
	 */
	public static Method getMethod(Object obj, String name) {
		return obj == null
				? null
				: getMethod(obj.getClass(), name);
	}

	/**
	 * get method
	 * @param obj
	 * @param key
	 * @param clss
	 * @return
	 */
	public static Method getMethod(Object obj, String key, Class[] clss) {
		return obj == null
				? null
				: getMethod(obj.getClass(), key, clss);
	}

	/**
	 * get method
	 * @param obj
	 * @param key
	 * @param objs
	 * @return
	 */
	public static Method getMethod(Object obj, String key, Object[] objs) {
		return getMethod(obj, key, getClasses(objs));
	}

	/**
	 * Boxed primitives map to the primitive class, e.g. Integer 5 gives int.class. Null entries
	 * are skipped, so {1, null, "a"} gives {int, String} and later positions shift. objs itself
	 * must not be null.
	 */
	protected static Class[] getClasses(Object... objs) {

		ArrayList<Class> params = new ArrayList<Class>();

		for (int i = 0; i < objs.length; i ++) {
			if (objs[i] == null) {
				Logger.trace(ClassUtilMethodSupport.class, "buildParam", "object index '%d' is null.", i);
			} else {
				if ((objs[i] instanceof Boolean)) {
					params.add(boolean.class);
				} else if ((objs[i] instanceof Character)) {
					params.add(char.class);
				} else if ((objs[i] instanceof Byte)) {
					params.add(byte.class);
				} else if ((objs[i] instanceof Short)) {
					params.add(short.class);
				} else if ((objs[i] instanceof Integer)) {
					params.add(int.class);
				} else if ((objs[i] instanceof Long)) {
					params.add(long.class);
				} else if ((objs[i] instanceof Float)) {
					params.add(float.class);
				} else if ((objs[i] instanceof Double)) {
					params.add(double.class);
				} else if ((objs[i] instanceof Void)) {
					params.add(void.class);
				} else {
					// Other values use their exact runtime class, so they do not match a method
					// whose parameter is declared as a supertype.
					params.add(objs[i].getClass());
				}
				Logger.trace(ClassUtilMethodSupport.class, "buildParam", "object '%d' is class of '%s'.", 
						i, objs[i].getClass().getName());
			}
		}

		return params.toArray(new Class[0]);
	}

}
