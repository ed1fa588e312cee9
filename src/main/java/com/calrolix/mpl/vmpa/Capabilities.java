/*
 * Wraps the capability bytes and answers each flag through isSet, which treats a missing byte as
 * clear; VmpaCapabilities reads byte 2 with the same helper.
 */
package com.calrolix.mpl.vmpa;

/**
 * Issuer update and DPA capabilities from the personalisation (3 bytes; missing bytes count as
 * 0).
 * <pre>
 * byte 0: 80 balance enquiry, 40 security code, 20 consumer initiated update, 10 issuer update,
 *         08 top-up, 04 unload
 * byte 1: 80 DPA identity, 40 DPA response, 20 DPA sign
 * byte 2: see VmpaCapabilities
 * </pre>
 */
public class Capabilities {

	/**
	 * Held by reference, so later changes by the caller show through.
	 */
	private final byte[] data;

	Capabilities(byte[] data) {
		// A null array becomes empty, so every flag then reads false.
		this.data = data == null ? new byte[0] : data;
	}

	protected final boolean isSet(int index, int mask) {
		// Example: data {0x90} makes index 0 with mask 0x10 true, and any test of byte 1 false.
		return index < data.length && (data[index] & mask) != 0;
	}

	public boolean supportsBalanceEnquiry() {
		return isSet(0, 0x80);
	}

	public boolean supportsSecurityCode() {
		return isSet(0, 0x40);
	}

	public boolean supportsConsumerInitiated() {
		return isSet(0, 0x20);
	}

	public boolean supportsIssuerUpdate() {
		return isSet(0, 0x10);
	}

	public boolean supportsTopUp() {
		return isSet(0, 0x08);
	}

	public boolean supportsUnload() {
		return isSet(0, 0x04);
	}

	public boolean supportsDpaIdentity() {
		return isSet(1, 0x80);
	}

	public boolean supportsDpaResponse() {
		return isSet(1, 0x40);
	}

	public boolean supportsDpaSign() {
		return isSet(1, 0x20);
	}
}
