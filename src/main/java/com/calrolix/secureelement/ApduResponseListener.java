package com.calrolix.secureelement;

/**
 * A class implementing this interface may register interest in APDU responses from
 * the SE. 
 *
 */
public interface ApduResponseListener {
	static final int CODE_PRIMARY = 0x9f50;
	static final int CODE_SECONDARY = 0xa1;
	//Called with the response data
	void onData(byte[] data);
}
