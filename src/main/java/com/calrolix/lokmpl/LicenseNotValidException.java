/*
 * Checked exception declared by PalFactory's create methods, with or without a message.
 */
package com.calrolix.lokmpl;

public class LicenseNotValidException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public LicenseNotValidException() {
		super();
	}
	
	public LicenseNotValidException(String msg) {
		super(msg);
	}
}
