package com.calrolix.mpl.exception;

import com.calrolix.mpl.exceptions.WrongPinException;

/**
 * Thrown by CardCommands.checkStatusWord for status 63Cx. It is the only class of the passcode
 * family that is thrown, so it must also be caught as WrongPinException, PasscodeRetryException
 * and PasscodeException, and the three getters return the same count.
 */
public class PinVerificationException extends WrongPinException {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns this exception, so it can be thrown in the same statement.
	 */
	public PinVerificationException setRetriesRemaining(int retries) {
		retriesRemaining = retries;
		return this;
	}
}
