package com.calrolix.mpl.mastercard;

import com.calrolix.lokmpl.Currency;
import com.calrolix.mpl.common.Currencies;
import com.calrolix.currency.BcdUtils;
import com.calrolix.currency.ByteUtils;

/**
 * Record holding the output of a payment, as read from the card.
 * 
 * <table>
 * <tr><td align="center">Field</td><td align="right">Length</td></tr>
 * <tr><td>Type</td><td align="right">1</td></tr>
 * <tr><td>Currency code</td><td align="right">2</td></tr>
 * <tr><td>Amount</td><td align="right">6</td></tr>
 * <tr><td>Decline code</td><td align="right">1</td></tr>
 * <tr><td>Issuer Status</td><td align="right">1</td></tr>
 * <tr><td>CVM Result</td><td align="right">1</td></tr>
 * <tr><td>Is consumer present</td><td align="right">1</td></tr>
 * </table>
 *
 */
public class PaymentRecord {
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_APPROVED = 1;
	public static final int STATUS_DECLINED = 2;
	public static final int STATUS_PENDING = 3;
	public static final int STATUS_ONLINE_APPROVED = 17;
	public static final int STATUS_CANCELLED = 19;
	
	public static final int RESULT_NONE = 0;
	public static final int RESULT_ONE = 1;
	public static final int RESULT_TWO = 2;
	
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;
	
	private static final int FLAG_THREE = 1;
	private static final int FLAG_FOUR = 1;
	
	/**
	 * Sum of the field lengths: 1 + 2 + 6 + 1 + 1 + 1 + 1 = 13.
	 */
	private static final int RECORD_LENGTH = 13;
	
	byte[] data;
	
	private PaymentRecord(byte[] value) {
		this.data = value;
	}
	
	public static final PaymentRecord parse(byte[] data, int offset) {
		PaymentRecord result = null;
		
		// Returns null when fewer than 13 bytes remain. For example, offset 5 needs an array of at
		// least 18 bytes. The 13 bytes are copied into a new array.
		if (offset + RECORD_LENGTH <= data.length) {
			byte[] value = new byte[RECORD_LENGTH];
			System.arraycopy(data, offset, value, 0, value.length);
			result = new PaymentRecord(value);
		}
		
		return result;
	}
	
	/**
	 * Get the type of payment result.
	 * 
	 * @return the type
	 */
	public int getType() {
		// Returned as a signed byte, so values above 127 come back negative.
		return data[0];
	}
	
	/**
	 * Get the currency of the transaction.
	 * 
	 * @return the currency
	 */
	Currency getCurrency() {
		int code = ByteUtils.readUnsignedShort(data, 1);
		return Currencies.findByCode(new Integer(code));
	}
	
	/**
	 * Get the amount of the transaction.
	 * 
	 * @return the amount
	 */
	long getAmount() {
		// Six BCD bytes hold up to 12 decimal digits.
		return BcdUtils.bcdToLong(data, 3, 6);
	}
	
	/**
	 * Get the unsigned value of byte 9.
	 * 
	 * @return the value
	 */
	public int getCount() {
		// Reads the same byte 9 that isDeclined compares with 2.
		return data[9] & 0xff;
	}
	
	/**
	 * @return whether byte 9 is 2
	 */
	public boolean isDeclined() {
		return data[9] == 2;
	}
	
	/**
	 * Get the result code.
	 * @return the code
	 */
	public int getResultCode() {
		// Signed, like getType; the result code is compared with 1 and 2 below.
		return data[10];
	}
	
	/**
	 * @return whether the result code is 1
	 */
	public boolean isApproved() {
		return data[10] == 1;
	}
	
	/**
	 * @return whether the result code is 2
	 */
	public boolean isReferred() {
		return data[10] == 2;
	}
	
	/**
	 * @return whether byte 11 is 1
	 */
	public boolean isPinVerified() {
		return data[11] == 1;
	}

	public boolean isConsumerPresent() {
		return data[12] == 1;
	}
}
