/*
 * Wraps the profile bytes as given, without copying, and reads one capability bit from them.
 */
package com.calrolix.mpl.mchip;

/**
 * Application Interchange Profile bytes.
 */
public class InterchangeProfile {

	byte[] bytes;

	public InterchangeProfile(byte[] ba) {
		bytes = ba;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public boolean isVerificationSupported() {
		// Tests 0x10 in the second byte, so the array needs at least two bytes.
		return (bytes[1] & 16) != 0;
	}
}
