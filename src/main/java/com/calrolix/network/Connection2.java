/*
 * Stream connection contract: connect to an endpoint string, read and write through the returned
 * streams, then close.
 */
package com.calrolix.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection2 {

	public void connect( String endpoint ) throws IOException;
	public boolean isConnected();
	public void close();
	public InputStream getInputStream() throws IOException; 
	public OutputStream getOutputStream() throws IOException; 
	
}
