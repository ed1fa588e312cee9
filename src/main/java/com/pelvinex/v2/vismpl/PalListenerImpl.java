package com.pelvinex.v2.vismpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.calrolix.lokmpl.emv.Pal;
import com.calrolix.lokmpl.visa.AccountDetails;
import com.calrolix.lokmpl.visa.VisaPalListener;
import com.pelvinex.v2.Passcode;
import com.pelvinex.v2.PaymentPasscode;
import com.pelvinex.v2.R;
import com.pelvinex.v2.VisaV2;
import com.pelvinex.v2.controls.ThemedAlertDialogue;

/**
 * Receives PAL callbacks and turns them into passcode screens, dialogs and application-state
 * updates through NfcManager and MavImpl.
 */
public class PalListenerImpl implements VisaPalListener {

	private final NfcManager manager;
	/**
	 * Reason from the latest requestPin, kept so a retry dialog can reopen the same kind of
	 * passcode screen.
	 */
	private int lastPasscodeReason;
	
	public PalListenerImpl (NfcManager manager) {
		this.manager = manager;
	}
	
	

	/** 
	 *	Called in response to a pairing success
	 *
	 *	@param	outcome	the pairing result
	 * 	@param	appState current application state
	 */
	public void pairingSuccess(int outcome, int appState) {
		

		// This local MavImpl hides the NfcManager field of the same name; the notification is
		// skipped when no instance exists.
		MavImpl manager = MavImpl.getInstance();
		if ( manager != null ) {
			
			manager.notifyPairingSuccess (outcome);
		}	
	}
	
	/**
	 * Called in response to a successful get account details request
	 * 
	 * @param details
	 * 		  Object containing the account details
	 */
	public void accountDetails(AccountDetails details){

	}


	@Override
	public void applicationState(int state) {
		manager.handleApplicationState (state);
		
	}


	@Override
	public void changePinSuccess(final int appState) {
		// The dialogue is built and shown on the UI thread, since this callback may arrive on
		// another thread.
		NfcManager.runInUiThread(new Runnable() {
			@Override
			public void run() {
		
				final ThemedAlertDialogue dialogue = manager.createAlertDialogue ();
				boolean isSet = manager.isPasscodeBeingSet ();
				dialogue.setTitle ( isSet ? R.string.nfc_passcode_changed_set_title : R.string.nfc_passcode_changed_title);
				dialogue.setMessage ( isSet ? R.string.nfc_passcode_changed_set_msg : R.string.nfc_passcode_changed_msg);
				dialogue.setPositiveButton ( R.string.ok, new View.OnClickListener () {

					public void onClick(View arg0) {
						dialogue.dismiss ();	
						// The new application state is handled only after the user dismisses the
						// dialogue.
						manager.handleApplicationState (appState);
					}	
				});	
				dialogue.show ();
			}
		});
	}
	
	
	/**
	 *	Called in response to a request for a PIN. The details of the PAL instance that is asking
	 * 	for the PIN may be found in the requestingPal.
	 * 	
	 * 
	 	@param	requestingPal the pal making the request for the passcode
	 	@param reason	the reason for the passcode request
	 * 
	 */
	public void requestPin(Pal requestingPal, int reason) {
		
		// Stored before routing so requestPinRetry can route the retry the same way.
		lastPasscodeReason = reason;
		Context context = manager.getContext ();	
		NfcManager.ActiviationListener  listener = NfcManager.getActiviationListener ();
		// Reason 0 goes to the payment passcode only when a CVM response is required; otherwise it
		// falls through to the checks below.
		if ( reason == 0 && manager.isResponseToCvmRequired () ) {
			
			// is there a top level activity to put the CVM request on?
			if ( NfcManager.getTopActivity () != null ) {
				Intent cvmPasscode = new Intent ( context, PaymentPasscode.class );	
				NfcManager.openScreen (cvmPasscode);
			}
			else {
				
				// With no activity on top, the main activity is started with an action telling it
				// to show the CVM passcode.
				Intent cvmPasscode = new Intent ( context, VisaV2.class );
				cvmPasscode.setAction ( "DISPLAY_CVM_FOR_TRANSACTION" );
				NfcManager.openScreen (cvmPasscode);
			}
		}
		else if ( listener != null && reason == 2 ) {
			listener.onPaymentModePasscodeRequest ();
		}
		else {
			// Any other reason is passed to the passcode screen as the REASON_TAG extra.
			Intent passcodeScreen = new Intent ( context, Passcode.class );
			passcodeScreen.putExtra ("REASON_TAG", reason);
			NfcManager.openScreen (passcodeScreen);
		}
	}
	
	
	
