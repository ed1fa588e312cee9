/*
 * Abstract access point to platform services: a context object, new network connections, a cipher
 * backend, a persistent store, and one secure element connection slot. Subclasses supply all
 * services except the secure element connection, which is held here.
 */
package com.calrolix;

import com.calrolix.network.Connection2;
import com.calrolix.crypto.CipherProvider;
import com.calrolix.persistence.PersistentStore;
import com.calrolix.persistence.PersistentStoreException;
import com.calrolix.secureelement.SeConnection;

public abstract class Platform {
	
	/**
	 * Stays null until addSeConnection is called, so getSeConnection can return null.
	 */
	private SeConnection seConnection = null;
	
	public abstract Object getContext();
	
	/**
	 * Replaces any earlier connection instead of adding another, and always returns 1.
	 */
	public final int addSeConnection( SeConnection secon ) {
		seConnection = secon;
		return 1;
	}
	
	public abstract Connection2 createConnection();
	
	public abstract CipherProvider getBackend();
	
	public final SeConnection getSeConnection() {
		return seConnection;
	}
	
	public abstract PersistentStore getPersistentStore() throws PersistentStoreException;
	
}
