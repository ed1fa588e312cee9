/*
 * Unchecked exception; only code in the same package can construct it without a message.
 */
package com.calrolix.lokmpl;

public class RestrictedByPersonalisationException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    
    RestrictedByPersonalisationException() {
		super();
	}
    
    public RestrictedByPersonalisationException(String s) {
		super(s);
	}
}
