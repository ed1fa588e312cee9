package com.calrolix.mpl.exceptions;

import com.calrolix.mpl.exception.PasscodeRetryException;

/**
 * A refused PIN as the MChip PAL sees it. getRemainingTries is the same count as
 * getRetriesRemaining.
 */
public class WrongPinException extends PasscodeRetryException {
	private static final long serialVersionUID = 1L;

	public int getRemainingTries() {
		return retriesRemaining;
	}
}
