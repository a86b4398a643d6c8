/*
 * Performs a GET by turning the stored params into a query string, connecting, and reading the
 * whole body into result. It then disconnects and returns a copy of those bytes.
 */
package net.melbeza.android.net;

import net.melbeza.android.HashMapEX;
import net.melbeza.android.Logger;
import net.melbeza.android.StringUtil;

public class NetUtilGetSupport extends NetUtilPostSupport {
	
	public byte[] get(String url){
		byte[] result = null;
		setMethod("GET");
		String queryString = this.getQueryString();
		if(!StringUtil.empty(queryString)){
			url = String.format("%s?%s", url, queryString);
		}
		if(!connect(url)){		//接続。
	        Logger.error(this, "get", "failed to connect.");
		}else if(!readAll()){	//リード。
	        Logger.error(this, "get", "failed to read.");
		}else{					//切断。
			disconnect();
			result = this.result.toByteArray();
		}
		return result;
	}
	
	public String getString(String url){
		byte[] data = get(url);
		if(data == null){
			// Null is passed on when connecting or reading failed, so callers can tell failure
			// from an empty body.
			return null;
		}
		return StringUtil.get(data);
	}
	
	protected String getQueryString(){
		HashMapEX get = new HashMapEX();
		for(String key : params.getKeys()){
			// Keys with a registered MIME type, and keys holding nested maps, are left out of the
			// query.
			if(mimes.has(key) || params.isHashMapEX(key)){
				continue;
			}
			get.set(key, params.getString(key));
		}
		return get.getQuery(true);
	}
}
