/*
 * Integer codes for application states, consecutive from zero to nine, with zero named normal
 * operation; a code outside that range matches no constant.
 */
package com.calrolix.lokmpl;

public final class ApplicationStates {
	public static final int NORMAL_OPERATION = 0x00;
	public static final int CONSUMER_VERIFICATION_REQUIRED = 0x01;
	public static final int PIN_BLOCKED = 0x02;
	public static final int APPLICATION_BLOCKED = 0x03;
	public static final int SECURITY_UPDATE_REQUIRED = 0x04;
	public static final int PIN_NOT_SET = 0x05;
	public static final int PIN_NEEDS_CHANGED = 0x06;
	public static final int ISSUER_ACTIVATION_REQUIRED = 0x07;
	public static final int TRANSACTION_LIMIT_EXCEEDED = 0x08;
	public static final int APPLICATION_PERMANENTLY_SUSPENDED = 0x09;
}
