/*
 * Checked exception with an optional message; its no-argument constructor is package-private.
 */
package com.calrolix.lokmpl;

public class BusyException extends Exception {
	private static final long serialVersionUID = 1L;

	BusyException() {
		super();
	}

	public BusyException(String msg) {
		super(msg);
	}
}
