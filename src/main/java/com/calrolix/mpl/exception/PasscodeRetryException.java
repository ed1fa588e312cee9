package com.calrolix.mpl.exception;

import com.calrolix.mpl.passcode.PasscodeException;

/**
 * A refused passcode as the Visa PAL sees it. getRetriesLeft is the same count as
 * getRetriesRemaining.
 */
public class PasscodeRetryException extends PasscodeException {
	private static final long serialVersionUID = 1L;

	public int getRetriesLeft() {
		return retriesRemaining;
	}
}
