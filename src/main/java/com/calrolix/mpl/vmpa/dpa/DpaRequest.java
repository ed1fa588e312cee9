/*
 * Builds a DPA command: a 0x83 tag and a length byte, then optional tagged fields (9F02 amount,
 * 5F2A data, 9F37 challenge). The result is trimmed to the bytes used.
 */
package com.calrolix.mpl.vmpa.dpa;

import com.calrolix.currency.BcdUtils;

public class DpaRequest {
	private byte[] amount = null;
	private byte[] challenge = null;
	private byte[] data = null;
	
	public void setAmount( long amount ) {
		this.amount = BcdUtils.longToBcd(amount, 6);
	}

	public void setData( byte[] data ) {
		this.data = new byte[ data.length ];
		System.arraycopy( data, 0, this.data, 0, data.length );
	}

	
	/** Generates APDU Command as a bytearray */
	public byte[] toBytes() {
		int pos = 2;
		
		byte[] msg = new byte[30];
		msg[0] = -125;

		// data is written only when an amount is set. With a 6-byte amount and a 4-byte challenge,
		// the 30-byte buffer leaves room for 12 data bytes.
		if ( amount != null ) {
			msg[pos++] = -97;
			msg[pos++] = 2;
			msg[pos++] = (byte)amount.length;
			System.arraycopy( amount, 0, msg, pos, amount.length );
			pos += amount.length;
			
			if ( data != null ) {
				msg[pos++] = 0x5f;
				msg[pos++] = 0x2a;
				msg[pos++] = (byte)data.length;
				System.arraycopy( data, 0, msg, pos, data.length );
				pos += data.length;
			}
		}
		if ( challenge != null ) {
			msg[pos++] = -97;
			msg[pos++] = 0x37;
			msg[pos++] = (byte)challenge.length;
			System.arraycopy( challenge, 0, msg, pos, challenge.length );
			pos += challenge.length;
		}
		
		// A challenge-only request gives 9 bytes with length 7, and an empty one gives {0x83, 0}.
		msg[1] = (byte) (pos - 2);
		
		byte[] rv = new byte[pos];
		System.arraycopy(msg, 0, rv, 0, pos);
		return rv;
	}

	public void setChallenge( long challenge ) {
		this.challenge = BcdUtils.longToBcd(challenge, 4);
	}


}
