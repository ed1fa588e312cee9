package com.calrolix.mpl.exception;

import com.calrolix.mpl.exceptions.WrongPukException;

/**
 * Status 6982 on the change-PIN command: the PUK was wrong. MChipPal catches it as
 * WrongPukException.
 */
public class SecurityStatusException extends WrongPukException {
	private static final long serialVersionUID = 1L;
}
