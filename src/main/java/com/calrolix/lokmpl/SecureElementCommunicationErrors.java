/*
 * Integer codes for secure element communication errors, consecutive from zero to five, with zero
 * named critical.
 */
package com.calrolix.lokmpl;

public final class SecureElementCommunicationErrors {
	public static final int CRITICAL             = 0x00;
	public static final int SE_NOT_PRESENT       = 0x01;
	public static final int APPLET_NOT_PRESENT   = 0x02;
	public static final int UNEXPECTED           = 0x03;
	public static final int APPLET_BUSY          = 0x04;
	public static final int SECURITY_EXCEPTION   = 0x05;
}
