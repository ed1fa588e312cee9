/*
 * Integer codes for card types, numbered consecutively from zero.
 */
package com.calrolix.lokmpl;

public class CardTypes {
	public static final int PREPAID = 0x00;
	public static final int DEBIT = 0x01;
	public static final int CREDIT = 0x02;	
}
