/*
 * Builds a fixed-order issuer update message. Setters fill byte fields, converting numbers to BCD
 * with BcdUtils, and toBytes writes them after a 0x83 tag and a length byte.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.currency.BcdUtils;
import com.calrolix.currency.ByteUtils;
import com.calrolix.lokmpl.Currency;

public class IssuerUpdateRequest {
	
	private static final byte TAG_MESSAGE = (byte)0x83;
	
	/**
	 * Default sizes 6+6+2+5+2+3+1+4 give 29 payload bytes, plus tag and length makes 31. Array
	 * setters can change these sizes, and a total above 29 makes toBytes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int MESSAGE_LENGTH = 31;
	
	byte[] terminalId = new byte[6];
	byte[] amount = new byte[] { 0,0,0,0,0,0 };
	byte[] pinBlock = new byte[2];
	byte[] expiry = new byte[] { 0,0,0,0,0};
	byte[] currencyCode = new byte[2];
	byte[] counter = new byte[3];
	byte statusFlag = 0;
	byte[] mac = new byte[4];

	public void setStatusFlag(byte statusFlag) {
		this.statusFlag = statusFlag;
	}

	public void setTerminalId(long id) {
		this.terminalId = BcdUtils.longToBcd(id, 6);
	}

	/**
	 * The array is copied, and its length replaces the default 6.
	 */
	public void setTerminalId(byte[] id) {
		this.terminalId = new byte[id.length];
		System.arraycopy(id, 0, terminalId, 0, id.length);
	}

	/**
	 * Copies exactly 3 bytes from off. setMac likewise copies exactly 4.
	 */
	public void setCounter(byte[] data, int off) {
		System.arraycopy(data, off, counter, 0, counter.length);
	}
	
	/** Generates APDU Message as a bytearray */
	public byte[] toBytes() {
		int pos = 0;
		
		byte[] msg = new byte[MESSAGE_LENGTH];  // Including tag and length bytes
		msg[pos++] = TAG_MESSAGE;
		pos++; // length byte, filled in at the end
		System.arraycopy(terminalId, 0, msg, pos, terminalId.length);
		pos += terminalId.length;
		System.arraycopy(amount,      0, msg, pos, amount.length);
		pos += amount.length;
		System.arraycopy(pinBlock,    0, msg, pos, pinBlock.length);
		pos += pinBlock.length;
		System.arraycopy(expiry,      0, msg, pos, expiry.length);
		pos += expiry.length;
		System.arraycopy(currencyCode, 0, msg, pos, currencyCode.length);
		pos += currencyCode.length;
		System.arraycopy(counter,     0, msg, pos, counter.length);
		pos += counter.length;
		msg[pos++] = statusFlag;
		System.arraycopy(mac,         0, msg, pos, mac.length);
		pos += mac.length;
		
		// Counts everything after the tag and length byte, which is 29 with default sizes. If the
		// fields are shorter, the trailing zero bytes of msg are sent but not counted.
		msg[1] = (byte) (pos - 2);
		
		return msg;
	}


	public void setAmount(long amount) {
		this.amount = BcdUtils.longToBcd( amount, 6 );
	}

	public void setPinBlock(byte[] pin) {
		this.pinBlock = new byte[pin.length];
		System.arraycopy(pin, 0, pinBlock, 0, pin.length);
	}

	public void setMac(byte[] data, int off) {
		System.arraycopy(data, off, mac, 0, mac.length);
	}


	public void setExpiry(byte[] expiry) {
		this.expiry = new byte[expiry.length];
		System.arraycopy(expiry, 0, this.expiry, 0, expiry.length);
	}


	public void setCurrencyCode(byte[] currency) {
		this.currencyCode = new byte[ currency.length ];
		System.arraycopy( currency, 0, this.currencyCode, 0, currency.length );
	}

	
	/**
	 * Writes into the existing currencyCode array in place, so that array needs at least 2 bytes.
	 */
	public void setCurrency( Currency currency ) {
		ByteUtils.writeShort( currency.getCode(), this.currencyCode, 0 );
	}

}
