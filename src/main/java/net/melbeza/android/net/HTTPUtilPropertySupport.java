/*
 * Holds the open connection, its URL and the shared read buffer for subclasses; a connection
 * counts as live only while its field is non-null.
 */
package net.melbeza.android.net;

import java.net.HttpURLConnection;

public class HTTPUtilPropertySupport {
	
	protected HttpURLConnection	httpURLConnection	= null;
	protected String			url					= null;
	protected byte[]			buffer				= new byte[0x20000];
	
	public void setBufferSize(int size){
		buffer = new byte[size];
	}
	
	public byte[] getBuffer(){
		return buffer;
	}
	
	public String getUrl(){
		return url;
	}
	
	public boolean isConnected(){
		return httpURLConnection != null;
	}
}
