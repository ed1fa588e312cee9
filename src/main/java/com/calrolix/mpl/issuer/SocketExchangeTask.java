/*
 * Sends one request over a Connection2 and reads its response, acting itself as a TimerTask that
 * closes the connection after timeoutMillis. run sets timedOut before closing, so exchange can
 * report a timeout as MplException 8 and any other failure as IOException.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.network.Connection2;
import com.calrolix.mpl.exceptions.MplException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/** This class bundles a timer and a socket connection in a single class
 * to perform a request/response exchange with a timeout
 */
public class SocketExchangeTask extends TimerTask {
	private static final int BUFFER_SIZE = 4096;
	
	private final Connection2 connection;
	private final long timeoutMillis;
	private final Timer timer = new Timer();
	private boolean timedOut = false;

	public SocketExchangeTask(Connection2 connection,long timeoutMillis){
		this.connection = connection;
		this.timeoutMillis = timeoutMillis;
	}
	
	private byte[] readResponse() throws IOException{
		InputStream inbound = connection.getInputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		byte[] response = null;
		int offset = 0;
		while (true){
			// A read that fills the whole 4096-byte buffer means more follows, and any shorter
			// read ends the response. So 5000 bytes read as 4096 then 904 return all 5000.
			int read = inbound.read(buffer);
			if (read<0){
				throw new IOException("Socket closed");
			}
			byte[] tmp;
			if (offset==0){
				tmp = new byte[read];
			} else {
				tmp = new byte[offset+read];
				System.arraycopy(response, 0, tmp, 0, offset);
			}
			System.arraycopy(buffer, 0, tmp, offset, read);
			response = tmp;
			offset += read;
			if (read != BUFFER_SIZE){
				break;
			}
		}
		return response;
	}
	
	public byte[] exchange(byte[] buffer)throws MplException, IOException{
		try{
			// A TimerTask can be scheduled only once, and finally cancels the Timer, so each
			// instance handles one exchange.
			timer.schedule(this, timeoutMillis);
			OutputStream outbound = connection.getOutputStream();
			outbound.write(buffer);
			outbound.flush();
			return readResponse();
		} catch (Exception e){ 
			if (timedOut){
				throw new MplException(8);
			}
			throw new IOException(e.toString());  
		} finally {
			timer.cancel();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		timedOut=true;
		try{
			connection.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
