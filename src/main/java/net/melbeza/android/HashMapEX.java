package net.melbeza.android;

import android.content.ContentValues;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * A string-keyed map built from many sources. A null source leaves it empty.
 */
public class HashMapEX
extends HashMapEXLocationSupport
{

	public HashMapEX() {
		super();
	}

	/**
	 * constructor by string value map
	 * @param map
	 */
	public HashMapEX(Map<String, String> map) {
		super();
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				// Values go through put, so null values are stored as "".
				put(key, map.get(key));
			}
		}
	}

	/**
	 * constructor by string value map
	 * @param data
	 */
	public HashMapEX(HashMapEX data) {
		super();
		// A null or empty source gives an empty copy.
		if (!empty(data)) {
			String[] keys = data.getKeys();
			for (String key : keys) {
				put(key, data.get(key));
			}
		}
	}

	/**
	 * constructor by string value hash map
	 * @param map
	 */
	public HashMapEX(HashMap<String, String> map) {
		super();
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				put(key, map.get(key));
			}
		}
	}

	/**
	 * constructor by rect param
	 * @param rect
	 */
	public HashMapEX(Rect rect) {
		super();
		if (rect != null) {
			set("left", rect.left);
			set("top", rect.top);
			set("right", rect.right);
			set("bottom", rect.bottom);
		}
	}

	/**
	 * @param list
	 */
	public HashMapEX(ArrayList<String> list) {
		super();
		if (list != null) {
			// Each list index is passed as the key for its element.
			for (int i = 0; i < list.size(); i ++) {
				set(i, list.get(i));
			}
		}
	}

	/**
	 * @param list
	 */
	public HashMapEX(String[] list) {
		super();
		if (list != null) {
			for (int i = 0; i < list.length; i ++) {
				set(i, list[i]);
			}
		}
	}

	/**
	 * @param attrs
	 */
	public HashMapEX(AttributeSet attrs) {
		super();
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i ++) {
				set(attrs.getAttributeName(i), attrs.getAttributeValue(i));
			}
		}
	}

	/**
	 * @param text in JSON format
	 */
	public HashMapEX(byte[] text) {
		super();
		if (text != null) {
			// The bytes are decoded with the platform default charset before being parsed as JSON.
			String json = new String(text, 0, text.length);
			setJSON(json);
		}
	}

	/**
	 * @param text in JSON format
	 */
	public HashMapEX(String text) {
		super();
		setJSON(text);
	}

	/**
	 * @param json
	 */
	public HashMapEX(JSONArray json) {
		super();
		set(json);
	}

	/**
	 * @param json
	 */
	public HashMapEX(JSONObject json) {
		super();
		set(json);
	}

	/**
	 * @param xml
	 */
	public HashMapEX(XmlResourceParser xml) {
		super();
		if (xml != null) {
			try {
				int eventType = xml.getEventType();
				// Walks the top level only. Each element is read recursively by xml(), and
				// repeated tag names get distinct keys from xmlKey.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						//do nothing
						break;
					case XmlPullParser.END_DOCUMENT:
						//do nothing
						break;
					case XmlPullParser.START_TAG:
						String key = xmlKey(this, xml);
						// xml() consumes the element, so the outer next() continues after it.
						HashMapEX dat = xml(xml);
						set(key, dat);
						break;
					}
					eventType = xml.next();
				}
			} catch (Exception e) {
				// A parse error keeps whatever entries were read before it.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param key
	 * @param val
	 */
	public HashMapEX(String key, int val) {
		set(key, val);
	}

	/**
	 * @param key
	 * @param val
	 */
	public HashMapEX(String key, String val) {
		set(key, val);
	}

	/**
	 * @param key
	 * @param val
	 */
	public HashMapEX(String key, boolean val) {
		set(key, val);
	}

	/**
	 * merge given data
	 * @param data1
	 * @param data2
	 * @return
	 */
	public static HashMapEX merge(HashMapEX data1, HashMapEX data2) {
		HashMapEX data;
		// Always returns a new map and leaves the inputs unchanged. On duplicate keys data2 wins.
		// Two null inputs give an empty map.
		if (empty(data1)) {
			data = new HashMapEX(data2);
		} else {
			data = new HashMapEX(data1);
			data.merge(data2);
		}
		return data;
	}

	/**
	 * merge given json data
	 * @param json
	 * @return
	 */
	public boolean merge(String json) {
		// The JSON is parsed into a temporary map, then merged in.
		return merge(new HashMapEX(json));
	}

	/**
	 * merge given data
	 * @param params
	 * @return
	 */
	public boolean merge(HashMapEX params) {
		// Incoming values overwrite existing keys. A null argument returns false; an empty one
		// returns true.
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				put(key, params.get(key));
			}
			return true;
		}
		return false;
	}

	/**
	 * get HashTable object
	 * @return
	 */
	public Hashtable<String, String> getHashtable() {

		Hashtable<String, String> result = new Hashtable<String, String>();
		String[] keys = getKeys();

		for (String key : keys) {
			result.put(key, getString(key));
		}

		return result;
	}

	/**
	 * get ContentValues object
	 * @return
	 */
	public ContentValues getContentValue() {

		ContentValues result = new ContentValues();
		String[] keys = getKeys();

		for (String key : keys) {
			result.put(key, getString(key));
		}

		return result;
	}

	/**
	 * get Bundle object
	 * @return
	 */
	public Bundle getBundle() {

		Bundle result = new Bundle();
		String[] keys = getKeys();

		for (String key : keys) {
			result.putString(key, getString(key));
		}

		return result;
	}

	/**
	 * check empty or not
	 * @param objs
	 * @return
	 */
	public static boolean empty(HashMapEX[] objs) {
		return (objs == null) || (objs.length == 0);
	}

	/**
	 * check empty or not
	 * @param obj
	 * @return
	 */
	public static boolean empty(HashMapEX obj) {
		return (obj == null)
				? true
				: obj.isEmpty();
	}

	/**
	 * check xml tag duplicate or not
	 * @param dat
	 * @param xml
	 * @return
	 */
	private String xmlKey(HashMapEX dat, XmlResourceParser xml) {
		String key = xml.getName();
		// On the first repeat, the earlier entry is copied to name#0 while the plain name stays.
		// Three <item> tags give "item", "item#0", "item#1" and "item#2", with "item.count" set to
		// 3.
		if (dat.containsKey(xml.getName())) {
			if (!dat.containsKey(String.format("%s#%d", xml.getName(), 0))) {
				dat.set(String.format("%s#%d", xml.getName(), 0), dat.getHashMapEX(xml.getName()));
			}
			int cnt = 1;
			while (dat.containsKey(String.format("%s#%d", xml.getName(), cnt))) {
				cnt ++;
			}
			dat.set(String.format("%s.count", xml.getName()), cnt + 1);
			key = String.format("%s#%d", xml.getName(), cnt);
		}
		return key;
	}

	/**
	 * internal method to expand xml
	 * @param xml
	 * @return
	 */
	private HashMapEX xml(XmlResourceParser xml) {

		HashMapEX result = new HashMapEX();

		try {
			String startTag = xml.getName();
			int eventType = xml.getEventType();
			// Must be called on a START_TAG. The element's attributes become plain keys of the
			// result.
			if (eventType != XmlPullParser.START_TAG) {
				Logger.error(this, "xml", "eventType is not START_TAG.");
			} else {
				for (int i = 0; i < xml.getAttributeCount(); i ++) {
					Logger.trace(this, "xml", "key '%s', val '%s' is set.", xml.getAttributeName(i), xml.getAttributeValue(i));
					result.set(xml.getAttributeName(i), xml.getAttributeValue(i));
				}
				eventType = xml.next();
				while (eventType != XmlPullParser.END_TAG || startTag != xml.getName()) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String key = xmlKey(result, xml);
						HashMapEX dat = xml(xml);
						result.set(key, dat);
						break;
					case XmlPullParser.TEXT:
						// Text is stored under ".", and a later text event overwrites an earlier
						// one.
						result.set(".", xml.getText());
						break;
					case XmlPullParser.END_DOCUMENT:
						//do nothing
						break;
					}
					eventType = xml.next();
				}
			}
		} catch (Exception e) { result = null; Logger.error(this, "xml", "eventType is not START_TAG."); }

		return result;
	}

}
