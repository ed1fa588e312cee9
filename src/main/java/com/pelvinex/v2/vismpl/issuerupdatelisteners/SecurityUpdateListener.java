/*
 * Listens to the issuer software during a card update and turns its callbacks into UI: progress
 * messages while connecting, balance and state handling on a response, and an error dialogue on
 * failure. Every callback moves to the UI thread through NfcManager.runInUiThread, so in the shown
 * code the lazily created progress dialogue and the blocking flag are only touched there. The
 * constructor flags select behaviour: user initiated responses are reported rather than acted on,
 * balance enquiries get their own message for error 7, and cancellable dialogues cancel the
 * operation. Subclasses change the connected message, error title and error follow-up through the
 * protected hooks.
 */
package com.pelvinex.v2.vismpl.issuerupdatelisteners;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.lokmpl.visa.IssuerResponseData;
import com.calrolix.lokmpl.visa.IssuerUpdatesListener;
import com.pelvinex.v2.R;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

/**
 * base class that handles some of the common functionality
 * between different applet invocations.
 * 
 * this is inherited when we need to get security updates
 *
 */
public class SecurityUpdateListener implements IssuerUpdatesListener {

	private final boolean isUserInitiated;
	private final boolean isBalanceEnquiry;
	private final boolean isCancellable;
	private ProgressDialog progressDialog;

	/**
	 * Set once state 4 is seen and never cleared, so every later state leaves the dialogue text
	 * unchanged for the rest of this listener's life.
	 */
	private boolean isStatusUpdatesBlocked;

	 public SecurityUpdateListener(boolean isUserInitiated, boolean isBalanceEnquiry, boolean isCancellable) {
		this.isUserInitiated = isUserInitiated;
		this.isBalanceEnquiry = isBalanceEnquiry;
		this.isCancellable = isCancellable;
	}

	/**
	 * issuer sends a response containing the balances and the applet state
	 *
	 * the applet state is interrogated to determine the
     * next step in the flow
	 */
	@Override
	public void issuerResponse(final IssuerResponseData responseData) {

		NfcManager.runInUiThread(new Runnable() {

			@Override
			public void run() {
				MavImpl manager = MavImpl.getInstance();

				// Dismisses and forgets the dialogue before the result is handled, so any later
				// state update would create a new one.
				removeProgressDialogue();

				BalanceDetails[] balances = responseData.getBalances();
				manager.parseBalances(balances, false);

				if (responseData.isCredited()) {
					manager.notifyApplicationCredited();
				}

				int state = responseData.getApplicationRestrictedState();

				// when user initiated, report the result and let
				// the user decide the next step
				if (isUserInitiated) {
					manager.notifySecurityUpdateSuccess(state);

				// however if not user initiated, we immediately act upon the state
				} else {
					manager.handleApplicationState(state);
				}

			}
		});

	}

	/**
	 * step the progress dialogue through the connection states
	 * reported by the issuer software.
	 */
	@Override
	public void connectionState(final int state) {

		NfcManager.runInUiThread(new Runnable() {

			@Override
			public void run() {
				MavImpl manager = MavImpl.getInstance();
				Context context = manager.getContext();

				switch (state) {
				case 0:
				case 1:

					if (!isStatusUpdatesBlocked) {
						// getProgressDialog creates and shows the dialogue on its first call, so
						// the first unblocked state reported is what opens it.
						getProgressDialog().setMessage(context.getResources().getString(R.string.nfc_mg_progress_initalising));
					}

					break;

				case 2:
					if (!isStatusUpdatesBlocked) {
						getProgressDialog().setMessage(context.getResources().getString(R.string.nfc_mg_progress_connecting));
					}

					break;

				case 4:
					// no further status messages after this state
					isStatusUpdatesBlocked = true;

				// Case 4 falls through here with the flag already set, so it shows no connected
				// message; only case 3 arriving before state 4 shows getConnectedString.
				case 3:
					if (!isStatusUpdatesBlocked) {
						getProgressDialog().setMessage(getConnectedString());
					}

					break;

				case 5:
					if (!isStatusUpdatesBlocked) {
						getProgressDialog().setMessage(context.getResources().getString(R.string.nfc_mg_progress_retry));
					}

					break;
				default:
					break;
				}
			}
		});

	}


	@Override
	public void connectionError(final int errorCode) {

		NfcManager.runInUiThread(new Runnable() {

			@Override
			public void run() {
				removeProgressDialogue();

				int messageId;
				switch (errorCode) {
				case 4:
					messageId = R.string.nfc_mg_update_error_card;
					break;

				case 7:
					// if we are carrying out a balance enquiry inform the user that
					// there are no balances to display
                    if (isBalanceEnquiry) {
                        messageId = R.string.nfc_mg_balance_error_nobalances_msg;
                        break;
                    }

				// Error 7 outside a balance enquiry falls through to this generic connection
				// message; placing default above 8 and 9 does not change which case they match.
				default:
					messageId = R.string.nfc_mg_update_error_connection;
					break;

				case 8:
					// timeout expired during an operation
					messageId = R.string.nfc_mg_update_error_timeout;
					break;

				case 9:
					messageId = R.string.nfc_mg_update_error_network;
					break;
				}

				MavImpl manager = MavImpl.getInstance();
				Context context = manager.getContext();

				// A click on the dialogue runs handleError, which subclasses override; the base
				// version asks the manager to recheck the application state.
				AlertDialog dialogue = manager.createErrorDialogue(getErrorTitleId(), context.getResources().getString(messageId), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						handleError();
					}
				});
				dialogue.show();

			}
		});

	}


	/**
	 * title used for the error dialogue
	 */
	protected int getErrorTitleId(){
		return R.string.nfc_mg_update_error_title;
	}


	protected void handleError() {
		// when we receive an error from the issuer, make sure app is synchronised with the backend
		// and is in the correct state
		MavImpl manager = MavImpl.getInstance();
		manager.performApplicationStateCheck();
	}


	protected void removeProgressDialogue() {

		// Does nothing when no dialogue is open, so every callback can call it without checking
		// first.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	protected ProgressDialog getProgressDialog() {

		if (progressDialog == null) {
			MavImpl manager = MavImpl.getInstance();
			Context context = manager.getContext();
			progressDialog = manager.createProgressDialog(context.getResources().getString(R.string.nfc_mg_progress_initalising),
					isCancellable, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					MavImpl manager = MavImpl.getInstance();
					manager.cancelOperation();
				}
			});

			progressDialog.show();
		}

		return progressDialog;
	}


	protected String getConnectedString(){
		MavImpl manager = MavImpl.getInstance();
		Context context = manager.getContext();
		// Default connected text; ActivationUpdateListener returns its activation wording instead.
		return context.getResources().getString(R.string.nfc_mg_progress_connected_update);
	}

}
