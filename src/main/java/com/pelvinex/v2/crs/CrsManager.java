package com.pelvinex.v2.crs;

import android.content.Context;
import android.util.Log;

import com.calrolix.lokwallet.ApplicationDetails;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokwallet.Wallet;
import com.calrolix.lokwallet.WalletFactory;
import com.calrolix.lokwallet.WalletListener;
import com.calrolix.secureelement.SeConnectedListener;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionImpl;

import java.util.Enumeration;

/**
 * Wraps a wallet over a secure element connection and turns its asynchronous callbacks into
 * blocking calls by waiting on opComplete.
 */
public class CrsManager implements WalletListener 
{
    // ========================================================================
    // Declarations
     
    private Wallet wallet;
    private Object opComplete = new Object();
    /**
     * Written both by the calling thread and by the error callback; the value at wake-up decides
     * what the blocking call returns.
     */
    private boolean isOpSuccess;
    private boolean isConnectionReady = false;
    private CrsListener listener;
    
	// ========================================================================
	// Constructor
    
	// Constructor is private because instantiation always done via factory method
	private CrsManager( CrsListener listener )
	{
	    this.listener = listener;
        isConnectionReady = false;
	}


	// ========================================================================
	// Create Instance

     /** 
      * Creates and initialises the instance of the CrsManager class
      * and creates an active connection to the Secure Element
      *
      */
     public static CrsManager createInstance( Context context, CrsListener listener )
     {
        // Local variables
        final CrsManager manager = new CrsManager(listener);
        
        // Instantiate se connection
        new SeConnectionImpl(context, (byte) 1, new SeConnectedListener()
        {
            @Override
            public void onConnected( SeConnection connection )
            {
                Log.d( "LOKWALLET", "SE service connected (CRS). SeConnection is " + connection );
                manager.wallet = WalletFactory.createWallet( connection, manager );
                // Set only after wallet is assigned, so a true flag means the wallet exists.
                manager.isConnectionReady = true;
            }
            @Override
            public void onDisconnected( SeConnection connection ) { }
        })
        {
        	public boolean isWakeupOnEventSupported() { return false; }
        };
        
        // return instance
        return manager;

     }


     // ========================================================================
     // Methods

     /** 
      * Activates the payment ability for the given cardlet.
      * 
      * @param cardletAid the cardlet to be activated.
      * @return true if successful, false otherwise
      * 
      * Note: This operation is synchronous. The call will wait for the SE operation
      * to complete.
      * 
      */
     public boolean enablePaymentForCardlets( String cardletAid )
     {
         // Starts as success; only an exception or secureElementCommunicationError turns it false.
         isOpSuccess = true;

         try {
             // The request is made while holding the lock, so a notify from another thread cannot
             // run until wait() releases it.
             synchronized( opComplete )
             {
                 if( isConnectionReady )
                 {
                     wallet.requestActivateCardlet(cardletAid, true);
                     // Blocks with no timeout until operationComplete or
                     // secureElementCommunicationError notifies.
                     opComplete.wait();
                 }
                 else
                 {
                     isOpSuccess = false;
                     Log.d( "LOKWALLET", "CRS connection wasn't ready" );
                 }
             }
          }
          catch( BusyException e )
          {
              isOpSuccess = false;
          }
          catch( InterruptedException e )
          {
              isOpSuccess = false;
          }
          Log.d( "LOKWALLET", "CRS enabled for " + cardletAid + " - success = " + isOpSuccess );

          // return
          return isOpSuccess;
     }


     /** 
      * Deactivates the ability to make payments for the given cardlet.
      * 
      * @param cardletAid the cardlet to be deactivated.
      * @return true if successful, false otherwise
      * 
      * Note: This operation is synchronous. The call will wait for the SE operation
      * to complete.
      * 
      */
     public boolean disablePaymentForCardlet( String cardletAid )
     {
         isOpSuccess = true;

         try {
             // Uses the same lock-then-wait pattern as enablePaymentForCardlets.
             synchronized( opComplete )
             {
                 if( isConnectionReady )
                 {
                     wallet.requestActivateCardlet(cardletAid, false);
                     opComplete.wait();
                 }
                 else
                 {
                     isOpSuccess = false;
                     Log.d( "LOKWALLET", "CRS connection wasn't ready" );
                 }
             }
          }
          catch( BusyException e )
          {
              isOpSuccess = false;
          }
          catch( InterruptedException e )
          {
              isOpSuccess = false;
          }
          Log.d( "LOKWALLET", "CRS disabled for " + cardletAid + " - success = " + isOpSuccess );

          // return
          return isOpSuccess;
     }


     /**
      * Enables or disables the contactless interface.
      */
     public boolean enableContactlessInterface( boolean state )
     {
         // Runs directly on the wallet and does not wait on opComplete.
         boolean ret = isConnectionReady && wallet.enableContactlessInterface( state );
         Log.d( "LOKWALLET", "CRS interface enable = " + state + " - success = " + ret );
         return ret;
     }


     // ======================================================================================================
     // Listener callbacks

     @Override
     @SuppressWarnings({ "rawtypes", "unchecked" })
	public void availableCards( Enumeration cardList )
     {
     }
     @Override
     public void secureElementCommunicationError( int error )
     {
    	// Set before the notify so the woken caller returns false.
    	isOpSuccess = false;
		synchronized( opComplete )
		{
			// notify wakes a single waiter, matching one blocking operation at a time.
			opComplete.notify();
		}
		
		// The listener is optional; it may be null.
		if( listener != null )
		{
			listener.secureElementListener( error );
		}
     }
     @Override
     public void applicationDetails(ApplicationDetails details) {    }
     @Override
     public void globalCounter(int counter) {    }
    
     @Override
     @SuppressWarnings("rawtypes")
	public void availableCardFamilies(Enumeration cardFamilies) { }
	
	public void availableCardFamilies(ApplicationDetails applicationDetails) { } 

	 // ========================================================================
     // Commonly used
     
     /**
      * Method implemented of WalletListener interface.
      * Wakes the thread waiting for the current SE operation.
      */
     @Override
     public void operationComplete()
     {
    	 Log.d( "LOKWALLET", "CRS operation complete" );
         // Leaves isOpSuccess unchanged, so the woken caller returns true unless an error arrived
         // first.
         synchronized( opComplete )
         {
             opComplete.notify();
         }
     }

     
	 /**
	  * Shutdown the CRS connection.
	  */
	 public void close()
	 {
		 if( wallet != null )
		 {
			 wallet.close();
		 }
		 // After this enablePaymentForCardlets refuses requests until a new manager connects.
		 isConnectionReady = false;
	 }
}
