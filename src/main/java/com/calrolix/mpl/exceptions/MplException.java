package com.calrolix.mpl.exceptions;

/**
 * Base of the library's own errors. Unchecked, because PasscodeApplet.verifyPasscode declares it
 * while overriding CardCommands.verifyPasscode, which declares PinVerificationException.
 * <p>
 * The code is one of IssuerUpdateErrors when the error comes from an issuer exchange, and 0
 * otherwise.
 */
public class MplException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int error;

	public MplException() {
		super();
		error = 0;
	}

	public MplException(int error) {
		super("Error " + error);
		this.error = error;
	}

	public int getError() {
		return error;
	}
}
