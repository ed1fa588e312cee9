package com.calrolix.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketConnection implements Connection2 {

	private static final String SCHEME = "socket://";
	
	private Socket socket;
	private ConnectivityManager connectivityManager;
	
	/**
	 * Milliseconds, used both as the connect timeout and as the read timeout on the socket.
	 */
	public static final int TIMEOUT = 20000;
	
	
	public SocketConnection( ConnectivityManager manager ) {
		connectivityManager = manager;
	}

	@Override
	public void connect(String endpoint) throws IOException {
		// The scheme check ignores case, but the host and port keep their original case.
		if(!endpoint.toLowerCase().startsWith(SCHEME))
			throw new IOException("Unsupported protocol");

		int l = "socket://".length();
		endpoint = endpoint.substring(l);

		int p = endpoint.indexOf(':');
		int port = -1;
		if(p == -1) {
			throw new IOException("No port specified");
		} else {
			String stringPort = endpoint.substring(p + 1, endpoint.length());
			port = Integer.parseInt(stringPort);
			endpoint = endpoint.substring(0, p);
		}

		socket = new Socket();
		// Reads that wait longer than TIMEOUT throw SocketTimeoutException.
		socket.setSoTimeout( TIMEOUT );
		
		SocketAddress sa = new InetSocketAddress( endpoint, port ); 
		socket.connect( sa, TIMEOUT );

	}
	
	// Reports whether the device has an active network, not the socket state
	@Override
	public boolean isConnected() {
		   NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		   return ( ( activeNetwork != null ) && ( activeNetwork.isConnectedOrConnecting() ) );
	}
	
	@Override
	public void close() {
		
		// Any failure is swallowed, including the exception raised when connect was never called
		// and socket is still null.
		try {
			socket.close();			
		} catch( Exception ignore ) {}
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}
	
}
