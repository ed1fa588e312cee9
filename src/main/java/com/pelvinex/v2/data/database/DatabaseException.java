/*
 * Checked exception without message or cause, signalling a failed database operation.
 */
package com.pelvinex.v2.data.database;

public class DatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

}
