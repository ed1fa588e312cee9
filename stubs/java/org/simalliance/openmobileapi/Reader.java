// Stand-in for the Open Mobile API (org.simalliance.openmobileapi): a reader with no secure element present.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {

	private final String name;

	Reader(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** No card is ever inserted on this device. */
	public boolean isSecureElementPresent() {
		return false;
	}

	public Session openSession() throws IOException {
		throw new IOException("Secure element not present in " + name);
	}

	public void closeSessions() {
	}

	@Override
	public String toString() {
		return name;
	}
}
