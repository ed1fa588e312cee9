// Stand-in for the Open Mobile API (org.simalliance.openmobileapi): never opened, as no secure element is present.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

	Session() {
	}

	public Channel openLogicalChannel(byte[] aid) throws IOException {
		throw new IOException("Secure element not present");
	}

	public void closeChannels() {
	}

	public void close() {
	}
}
