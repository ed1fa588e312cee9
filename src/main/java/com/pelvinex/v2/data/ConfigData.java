/*
 * Static key-value configuration kept in one SharedPreferences file, with each write announced to
 * registered listeners. setConfigValue commits synchronously and then calls every listener with
 * the key and new value, on the writer's thread. getConfigValue returns null for unset keys.
 * setBalance and isPaymentNotificationEnabled wrap these two calls and swallow DatabaseException.
 */
package com.pelvinex.v2.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvinex.v2.data.database.DatabaseException;

import java.util.Enumeration;
import java.util.Vector;

public class ConfigData 
{
    /**
     * Used as the SharedPreferences file name, not as a database table.
     */
    private final static String DB_TABLE = "com.pelvinex.v2.config";
    
    public interface Listener {
        public void onConfigurationChanged( final String key, final String val );
    }
    
    public static final class Columns {
    	private static final String KEY = "key";
    	private static final String VALUE = "value";
    }
    
    public static final class Keys {
    	public static final String BALANCE = "balance";
    	public static final String BALANCE_UPDATE = "balanceUpdate";
        public static final String BALANCE_UPDATE_DATE = "balanceDate";
    	public static final String DESCRIPTION = "description";
    	public static final String NFC_FILTER = "nfcFilter";
    	public static final String NFC_PENDING_ADD = "nfcPendingAdd";
        public static final String DEFAULT_NFC_MODE = "default_nfc_mode";
        public static final String PAYMENT_NOTIFIATION = "payment_notification";
        public static final String ACTIV_IN_PROGRESS = "activationInProgress";
    }
    
    /**
     * Vector is synchronized, so registration from several threads is serialised; duplicates are
     * kept, and a listener added twice is notified twice.
     */
    private static Vector<Listener> listeners = new Vector<Listener>();

    // static class only
    private ConfigData() { }
    
    public static void registerListener( Listener listener ){
        listeners.add( listener );
    }
    
    public static void deregisterListener( Listener listener ){
        listeners.remove( listener );
    }
    
    public static void setBalance( Context ctx, long balance ){
    	try{
    		ConfigData.setConfigValue( ctx, ConfigData.Keys.BALANCE, String.valueOf( balance ) );
    		// The update time is stored as epoch milliseconds in string form; each of the two
    		// writes notifies listeners separately, balance first.
    		ConfigData.setConfigValue( ctx, ConfigData.Keys.BALANCE_UPDATE_DATE, String.valueOf( System.currentTimeMillis() ) );
    	}
    	catch( DatabaseException e ){
    	}
    }
	
	public static String getConfigValue( Context context, final String key ) throws DatabaseException
	{
        if( context == null )
            throw new DatabaseException();
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(DB_TABLE, 0);
        if( prefs == null )
            throw new DatabaseException();
        return prefs.getString( key, null );
	}
	
	public static void setConfigValue( Context context, final String key, final String value ) throws DatabaseException
    {
        if( context == null )
            throw new DatabaseException();
        SharedPreferences prefs = context.getSharedPreferences(DB_TABLE, 0);
        if( prefs == null )
            throw new DatabaseException();
        // commit() writes synchronously; its boolean result is not checked, so listeners are
        // notified whether or not the write succeeded.
        prefs.edit().putString(key, value).commit();
        
        final Enumeration<Listener> e = listeners.elements();
        if( e != null ){
            while( e.hasMoreElements() ){
                final Listener l = e.nextElement();
                l.onConfigurationChanged( key, value );
            }
        }
    }

	/**
	 * Return whether payment notifications are on or off.
	 * 
	 * @param context A valid context
	 * @return True if enabled or not set, false otherwise
	 */
	public static boolean isPaymentNotificationEnabled(Context context) {

		// Starts as true, so an unset key, an empty value or a read failure all count as enabled.
		boolean isEnabled = true;

		try {

			final String notification = ConfigData.getConfigValue(context, ConfigData.Keys.PAYMENT_NOTIFIATION);

			if (notification != null && notification.length() > 0) {

				// Only the exact string "true" enables; for example "false" or "TRUE" both give
				// false.
				isEnabled = notification.equals(String.valueOf(true));

			}
		
		} catch (DatabaseException e) {
		}

		return isEnabled;

	}

}
