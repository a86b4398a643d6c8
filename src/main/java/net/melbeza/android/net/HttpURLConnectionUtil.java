/*
 * Static wrappers over HttpURLConnection calls that catch any Exception and report failure as
 * false, 0 or null instead of throwing. The has* checks call the same getters as the get* methods.
 * So getInputOrErrorStream asks for the input stream once to test it and again to return it.
 */
package net.melbeza.android.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpURLConnectionUtil {
	
	public static boolean setRequestMethod(HttpURLConnection httpURLConnection, String method){
		boolean result = false;
		try {
			httpURLConnection.setRequestMethod(method);
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static boolean disconnect(HttpURLConnection httpURLConnection){
		boolean result = false;
		try {
			httpURLConnection.disconnect();
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static boolean connect(HttpURLConnection httpURLConnection){
		boolean result = false;
		try {
			httpURLConnection.connect();
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * A result of 0 means the call threw, because real status codes are positive; a -1 from the
	 * connection is passed through unchanged.
	 */
	public static int getResponseCode(HttpURLConnection httpURLConnection){
		int responseCode = 0;
		try {
			responseCode = httpURLConnection.getResponseCode();
		} catch (Exception ex) {
		}
		return responseCode;
	}
	
	public static InputStream getInputOrErrorStream(HttpURLConnection httpURLConnection){
		// Falls back to the error stream when getInputStream throws or yields null; the returned
		// stream may still be null if neither exists.
		return hasInputStream(httpURLConnection) ? getInputStream(httpURLConnection) : getErrorStream(httpURLConnection);
	}
	
	public static boolean hasInputOrErrorStream(HttpURLConnection httpURLConnection){
		// The error stream is only checked when no input stream could be obtained.
		return hasInputStream(httpURLConnection) ? true : hasErrorStream(httpURLConnection);
	}
	
	public static InputStream getInputStream(HttpURLConnection httpURLConnection){
		InputStream inputStream = null;
		try {
			inputStream = httpURLConnection.getInputStream();
		} catch (Exception ex) {
		}
		return inputStream;
	}
	
	public static boolean hasInputStream(HttpURLConnection httpURLConnection){
		boolean result = false;
		try {
			// The stream is fetched only to test it for null; it is not returned.
			InputStream inputStream = httpURLConnection.getInputStream();
			if(inputStream != null){
				result = true;
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static InputStream getErrorStream(HttpURLConnection httpURLConnection){
		InputStream errorStream = null;
		try {
			errorStream = httpURLConnection.getErrorStream();
		} catch (Exception ex) {
		}
		return errorStream;
	}
	
	public static boolean hasErrorStream(HttpURLConnection httpURLConnection){
		boolean result = false;
		try {
			InputStream inputStream = httpURLConnection.getErrorStream();
			if(inputStream != null){
				result = true;
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static OutputStream getOutputStream(HttpURLConnection httpURLConnection){
		OutputStream out = null;
		try {
			// Null here also covers a connection that does not allow output, since getOutputStream
			// throws in that case.
			out = httpURLConnection.getOutputStream();
		} catch (Exception ex) {
		}
		return out;
	}
}
