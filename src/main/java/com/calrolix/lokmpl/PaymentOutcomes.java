/*
 * Integer codes for payment outcomes; one constant is -1, below the others, which run from zero to
 * five.
 */
package com.calrolix.lokmpl;

public final class PaymentOutcomes {
	public static final int NO_ACIVITY = -1;
	public static final int SUCCESS = 0x00;	
	public static final int CONSUMER_VERIFICATION_REQUIRED = 0x01;
	public static final int DECLINED = 0x02;
	public static final int TIMEOUT = 0x03;
	public static final int NO_TERMINAL_SUPPORT = 0x04;
	public static final int CONSUMER_ACK_REQUIRED = 0x05;
}
