/*
 * Android implementation of Platform, kept as a single process-wide instance. Whichever of
 * createInstance, getInstance or initialise runs first builds it and fixes both contexts; later
 * calls return that instance and ignore their arguments. The general context supplies the
 * connectivity service for new socket connections, while the store context backs each new SQLite
 * store. getExistingInstance fails until one of those factories has run.
 */
package com.calrolix;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calrolix.network.Connection2;
import com.calrolix.network.SocketConnection;
import com.calrolix.crypto.CipherProvider;
import com.calrolix.crypto.DefaultCipherProvider;
import com.calrolix.persistence.PersistentStore;
import com.calrolix.persistence.SqlitePersistentStore;

public class PlatformImpl extends Platform {
	
	//** fields	
	private static PlatformImpl instance = null;
	
	private Context context = null;
	private Context storeContext = null;
	
	//** constructors
	private PlatformImpl() {}
	
	//** factories
	public static Platform createInstance( Context ctx, Context storectx ) {
		
		// Only the first call sets the contexts, so a later call with different contexts still
		// gets the original ones.
		if( instance == null ) {
			instance = new PlatformImpl();
			instance.context = ctx; 
			instance.storeContext = storectx;
		}
		
		return instance;
	}	

	
	public static Platform getExistingInstance() throws PlatformException {
		if( instance == null ) throw new PlatformException( "Platform has not been initialised." );
		return instance;
	}
	
	public static Platform getInstance( Context ctx ) {
		
		if( instance == null ) {
			instance = new PlatformImpl();
			instance.context = ctx;
			// Unlike createInstance, one context fills both roles here.
			instance.storeContext = ctx;
		}
		
		return instance;
	}
	
	public static Platform initialise( Context ctx ) {
		
		if( instance == null ) {
			instance = new PlatformImpl();
			instance.context = ctx;
			instance.storeContext = ctx;
		}
		
		return instance;
	}
	
	//** methods
	@Override
	public Object getContext() {
		return context;
	}
	
	@Override
	public Connection2 createConnection() {
		// Each call builds a new, unconnected SocketConnection, so callers must call connect
		// before using its streams.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		return new SocketConnection( connectivityManager );
	}
	
	@Override
	public CipherProvider getBackend() {
		return DefaultCipherProvider.getInstance();  
	}
	
	@Override
	public PersistentStore getPersistentStore() {
		// Returns a new store object on every call rather than reusing one, built on the store
		// context.
		return new SqlitePersistentStore( storeContext ); 
	}
		

}
