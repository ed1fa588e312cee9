/*
 * Adds the payment flags of byte 2 to the capability checks, reading them with the inherited
 * isSet, so a value shorter than three bytes reports them all off.
 */
package com.calrolix.mpl.vmpa;

/**
 * The payment side of the capabilities, byte 2 of the same value:
 * 80 GPO response supported, 40 GPO response enabled, 20 conditional PIN enabled, 10 the
 * payment mode is kept in the primary mode flag of the header (else the secondary), 08 always
 * mode, 04 when-paired mode.
 */
public class VmpaCapabilities extends Capabilities {

	VmpaCapabilities(byte[] data) {
		super(data);
	}

	/**
	 * Another name for supportsIssuerUpdate, which tests byte 0 with mask 0x10.
	 */
	public boolean isIssuerUpdateSupported() {
		return supportsIssuerUpdate();
	}

	public boolean isGpoResponseSupported() {
		return isSet(2, 0x80);
	}

	public boolean isGpoResponseEnabled() {
		return isSet(2, 0x40);
	}

	public boolean isConditionalPinEnabled() {
		return isSet(2, 0x20);
	}

	public boolean usesPrimaryModeFlag() {
		return isSet(2, 0x10);
	}

	public boolean isAlwaysModeSupported() {
		return isSet(2, 0x08);
	}

	public boolean isWhenPairedModeSupported() {
		return isSet(2, 0x04);
	}
}
