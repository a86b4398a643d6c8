package net.melbeza.android;

import java.util.LinkedHashMap;

/**
 * Keeps insertion order, so getKeys and the exports list entries in the order they were put.
 */
public class HashMapEXBase
extends LinkedHashMap<String, String>
{

	private static final long serialVersionUID = 1L;

	public HashMapEXBase() {
		super();
	}

	/**
	 * get string array of key
	 * @return
	 */
	public String[] getKeys() {
		return keySet().toArray(new String[0]);
	}

	/**
	 * get string array of value
	 * @return
	 */
	public String[] getValues() {
		return values().toArray(new String[0]);
	}

	public boolean has(int key) {
		return has(String.format("%d", key));
	}

	public boolean has(String key) {
		// A null key gives false instead of being looked up, although LinkedHashMap itself accepts
		// a null key.
		return (key == null) ? false : super.containsKey(key);
	}

	public String put(int key, String val) {
		// The int key is stored as decimal text, so put(3, v) and put("3", v) write the same
		// entry.
		return put(String.format("%d", key), val);
	}

	/**
	 * convert null (empty) values into zero length string
	 */
	@Override
	public String put(String key, String val) {
		// A null value is stored as "", so this put never maps a key to null.
		return super.put(key, (val == null) ? "" : val);
	}

	public String remove(int key) {
		return super.remove(String.format("%d", key));
	}

	/**
	 * copy data
	 * @return
	 */
	public HashMapEX copy() {
		return new HashMapEX(this);
	}

}