	/**
	 * 	Called in response to a prior call to requestPin when the user has provided the wrong
	 * 	passcode and is now allowed a retry. This callback provides the count of the number of 
	 * 	retries remaining. 

	 	@param	requestingPal the pal making the request for the passcode retry
	 	@param	retries	the number of tries left 
	 
	 */
	public void requestPinRetry(Pal requestingPal, final int retries) {
	
		NfcManager.runInUiThread (new Runnable () {
			@Override
			public void run() {
				// This local MavImpl hides the NfcManager field and, unlike in pairingSuccess, is
				// used without a null check.
				final MavImpl manager = MavImpl.getInstance ();
				Context context = manager.getContext ()	;
				String msg;
				// More than one retry uses the plural text; one or fewer, including zero, uses the
				// singular text.
				if ( retries > 1 )
					msg = String.format ( context.getResources ().getString (R.string.nfc_passcode_retry_msg_plural), retries );
				else 
					msg = String.format ( context.getResources ().getString (R.string.nfc_passcode_retry_msg), retries );
				
				View.OnClickListener listener = new View.OnClickListener() {
		
					public void onClick(View arg0) {
						Context context = manager.getContext ();
						NfcManager.ActiviationListener  listener = NfcManager.getActiviationListener ();
		
						// Routing here tests for a pending HVP instead of isResponseToCvmRequired
						// and opens PaymentPasscode with no top-activity check.
						if ( lastPasscodeReason == 0 && manager.getPendingHvp () != null ) {
							Intent cvmPasscode = new Intent ( context, PaymentPasscode.class );	
							NfcManager.openScreen (cvmPasscode);
						}		
						else if ( listener != null && lastPasscodeReason == 2 ) {
							listener.onPaymentModePasscodeRequest ();
						}
			
						else {
							Intent passcodeScreen = new Intent ( context, Passcode.class );
							passcodeScreen.putExtra ("REASON_TAG", lastPasscodeReason);
							NfcManager.openScreen (passcodeScreen);
						}
					}
				};
				
				AlertDialog dialogue = manager.createErrorDialogue ( R.string.nfc_passcode_retry_title, msg, listener );
				dialogue.show ();
			}
		});
	}	
	
	
	/**
	 * 	Called in response to a request for a PIN where the passcode was given but was incorrect
	 *
	 *  @param appState - the state that the application has moved to
	 */
	public void pinFailure(int appState) {
		// The listener hears of the failure before the application state changes.
		NfcManager.ActiviationListener listener = NfcManager.getActiviationListener ();
		if ( listener != null )
			listener.onPasscodeFailure ();
		
		manager.handleApplicationState (appState);
	}
	

	/**
	 * 	Called in response to a requestChangePin when a change pin retry is allowed.
	 * 	The integer provides a count of the number of retries left to the customer. 
	 *
	 	@param	requestingPal the pal making the request for the passcode retry
	 	@param	count	the number of retries remaining

	 */
	public void requestChangePinRetry(Pal requestingPal, int count) {
		
	}
	
	/**
	 *	Called in response to a change of a passcode failing
	 *
	 *  @param appState - the state that the application has moved to
	 *
	 */
	public void changePinFailure (int appState) {
		
		manager.handleApplicationState (appState);
	}
	
	/**
	 * 	Called by the Pal Subsystem to indicate to the application that a customer has been successfully
	 * 	verified.
	 *
	 * 	@param appState	the state that the application has moved to
	 */
	public void consumerVerificationSuccess(int appState) {

		manager.handleApplicationState (appState);		
	}



	/**
	 * @param error the secure element error code
	 * Called when there is an error on the secure element
	 */
	public void secureElementCommunicationError(final int error) {
		Log.d ( "VODA", "secureElementCommunicationError: " + error);
		// Read once on the calling thread and captured, so the dialog goes to the activity that
		// was on top when the error came in.
		final Activity topActivity = NfcManager.getTopActivity ();
		if ( topActivity == null ) {
			
			// With no activity to host a dialog, the error goes to MavImpl and no broadcast is
			// sent.
			MavImpl manager = MavImpl.getInstance ();
			manager.notifySecureElementError (error);
		}
		else {
			NfcManager.runInUiThread (new Runnable () {
				
				public void run() {
					// The error broadcast is sent before the dialog is shown.
					Intent intent = new Intent();
					intent.setAction("BROADCAST_ERROR");
					LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(manager.getContext().getApplicationContext());
					lbm.sendBroadcast(intent);
					
					// map the error code to the dialog id shown on the top activity
					switch ( error ) {
					case 0:
						topActivity.showDialog ( 10 );
						break;
					case 1:
						topActivity.showDialog ( 11 );
						break;
			
					case 2:
						topActivity.showDialog ( 12 );
						break;
					case 4:
						topActivity.showDialog ( 14 );
						break;
					// Any code not listed above, including 3 and negative values, shows dialog 13.
					default:
						topActivity.showDialog ( 13 );
					}
				}
			});
		}
	}// end operation secureElementCommunicationError(int)

}
