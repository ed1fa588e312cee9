/*
 * Checked exception that PersistentStore operations declare, with an optional message.
 */
package com.calrolix.persistence;

public class PersistentStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    PersistentStoreException() {
    }

    public PersistentStoreException(String message) {
        super(message);
    }

}
