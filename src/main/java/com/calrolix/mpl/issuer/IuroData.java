/*
 * Wraps a private copy of at least 4 raw IURO bytes and answers bit tests on it. Byte 0 holds
 * single flags, byte 1 an extension bit and byte 2 a packed multiplier, and an identifier is
 * present when the data is exactly 10 bytes.
 */
package com.calrolix.mpl.issuer;

public class IuroData {
	//  Constants used to decode the Byte fields.
	private final static byte FLAG_80 = (byte)0x80;
	private final static byte FLAG_40 = (byte)0x40;
	private final static byte FLAG_20 = (byte)0x20;
	private final static byte FLAG_08 = (byte)0x10;
	private final static byte FLAG_04 = (byte)0x08;
	private final static byte FLAG_02 = (byte)0x04;
	private final static byte FLAG_01 = (byte)0x02;
	private final static byte FLAG_01_EXT = (byte)0x01;
	
	private final static byte FLAG_80_ALT = (byte)0x80;

	private byte[] data = null;

	public IuroData(byte[] rawData){
		// Rejecting null or fewer than 4 bytes keeps the fixed reads of bytes 0 to 2 in range.
		if (rawData==null || rawData.length<4){
			throw new RuntimeException("Invalid IURO bytes set in Constructor");
		}
		data = new byte[rawData.length];
		System.arraycopy(rawData, 0, data, 0, rawData.length);


	}

	public boolean isFlag40(){
		return (data[0] & FLAG_40)!=0;
	}
	
	public boolean isFlag20(){
		return (data[0] & FLAG_20)!=0;
	}

	/**
	 * FLAG_08 holds 0x10, so this tests bit 0x10 of byte 0. isFlag08 down to isFlag01 likewise
	 * test the bit their own method name gives.
	 */
	public boolean isFlag10(){
		return (data[0] & FLAG_08)!=0;
	}

	public boolean isFlag08(){
		return (data[0] & FLAG_04)!=0;
	}

	public boolean isFlag04(){
		return (data[0] & FLAG_02)!=0;
	}

	public boolean isFlag02(){
		return (data[0] & FLAG_01)!=0;
	}

	public boolean isFlag01(){
		return (data[0] & FLAG_01_EXT)!=0;
	}

	public boolean hasExtension(){
		return (data[1] & FLAG_80_ALT)!=0;
	}

	/**
	 * Bits 6..4 of byte 2 give 0..7, and that value is multiplied by 7 when bit 7 is clear. So
	 * 0x35 gives 3×7 = 21, 0xB5 gives 3, and at most 49 fits the byte.
	 */
	public byte getLimitMultiplier(){
		byte rv = (byte) ((data[2]&0x70)>>4);
		if ((data[2] & FLAG_80_ALT)==0){
			rv *= 7;
		}
		return rv;
	}
	
	/**
	 * Issuer update requests are enabled (flag 40).
	 */
	public boolean isIssuerRequestEnabled(){
		return isFlag40();
	}

	/**
	 * Status updates are enabled (flag 20).
	 */
	public boolean isStatusUpdateEnabled(){
		return isFlag20();
	}

	/**
	 * Issuer data goes back in the GPO response (flag 10).
	 */
	public boolean isGpoResponseRequired(){
		return isFlag10();
	}

	// Bytes 4 to 9 of a 10-byte IURO; all zero otherwise
	public byte[] getIdentifier() {
		byte[] id=new byte[6];
		if(data!= null && data.length == 10){
			System.arraycopy(data, 4, id, 0,6);
		}
		return id;	
	}
	
}
