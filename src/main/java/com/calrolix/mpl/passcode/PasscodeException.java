/*
 * Base of the passcode exceptions; subclasses such as PinVerificationException write the protected
 * count, and every alias getter reads it.
 */
package com.calrolix.mpl.passcode;

import com.calrolix.mpl.exceptions.MplException;

/**
 * The applet refused a passcode (status 63Cx). The retry count is the low nibble of the status
 * word; 0 means the passcode is now blocked.
 */
public class PasscodeException extends MplException {
	private static final long serialVersionUID = 1L;

	protected int retriesRemaining;

	public int getRetriesRemaining() {
		return retriesRemaining;
	}
}
