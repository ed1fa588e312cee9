/*
 * Integer codes for transaction types, consecutive from zero to five, with zero standing for an
 * unknown type.
 */
package com.calrolix.lokmpl;

public final class TransactionTypes {
	public static final int UNKNOWN               = 0x000;
	public static final int PAYMENT               = 0x001;
	public static final int PAYMENT_WITH_CASHBACK = 0x002;
	public static final int REFUND                = 0x003;
	public static final int TOPUP                 = 0x004;
	public static final int UNLOAD                = 0x005;
}
