/*
 * Integer codes for amount types; zero is the unknown value and the others run from one to four.
 */
package com.calrolix.lokmpl;

public final class AmountTypes {
	public static final int UNKNOWN            = 0x00;
	public static final int CREDIT_AMOUNT      = 0x01;
	public static final int CREDIT_LIMIT       = 0x02;
	public static final int CURRENT_BALANCE    = 0x03;
	public static final int AVAILABLE_BALANCE  = 0x04;
}
