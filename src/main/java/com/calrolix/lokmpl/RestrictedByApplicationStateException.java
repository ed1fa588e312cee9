/*
 * Unchecked exception, so callers need not declare it; its no-argument constructor is
 * package-private.
 */
package com.calrolix.lokmpl;

public class RestrictedByApplicationStateException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    
    RestrictedByApplicationStateException() {
		super();
	}
    
    public RestrictedByApplicationStateException(String s) {
		super(s);
	}
}
