package net.melbeza.android.net;

import java.io.InputStream;

import net.melbeza.android.HashMapEX;

/**
 * One HTTP exchange at a time over HttpURLConnection: connect, read, disconnect. The response
 * code stays readable after disconnect.
 */
public class HTTPUtil extends HTTPUtilPropertySupport {

	protected String		method			= "GET";
	protected HashMapEX		requestHeader	= new HashMapEX();
	protected InputStream	inputStream		= null;
	protected int			responseCode	= 0;

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Merged into the headers sent by the next connect.
	 */
	public void setRequestHeader(HashMapEX header) {
		requestHeader.merge(header);
	}

	public boolean connect(String url) {
		this.url = url;
		inputStream = null;
		responseCode = 0;
		httpURLConnection = URLUtil.openConnection(url);
		if (httpURLConnection == null || !HttpURLConnectionUtil.setRequestMethod(httpURLConnection, method)) {
			return false;
		}
		for (String key : requestHeader.getKeys()) {
			httpURLConnection.setRequestProperty(key, requestHeader.getString(key));
		}
		httpURLConnection.setDoOutput("POST".equals(method));
		return HttpURLConnectionUtil.connect(httpURLConnection);
	}

	public void disconnect() {
		responseCode = getResponseCode();
		HttpURLConnectionUtil.disconnect(httpURLConnection);
		httpURLConnection = null;
	}

	/**
	 * The code of the current connection, or of the last one after disconnect; 0 if none came.
	 */
	public int getResponseCode() {
		return isConnected() ? HttpURLConnectionUtil.getResponseCode(httpURLConnection) : responseCode;
	}

	/**
	 * Reads the next bytes of the response (or its error body) into buffer. Returns their
	 * count, or -1 at the end, when there is no body and on error.
	 */
	public int read() {
		try {
			if (inputStream == null) {
				inputStream = HttpURLConnectionUtil.getInputOrErrorStream(httpURLConnection);
			}
			return (inputStream == null) ? -1 : inputStream.read(buffer);
		} catch (Exception e) {
			return -1;
		}
	}
}
