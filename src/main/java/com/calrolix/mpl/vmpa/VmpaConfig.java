/*
 * Answers yes-or-no questions about the personalised configuration bytes by testing single bits,
 * and never fails on short or absent data: any flag whose byte is missing reads as false.
 */
package com.calrolix.mpl.vmpa;

/**
 * Configuration flags from the personalisation (2 bytes; missing bytes count as 0).
 * <pre>
 * byte 0: 80 credit, 40 debit, 20 CDCVM, 10 consumer verification, 08 extended pairing
 * byte 1: 80 account details, 40 change passcode, 20 DPA, 10 issuer updates
 * </pre>
 */
public class VmpaConfig {

	private final byte[] data;

	VmpaConfig(byte[] data) {
		// A null array is replaced by an empty one, so every flag of a null configuration is
		// false.
		this.data = data == null ? new byte[0] : data;
	}

	private boolean isSet(int index, int mask) {
		// The length test keeps a one-byte configuration from throwing; for example the single
		// byte A0 makes isCredit and isCdcvmSupported true and every byte-1 flag false.
		return index < data.length && (data[index] & mask) != 0;
	}

	public boolean isCredit() {
		return isSet(0, 0x80);
	}

	public boolean isDebit() {
		return isSet(0, 0x40);
	}

	boolean isCdcvmSupported() {
		return isSet(0, 0x20);
	}

	public boolean supportsConsumerVerification() {
		return isSet(0, 0x10);
	}

	public boolean supportsExtendedPairing() {
		return isSet(0, 0x08);
	}

	public boolean supportsAccountDetails() {
		return isSet(1, 0x80);
	}

	public boolean supportsChangePin() {
		return isSet(1, 0x40);
	}

	public boolean supportsDpa() {
		return isSet(1, 0x20);
	}

	public boolean supportsIssuerUpdates() {
		return isSet(1, 0x10);
	}
}
