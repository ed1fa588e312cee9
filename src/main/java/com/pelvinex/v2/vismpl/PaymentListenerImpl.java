package com.pelvinex.v2.vismpl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.emv.TransactionLog;
import com.calrolix.lokmpl.visa.VisaPaymentListener;
import com.pelvinex.v2.PaymentComplete;
import com.pelvinex.v2.PaymentDeclined;
import com.pelvinex.v2.PaymentInprogress;
import com.pelvinex.v2.VisaV2;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.Transaction;
import com.pelvinex.v2.data.database.DatabaseException;

import java.util.Enumeration;

/**
 * Receives payment callbacks, broadcasts payment and history updates, and opens the result
 * screens.
 */
public class PaymentListenerImpl implements VisaPaymentListener {

	private final Context context;
	/**
	 * While true, result screens are skipped. It is cleared by outcome -1, by a mode-set success,
	 * and after a response handled while notifications are off or suppressed.
	 */
	private boolean isPaymentSuppressed;

	
	public PaymentListenerImpl (Context context, boolean isPaymentSuppressedBeforeModeSet) {
		this.context = context;
		this.isPaymentSuppressed = isPaymentSuppressedBeforeModeSet;
	}
	
	
	
	/**
	 * 	Called by the Payment Subsystem at the end of processing a payment.
	 *
	 *  @param payment - the transaction log of the payment
	 *
	 */
	
	public void paymentResponse(final TransactionLog payment) {

		Log.d ( "VODA", "payment response called");
		MavImpl manager = MavImpl.getInstance();
		int outcome = payment.getTransactionOutcome ();

		// outcome -1: clear the suppression and re-check the application state
		if ( outcome == -1 ) {
			isPaymentSuppressed = false;
			manager.performApplicationStateCheck ();
		}
		else {
		
			// Outcome 1 sends no payment broadcast; every outcome other than -1 still reaches the
			// notification check below.
			if ( outcome == 0 ||  outcome == 2 || outcome == 4 || outcome == 3) {
				final Intent intent = new Intent();
				intent.setAction("BROADCAST_PAYMENT");

				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context.getApplicationContext());
				lbm.sendBroadcast(intent);

				// Keep a successful payment as the latest one

				if ( payment.getTransactionOutcome ()== 0 ) {
					final Transaction latestTransaction = new Transaction (payment,manager.getContext() );
					manager.setLatestPayment (latestTransaction);
					Intent intent1 = new Intent();
						intent1.setAction("BROADCAST_HISTORY");
						lbm.sendBroadcast(intent1);
				}
			}
			// Outcome 3 has no case below, so only the broadcast above happens for it. The
			// suppression flag is left unchanged on this path.
			if ( isPaymentSuppressed == false && ConfigData.isPaymentNotificationEnabled (context) ) {

				switch ( outcome ) {



				case 0: {

					// Stored default NFC mode; 2 when none is stored
					int nfcMode = 2;
					String nfcModeString;
					try {
						nfcModeString = ConfigData.getConfigValue (context, "default_nfc_mode");
						if (nfcModeString != null && nfcModeString.length()>0){
							// A stored value of "1" sets nfcMode to 1 and skips post-payment
							// processing. An empty or missing value keeps 2.
							nfcMode = Integer.parseInt (nfcModeString);
						}					
					} catch (DatabaseException e1) {

						//Do nothing this time. Whichever the default mode would have been previously, we will set it now.
					}

					// On this path post-payment processing depends on the stored mode; on the path
					// below it runs for every unsuppressed outcome 0.
					if ( nfcMode == 2 )
						manager.performPostPaymentProcessing ();


					// A top activity can host the completion screen directly; otherwise the main
					// activity is started with an action to show the transaction.
					if ( NfcManager.getTopActivity () != null ) {
						Intent intent = new Intent(manager.getContext() , PaymentComplete.class);

						Currency currency = payment.getCurrency ();
						String amount = currency.formatAmount ( payment.getAmount ());
						String currencyCode = payment.getCurrency ().getThreeLetterCode ();
						intent.putExtra ( "PAYMENT_AMOUNT", amount);
						intent.putExtra ( "PAYMENT_CURRENCY_CODE", currencyCode);
						intent.putExtra ( "PAYMENT_TYPE", payment.getTransactionType ());
						intent.putExtra ( "PAYMENT_ISVERIFIED", payment.isTransactionCompletedOffline ());
						NfcManager.openScreen (intent);
					}
					else {
						Intent intent = new Intent(context,VisaV2.class);
						intent.setAction ( "DISPLAY_TRANSACTION" );
						NfcManager.openScreen (intent);
					}

					break;
				}
				case 1: {

					manager.handleCvmRequiredForPayment (payment);
					break;
				}

				case 4: {

					Intent i = new Intent(context,PaymentDeclined.class);
					i.putExtra( "DECLINED_NO_TERMINAL_SUPPORT", true);
					NfcManager.openScreen (i);
					break;
				}

				case 2: {

					Intent i = new Intent(context,PaymentDeclined.class);
					i.putExtra ( "DECLINED_NO_TERMINAL_SUPPORT", false  );
					NfcManager.openScreen (i);
					break;
				}

				}


			} else {

				// Reached when not suppressed only if payment notifications are disabled.
				if ( outcome == 0 && isPaymentSuppressed == false ) {
					manager.performPostPaymentProcessing ();
				}
				// Check if application state needs to be updated.
				if (isPaymentSuppressed) {
					manager.performApplicationStateCheck ();
				}

				// Suppression covers only a single response on this path.
				isPaymentSuppressed = false;
			}
		}
	}
	
	/**
	 * Called when payment is triggered from the device
	 * @param transactiontimer - time out for which the payment is valid
	 */
	public void manualPaymentEnabled(long transactiontimer) {
		
		Intent intent = new Intent(context,PaymentInprogress.class);
		NfcManager.openScreen (intent);
	}
	


	/**
	 *	Called at the end of a post-payment service. Used to return the outcome
	 *
	 *	@param	appState	the state that the application has moved to
	 *	@param	isPaymentBalanceLow	whether the payment balance is low
	 *
	 */
	public void postPaymentResponse(int appState, boolean isPaymentBalanceLow) {
		MavImpl	manager = MavImpl.getInstance () ;
		manager.handleApplicationState (appState);
	}
	
	/**
	 *	Called when the payment mode has been set. Stores the mode as the default NFC mode
	 *	and notifies the listeners.
	 *
	 *	@param	mode	the payment mode that was set
	 *
	 */
	public void paymentModeSetSuccess(int mode) {
		// Update isPaymentSuppressed
		isPaymentSuppressed =  false;
		MavImpl	manager = MavImpl.getInstance () ;
		manager.notifyPaymentModeSet ();
		try {
			// paymentResponse later reads this value back as the stored NFC mode. A
			// DatabaseException is only printed, and the listeners are still notified.
			ConfigData.setConfigValue (context, "default_nfc_mode", String.valueOf ( mode ));	
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
		
		NfcManager.ActiviationListener  listener = NfcManager.getActiviationListener ();
		if ( listener != null )
			listener.onPaymentModeSet ();
			
		NfcManager.PaymentSetListener paySetListener = NfcManager.getPaymentSetListenerListener ();
		if ( paySetListener != null )
			paySetListener.onPaymentModeSet ();
	}


	
	/**
	 *	Called with the transaction log entries
	 *	@param	transactionLogs	the transaction log entries
	 *
	 */
	public void transactionLog(Enumeration transactionLogs ) {
		
		MavImpl manager = MavImpl.getInstance ();
		manager.notifyTransactionLog (transactionLogs);
	}

}
