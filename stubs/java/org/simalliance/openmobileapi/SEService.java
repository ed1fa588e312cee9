// Stand-in for the Open Mobile API (org.simalliance.openmobileapi): a device with no secure element.
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The service "binds" at once: serviceConnected is posted to the main looper after construction,
 * as a bound service would call back. It offers one reader, "SIM1", with no secure element in it.
 */
public class SEService {

	public interface CallBack {
		void serviceConnected(SEService service);
	}

	private volatile boolean connected;
	private final Reader[] readers;

	public SEService(Context context, final CallBack listener) {
		this.readers = new Reader[] { new Reader("SIM1") };
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				if (listener != null) {
					listener.serviceConnected(SEService.this);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public Reader[] getReaders() {
		if (!connected) throw new IllegalStateException("service not connected to system");
		return readers.clone();
	}

	public void shutdown() {
		// Only clears the flag, while the API also closes all reader sessions and unbinds.
		connected = false;
	}
}
