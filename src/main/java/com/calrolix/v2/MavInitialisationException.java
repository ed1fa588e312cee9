/*
 * Checked exception for a failed MAV start-up, carrying an integer code such as SE_NOT_PRESENT or
 * LICENCE_EXPIRED that callers read with getError.
 */
package com.calrolix.v2;

public class MavInitialisationException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int CRITICAL = 0;
	public static final int SE_NOT_PRESENT = 1;
	public static final int APPLET_NOT_PRESENT = 2;
	public static final int UNEXPECTED = 3;
	public static final int APPLET_BUSY = 4;
	public static final int SECURITY_EXCEPTION = 5;
	public static final int LICENCE_EXPIRED = 6;

	public MavInitialisationException(String message, int errorCode){
		super(message);
		this.errorCode = errorCode;
	}
	
	/**
	 * The constructor's value replaces this default.
	 */
	private int errorCode = CRITICAL;
	
	public int getError(){
		return errorCode;
	}
}
