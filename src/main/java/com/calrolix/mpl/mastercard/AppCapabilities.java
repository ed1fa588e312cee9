package com.calrolix.mpl.mastercard;

/**
* An object encapsulating Mastercard application capability flags.
* <br><br>
* The six bytes are kept as a byte stream and the bits are parsed as they are needed.
*/
public class AppCapabilities {
	
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;

	/**
	 * A copy of six bytes. In data[0], bits 7-6 are the secondary mode, bits 5-4 the primary mode
	 * and bit 0 the enabled flag, so 0x91 gives 2, 1 and enabled. In data[2], the high nibble is
	 * the limit level and the low nibble the CVM level, so 0x35 gives 3 and 5. In data[5], bit
	 * 0x08 is inverted: a clear bit means the signature is optional.
	 */
	byte[] data;
	
	private AppCapabilities(byte[] value) {
		data = value;
	}
	
	/**
	* Create an Application Capabilities Profile from tag data.
	* @param buffer A byte array containing the source data.
	* @param offset The offset of the tag value.
	* @return An object encapsulating the parsed data, or null if the buffer is too short.
	*/
	public static final AppCapabilities fromBytes(byte[] buffer, int offset) {
		AppCapabilities apc = null;
		// Six bytes are copied, so later changes to the caller's buffer do not affect the object.
		byte[] value = new byte[6];

		// Returns null instead of throwing when fewer than six bytes remain after offset. For
		// example, a 10-byte buffer with offset 5 gives null.
		if (offset + value.length <= buffer.length) {
			System.arraycopy(buffer, offset, value, 0, value.length);
			apc = new AppCapabilities(value);
		}
		return apc;
	}
	
	/**
	* Get the primary transaction mode.
	*/
	public int getPrimaryMode() { return (data[0] & 0x30) >> 4; }
	
	/**
	* Get the secondary transaction mode.
	*/
	public int getSecondaryMode() { return (data[0] & 0xC0) >> 6; }
	
	/**
	* Determine whether the AC is enabled.
	*/
	public boolean isEnabled() { return ((data[0] & 0x01) != 0); }

	/**
	* Determine whether the AC is a contactless application.
	*/
	public boolean isContactless() { return ((data[1] & 0x40) != 0); }
	
	/**
	* Determine whether online PIN is supported.
	*/
	public boolean isOnlinePinSupported() { return ((data[1] & 0x10) != 0); }
	
	/**
	* Determine whether offline authentication is enabled.
	*/
	public boolean isOfflineAuthSupported() { return ((data[1] & 0x08) != 0); }
	
	/**
	* Determine whether Combined DDA/AC Generation is supported.
	*/
	public boolean isCdaSupported() { return ((data[1] & 0x04) != 0); }
	
	/**
	* Get the limit check level.
	*/
	public int getLimitLevel() { return (data[2] & 0xF0) >> 4; }
	
	/**
	* Get the CVM (Card Verification Method) level.
	*/
	public int getCvmLevel() { return (data[2] & 0x0F); }
	
	/**
	* Determine whether the AC is protected by terminal risk management.
	*/
	public boolean isTermRiskManaged() { return ((data[3] & 0x80) != 0); }
	
	/**
	* Determine whether the data is updatable by the issuer.
	*/
	public boolean isIssuerUpdatable() { return ((data[3] & 0x08) != 0); }
	
	/**
	* Determine whether dynamic authentication is allowed.
	*/
	public boolean isDynamicAuth() { return ((data[3] & 0x04) != 0); }
	
	/**
	* Determine whether static authentication is allowed.
	*/
	public boolean isStaticAuth() { return ((data[3] & 0x02) != 0); }
	
	/**
	* Determine whether signed data authentication is allowed.
	*/
	public boolean isSignedDataAuth() { return ((data[3] & 0x01) != 0); }

	/**
	* Determine whether the tag flag is set.
	*/
	public boolean isTagSupported() { return ((data[4] & 0x80) != 0); }
	
	/**
	* Determine whether the card balance can be read from a terminal.
	*/
	public boolean isBalanceReadable() { return ((data[4] & 0x40) != 0); }
	
	/**
	* Determine whether counters management are enabled.
	*/
	public boolean isCounterEnabled() { return ((data[4] & 0x20) != 0); }
	
	/**
	* Determine whether limit management is enabled.
	*/
	public boolean isLimitEnabled() { return ((data[4] & 0x10) != 0); }
	
	/**
	* Determine whether the AC is "track only".
	*/
	public boolean isTrackOnly() { return ((data[4] & 0x08) != 0); }
	
	/**
	* Determine whether the floor limit is enabled.
	*/
	public boolean isFloorLimitChecked() { return ((data[4] & 0x04) != 0); }
	
	/**
	* Determine whether the AC is cumulative.
	*/
	public boolean isCumulative() { return ((data[4] & 0x02) != 0); }
	
	/**
	* Determine whether the AC is a pre-paid card.
	*/
	public boolean isPrepaid() { return ((data[4] & 0x01) != 0); }
	
	/**
	* Determine whether the AC is expirable.
	*/
	public boolean isExpirable() { return ((data[5] & 0x80) != 0); }
	
	/**
	* Determine whether the cardholder is verified.
	*/
	public boolean isCardholderVerified() { return ((data[5] & 0x40) != 0); }
	
	/**
	* Determine whether the "offline PIN is allowed" option is enabled.
	*/
	public boolean isOfflinePinAllowed() { return ((data[5] & 0x20) != 0); }
	
	/**
	* Determine whether only offline transactions are allowed.
	*/
	public boolean isOfflineOnly() { return ((data[5] & 0x10) != 0); }
	
	/**
	* Determine whether Signature field is optional.
	*/
	public boolean isSignatureOptional() { return ((data[5] & 0x08) == 0); }
	
	/**
	* Determine whether an advice is required.
	*/
	public boolean isAdviceRequired() { return ((data[5] & 0x02) != 0); }
	
	/**
	* Determine whether refund transactions are allowed.
	*/
	public boolean isRefundAllowed() { return ((data[5] & 0x01) != 0); }

	/**
	* Determine whether a declined record may be cleared, and so is reported in the log.
	*/
	public boolean isClearable() { return ((data[5] & 0x04) != 0); }
}
