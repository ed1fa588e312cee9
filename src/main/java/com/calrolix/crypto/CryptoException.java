/*
 * Checked exception carrying only a message, into which the crypto classes fold every engine, key
 * and parameter failure.
 */
package com.calrolix.crypto;

public class CryptoException extends Exception {
	
	private static final long serialVersionUID = 42L;

	public CryptoException() {
		super();
	}
	public CryptoException(String msg) {
		super(msg);
	}

}
