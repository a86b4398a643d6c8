/*
 * Collects a response body into a fresh in-memory stream by calling read() until it returns a
 * negative value. Each chunk is copied from the shared buffer.
 */
package net.melbeza.android.net;

import java.io.ByteArrayOutputStream;

import net.melbeza.android.Logger;

public class NetUtilPropertySupport extends HTTPUtil {
	
	protected ByteArrayOutputStream result = null;
	
	protected boolean readAll(){
		result = new ByteArrayOutputStream();
	    while(true){
	        int readSize = read();
	        if(readSize > -1){
	        	// readSize is the number of valid bytes this read left in buffer; a size of 0
	        	// writes nothing and the loop continues.
	        	result.write(buffer, 0, readSize);
	        }else{
			    return true;
	        }
	    }
	}
	
	public byte[] getResult(){
		// Null until readAll has run at least once.
		if(result == null){
			Logger.error(this, "getResult", "result is null.");
			return null;
		}
		return result.toByteArray();
	}
}
