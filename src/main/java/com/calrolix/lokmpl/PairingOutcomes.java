/*
 * Integer codes for pairing outcomes, numbered consecutively from zero.
 */
package com.calrolix.lokmpl;

public final class PairingOutcomes {
	public static final int NEW = 0x00;	
	public static final int EXISTING = 0x01;
	public static final int CHANGED = 0x02;	
}
