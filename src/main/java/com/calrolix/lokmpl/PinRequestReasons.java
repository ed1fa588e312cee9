/*
 * Integer codes for the reasons a PIN is requested, consecutive from zero to thirteen, so a code
 * below zero or above thirteen matches no constant here.
 */
package com.calrolix.lokmpl;

public final class PinRequestReasons {
	public static final int PAYMENT_ATTEMPT = 0x00;
	public static final int ACCOUNT_DETAILS = 0x01;
	public static final int ENABLE_ALWAYS_PAYMENT_MODE = 0x02;
	public static final int CONSUMER_VERIFICATION = 0x03;
	public static final int TOPUP_REQUEST = 0x04;
	public static final int UNLOAD_REQUEST = 0x05;
	public static final int DPA = 0x06;
	public static final int BALANCE_ENQUIRY = 0x07;
	public static final int AUTOMATIC_ISSUER_UPDATE = 0x08;
	public static final int ENABLE_WHEN_PAIRED_PAYMENT_MODE = 0x09;
	public static final int REENABLE_PAYMENTS = 0x0A;
	public static final int CARD_NOT_PRESENT_REQUEST = 0x0B;
	public static final int SET_AUTHENTICATION_LEVEL = 0x0C;
	public static final int TRANSACTION_LOG = 0x0D;
}
