/*
 * Stores request parameters, per-key MIME types and filenames in maps that subclasses read when
 * building a request. Setting a MIME type for a key keeps that key out of the GET query string.
 */
package net.melbeza.android.net;

import net.melbeza.android.HashMapEX;

public class NetUtilRequestSupport extends NetUtilPropertySupport {
	
	protected HashMapEX	filenames = new HashMapEX();
	protected HashMapEX	mimes = new HashMapEX();
	protected HashMapEX	params = new HashMapEX();
	
	public void	setMime(String key, String mime){
		mimes.set(key, mime);
	}
	
	public boolean setParam(String key, int val){
		params.set(key, val);
		// The int, long and String overloads always report true; only the map merge can report
		// failure.
		return true;
	}
	
	public boolean setParam(String key, long val){
		params.set(key, val);
		return true;
	}
	
	public boolean setParam(String key, String val){
		params.set(key, val);
		return true;
	}
	
	public boolean setParam(HashMapEX params){
		return this.params.merge(params);
	}
}
