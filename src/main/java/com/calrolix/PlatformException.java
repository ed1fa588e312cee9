/*
 * Checked exception for platform errors, such as asking for an instance before one exists.
 */
package com.calrolix;

public class PlatformException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlatformException() {
		super();
	}
	
	public PlatformException( String msg ) {
		super( msg );
	}
}
