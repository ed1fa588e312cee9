// Stand-in for the Open Mobile API (org.simalliance.openmobileapi): never opened, as no secure element is present.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {

	private boolean closed;

	Channel() {
	}

	public byte[] transmit(byte[] command) throws IOException {
		// Throws IOException even after close(), where the API throws IllegalStateException.
		throw new IOException("Secure element not present");
	}

	public byte[] getSelectResponse() {
		return null;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isBasicChannel() {
		return false;
	}

	public void close() {
		closed = true;
	}
}
