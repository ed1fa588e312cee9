/*
 * Integer codes for account types; the values are sparse and not in ascending order, so compare a
 * code against each constant rather than using it as an index.
 */
package com.calrolix.lokmpl;

public final class AccountTypes {
	public static final int UNKNOWN            = 0x000;
	public static final int SAVINGS            = 0x00A;
	public static final int CHEQUE             = 0x014;
	public static final int CREDIT             = 0x01E;
	public static final int UNIVERSAL          = 0x028;
	public static final int PREPAID_TOPUP      = 0x01C;
	public static final int PREPAID_TOPUP_AND_ACTIVATION = 0x048;
}
