package com.calrolix.mpl.mastercard;

import com.calrolix.secureelement.SeConnectionException;

/**
* An object encapsulating Mastercard issuer information and capabilities, including a {@link PaymentRecord} parsed from offset 4.
*/
public class IssuerInfo {

	/**
	 * A valid value is exactly 17 bytes: a version byte, three flag bytes (1 to 3) read by the
	 * getters, and 13 bytes from offset 4 that go to PaymentRecord.
	 */
	private static int DATA_LENGTH = 17;
	
	/**
	 * In data[1], bit 0x04 marks NFC as enabled, which also makes getHeaderLength return 6 instead
	 * of 0.
	 */
	byte[] data;
	PaymentRecord subInfo = null;

	/**
	 * Keeps the given array as it is. The only caller is parse, after validation.
	 */
	private IssuerInfo(byte[] value) {
		data = value;
		// The payment record starts after the version and the three flag bytes.
		subInfo = PaymentRecord.parse(data, 4);
	}
	
	/**
	* Create IssuerInfo from byte buffer data.
	* @param value The buffer data.
	* @return The object holding the data.
	* @throws SeConnectionException if the data cannot be parsed.
	*/
	public static final IssuerInfo parse(byte[] value) throws SeConnectionException {
		// The length is checked first, so reading value[0] cannot go past an empty array. Any
		// length other than 17 is rejected.
		if (value.length != DATA_LENGTH)
			throw new SeConnectionException(null, "Invalid MCII data returned.");

		// Only version 0 is accepted, so getVersion returns 0 for every object this class creates.
		if (value[0] != 0)
			throw new SeConnectionException(null, "Invalid MCII data returned.");

		return new IssuerInfo(value);
	}

	/**
	* Get the MCII version.
	*/
	public int getVersion() { return data[0] & 0xFF; }

	/**
	* Determine whether ATM service is enabled.
	*/
	public boolean isAtmEnabled() { return (data[1] & 0x40) != 0; }

	/**
	* Determine whether POS service is enabled.
	*/
	public boolean isPosEnabled() { return (data[1] & 0x20) != 0; }

	/**
	* Determine whether E-Commerce service is enabled.
	*/
	public boolean isEcommerceEnabled() { return (data[1] & 0x10) != 0; }

	/**
	* Determine whether Phone service is enabled.
	*/
	public boolean isPhoneEnabled() { return (data[1] & 0x08) != 0; }

	/**
	* Determine whether NFC service is enabled.
	*/
	public boolean isNfcEnabled() { return (data[1] & 0x04) != 0; }

	/**
	* Determine whether Contactless NFC service is enabled.
	*/
	public boolean isContactlessEnabled() { return (data[1] & 0x02) != 0; }

	/**
	* Determine whether Refund service is enabled.
	*/
	public boolean isRefundEnabled() { return (data[1] & 0x01) != 0; }

	/**
	* Determine whether Cashback service is enabled.
	*/
	public boolean isCashbackEnabled() { return (data[2] & 0x80) != 0; }

	/**
	* Determine whether Balance service is enabled.
	*/
	public boolean isBalanceCheckEnabled() { return (data[2] & 0x40) != 0; }

	/**
	* Determine whether Loyalty service is enabled.
	*/
	public boolean isLoyaltyEnabled() { return (data[2] & 0x20) != 0; }

	/**
	* Determine whether DCC service is enabled.
	*/
	public boolean isDccEnabled() { return (data[2] & 0x10) != 0; }

	/**
	* Determine whether EMV chip service is enabled.
	*/
	public boolean isEmvEnabled() { return (data[2] & 0x08) != 0; }

	/**
	* Determine whether Mag Stripe service is enabled.
	*/
	public boolean isMagStripeEnabled() { return (data[2] & 0x04) != 0; }

	/**
	* Determine whether chip service is enabled.
	*/
	public boolean isChipEnabled() { return (data[3] & 0x80) != 0; }

	/**
	* Determine whether PIN is enabled.
	*/
	public boolean isPinEnabled() { return (data[3] & 0x40) != 0; }

	/**
	* Determine whether signature verification service is enabled.
	*/
	public boolean isSignatureEnabled() { return (data[3] & 0x20) != 0; }

	/**
	* Determine whether offline account access is enabled.
	*/
	public boolean isOfflineEnabled() { return (data[3] & 0x10) != 0; }

	/**
	* Determine whether online account access is enabled.
	*/
	public boolean isOnlineEnabled() { return (data[3] & 0x08) != 0; }

	/**
	* Determine whether this is a test card.
	*/
	public boolean isTestCard() { return (data[3] & 0x04) != 0; }

	/**
	* Get the payment record.
	*/
	public PaymentRecord getSubInfo() { return subInfo; }

	/**
	* Get the header length: 6 if NFC is enabled, otherwise 0.
	*/
	public int getHeaderLength() { return isNfcEnabled() ? 6 : 0; }

	/**
	* Determine whether a payment with currency needs the passcode.
	*/
	public boolean isPasscodeRequiredForCurrency() { return (data[2] & 0x02) != 0; }

	/**
	* Determine whether a payment without currency needs the passcode.
	*/
	public boolean isPasscodeRequiredForNoCurrency() { return (data[2] & 0x01) != 0; }

	/**
	* Determine whether a payment with currency needs the challenge.
	*/
	public boolean isChallengeRequiredForCurrency() { return (data[3] & 0x02) != 0; }

	/**
	* Determine whether a payment without currency needs the challenge.
	*/
	public boolean isChallengeRequiredForNoCurrency() { return (data[3] & 0x01) != 0; }

	/**
	* Determine whether the passcode check is active.
	*/
	public boolean isPasscodeActive() { return isPinEnabled(); }

	/**
	* Determine whether the challenge check is active.
	*/
	public boolean isChallengeActive() { return (data[1] & 0x80) != 0; }

	/**
	* Determine whether a payment is waiting for the consumer.
	*/
	public boolean hasPendingPayment() { return subInfo != null && subInfo.getType() == PaymentRecord.STATUS_PENDING; }

	/**
	* Determine whether a result is waiting for consumer verification.
	*/
	public boolean hasPendingResult() { return subInfo != null && subInfo.isReferred(); }
}
