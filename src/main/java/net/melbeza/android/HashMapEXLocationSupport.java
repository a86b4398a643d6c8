package net.melbeza.android;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Typed setters and getters, JSON in and out and query strings. Every value is kept as text; a
 * nested map or a JSON object or array is kept as its JSON text.
 */
public class HashMapEXLocationSupport
extends HashMapEXBase
{

	private static final long serialVersionUID = 1L;

	public HashMapEXLocationSupport() {
		super();
	}

	public void set(String key, String val) {
		put(key, val);
	}

	public void set(int key, String val) {
		put(key, val);
	}

	public void set(String key, int val) {
		put(key, String.valueOf(val));
	}

	public void set(String key, long val) {
		put(key, String.valueOf(val));
	}

	public void set(String key, boolean val) {
		put(key, String.valueOf(val));
	}

	public void set(String key, HashMapEX val) {
		put(key, (val == null) ? null : val.getJSON());
	}

	public void set(int key, HashMapEX val) {
		put(key, (val == null) ? null : val.getJSON());
	}

	/**
	 * Loads the elements under their indexes "0", "1", ...
	 */
	public void set(JSONArray json) {
		if (json != null) {
			for (int i = 0; i < json.length(); i ++) {
				put(i, text(json.opt(i)));
			}
		}
	}

	public void set(JSONObject json) {
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				put(key, text(json.opt(key)));
			}
		}
	}

	/**
	 * Loads a JSON object or array; null or malformed text loads nothing.
	 */
	public void setJSON(String text) {
		Object json = parse(text);
		if (json instanceof JSONObject) {
			set((JSONObject) json);
		} else if (json instanceof JSONArray) {
			set((JSONArray) json);
		} else if (text != null) {
			Logger.error(this, "setJSON", "'%s' is not a JSON object or array.", text);
		}
	}

	/**
	 * JSON object text; values that hold JSON objects or arrays are written as such, so
	 * setJSON reads the text back into the same entries.
	 */
	public String getJSON() {
		JSONObject json = new JSONObject();
		try {
			for (String key : getKeys()) {
				Object val = parse(get(key));
				json.put(key, (val == null) ? get(key) : val);
			}
		} catch (JSONException e) {
			Logger.error(this, "getJSON", "%s", e);
		}
		return json.toString();
	}

	public String getString(String key) {
		return get(key);
	}

	public boolean isHashMapEX(String key) {
		return parse(get(key)) != null;
	}

	public HashMapEX getHashMapEX(String key) {
		return new HashMapEX(get(key));
	}

	public HashMapEX[] getHashMapEXArray() {
		return getHashMapEXArrayList().toArray(new HashMapEX[0]);
	}

	/**
	 * Each value read as a map, in the order of the entries.
	 */
	public ArrayList<HashMapEX> getHashMapEXArrayList() {
		ArrayList<HashMapEX> result = new ArrayList<HashMapEX>();
		for (String val : getValues()) {
			result.add(new HashMapEX(val));
		}
		return result;
	}

	/**
	 * "key=val&key=val"; with encode, keys and values are URL-encoded in UTF-8.
	 */
	public String getQuery(boolean encode) {
		StringBuilder query = new StringBuilder();
		for (String key : getKeys()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode ? encode(key) : key).append('=').append(encode ? encode(get(key)) : get(key));
		}
		return query.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Text of a JSON value; null becomes "".
	 */
	private static String text(Object val) {
		return (val == null || val == JSONObject.NULL) ? "" : val.toString();
	}

	/**
	 * The JSONObject or JSONArray that text holds, or null.
	 */
	private static Object parse(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
			return null;
		}
		try {
			return new JSONTokener(trimmed).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}
}
