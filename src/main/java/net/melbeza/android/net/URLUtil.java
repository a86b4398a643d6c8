/*
 * Builds a URL from a string and opens an HttpURLConnection on it, returning null instead of
 * throwing.
 */
package net.melbeza.android.net;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLUtil {
	
	public static URL get(String target){
		URL url = null;
		try {
			url = new URL(target);
		} catch (Exception ex) {
		}
		return url;
	}
	
	public static HttpURLConnection openConnection(String target){
		// A malformed string gives a null URL, which makes openConnection throw inside its catch;
		// a non-HTTP scheme fails the cast. Either way the result is null.
		return openConnection(get(target));
	}
	
	public static HttpURLConnection openConnection(URL url){
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection)url.openConnection();
		} catch (Exception ex) {
		}
		return httpURLConnection;
	}
}
