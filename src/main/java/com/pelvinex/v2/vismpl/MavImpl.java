package com.pelvinex.v2.vismpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.LicenseNotValidException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.visa.IssuerDetails;
import com.calrolix.v2.Mav;
import com.calrolix.v2.MavInitialisationException;
import com.pelvinex.v2.Passcode;
import com.pelvinex.v2.PasscodeSet;
import com.pelvinex.v2.PaymentInprogress;
import com.pelvinex.v2.R;
import com.pelvinex.v2.Theme;
import com.pelvinex.v2.VisaV2;
import com.pelvinex.v2.controls.ThemedAlertDialogue;
import com.pelvinex.v2.crs.CrsManager;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.database.DatabaseException;

import java.util.Locale;

public class MavImpl extends NfcManager implements Mav {

	public static final String TAG_AID = "TAG_AID";
	public static final String DISPLAY_TRANSACTION = "DISPLAY_TRANSACTION";
	public static final String DISPLAY_CVM_FOR_TRANSACTION = "DISPLAY_CVM_FOR_TRANSACTION";
	/**
	 * This is the platform NFC transaction action. It is set on the VisaV2 intent when a payment
	 * arrives while creation is still in progress.
	 */
	public static final String TRANSACTION_DETECTED = "android.nfc.action.TRANSACTION_DETECTED";

	/**
	 * The constructor is private, so instances are made only through createMavInstance. An seError
	 * of -1 means no secure element error has been reported yet.
	 */
	private MavImpl(Context context) {
		seError = -1;
		this.context = context;
	}
	
	/**
	 * @see com.calrolix.v2.Mav#destroy()
	 */
	@Override
	public void destroy() {
		// Tears down the singleton. Once instance is null, the next createMavInstance call builds
		// a fresh one. Calling this twice is harmless because of the null check.
		Log.d("VODA", "MAV onDestroy called");
		if (instance != null) {
			Log.d("VODA", "MAV onDestroy called: instance not null");
			instance.dismissProgressDialog();

			// The semaphore is signalled before the connection is closed. Otherwise a thread
			// blocked in createMavInstance would wait forever for a callback that will never come.
			instance.cancelHiddenBalanceTimer();
			   
			// At this point we had better signal any pending semaphore to prevent deadlock
			instance.signalSemaphore();
			
			if (activity != null) {
				// Only the passcode and payment-in-progress screens are finished here, because
				// they cannot work without a live instance.
				if (activity instanceof Passcode || activity instanceof PaymentInprogress) {
					activity.finish();
				}
			}
			
			if (instance.pal != null) {
				// The pending operation is cancelled before close, and pal is nulled so a later
				// destroy skips this block.
				instance.cancelOperation();
				instance.pal.close();
				instance.pal = null;
			}
			
			// Release private SE connection if applicable
			if (instance.seConnection != null) {
				instance.seConnection.release();
			}
			
			if (instance.crsManager != null) {
				instance.crsManager.close();
			}
			
			instance = null;
		}
	}
	
	/**
	 * This blocks the calling thread until notifyPairingSuccess or a secure element error signals
	 * the semaphore. If an instance already exists, it is returned as is and every argument is
	 * ignored. On any failure the instance is cleared so creation can be retried. A
	 * MavInitialisationException passes through unchanged, LicenseNotValidException becomes code
	 * 6, and anything else becomes code 3.
	 */
	public static Mav createMavInstance(final Context context, Intent launchIntent, final String cardAid, final String languageCode) 
					throws MavInitialisationException {
		if (instance == null) {
			instance = new MavImpl(context);
			instance.vmpaAid = cardAid;
			// Retrieve the SE type, licence and other values from resources
			byte seType = (byte)context.getResources().getInteger(R.integer.seType);
			String licence = context.getResources().getString(R.string.licence_key);
			((MavImpl)instance).setLanguage(languageCode);
			boolean isUsingCrsManager = false;
			
			try {
				// A missing isUseCrsManager resource is treated as false rather than failing
				// creation.
				isUsingCrsManager = context.getResources().getBoolean(R.bool.isUseCrsManager);
			} catch (Resources.NotFoundException e) {
				// Not found, therefore assume false
			}
			
			// Retrieve the payment timeout value
			instance.paymentTimeout = context.getResources().getInteger(R.integer.payment_timeout);
			
			try {
				instance.initVisMpl(cardAid, seType, isUsingCrsManager, licence);
				
				Log.d("VODA", "createMav about to wait at semaphore");
				instance.waitForSemaphore();
				Log.d("VODA", "createMav semaphore signalled");
				if (instance.intialisationException != null)
					throw instance.intialisationException;
			
				// Now that we are connected, if there has been an SE error, let's throw an exception
				if (instance.seError != -1) {
					// Clear and de-reference instance so we can try again
					int errorCode = instance.seError;
					instance = null;
					// This is thrown inside the try, so the catch below clears instance again and
					// rethrows it unchanged.
					throw new MavInitialisationException("Mav SE error", errorCode);
				}

				// Handle the case where a transaction comes in while creation is in progress
				String rfAid = launchIntent.getStringExtra(TAG_AID);
				if (rfAid != null) {
					// A payment came in while creation was in progress,
					// so start the home screen again with TRANSACTION_DETECTED
					Log.d("VODA", "TRANSACTION_DETECTED during creation. Checking for payments on AID: " + rfAid);
					Intent mavIntent = new Intent(context, VisaV2.class);
					mavIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mavIntent.setAction(TRANSACTION_DETECTED);
					context.startActivity(mavIntent);
				}
				else {
					Log.d("VODA", "launch intent extra = null");
				}

			} catch (Exception e) {
				// Clear the instance so creation can be attempted again
				instance = null;
				if (e instanceof MavInitialisationException) {
					throw (MavInitialisationException)e;
				} else if (e instanceof LicenseNotValidException)	{
					throw new MavInitialisationException (e.getMessage(), 6);
				} else {
					throw new MavInitialisationException (e.getMessage(), 3);
				}
			}
		}
		return (Mav)instance;
	}

	/**
	 * @see com.calrolix.v2.Mav#openMavUi(android.app.Activity)
	 */
	@Override
	public void openMavUi(Activity activity) {
		// Straight to home page
		Intent mavIntent = new Intent(activity, VisaV2.class);
		activity.startActivity(mavIntent);

	}

	public synchronized static MavImpl getInstance() {
		if (instance == null) {
			return null;
		}
		return (MavImpl)instance;
	}
	
	/**
	 * Returns the configured customer services number if it is non-empty. Otherwise it falls back
	 * to the issuer details. It returns null when neither gives a number, including when the
	 * issuer details are restricted by the application state.
	 */
	public String getCustomerServicesNumber() {
		String customerServicesNumber = null;
		// First check the config string and see if there's an override in there, a customer services number will be the first priority
		String configNumber = context.getResources().getString(R.string.customer_services);
		if (configNumber != null && configNumber.length() > 0) {
			customerServicesNumber = configNumber;
		}
		else {
			// If there's nothing in the configuration, obtain it from the issuer details
			try {
				IssuerDetails issuerDetails = getPal().getIssuerDetails();
				if (issuerDetails != null) {
					customerServicesNumber = issuerDetails.getCustomerSupportNumber();
				}					
			} catch (RestrictedByApplicationStateException e) {
				// не удалось восстановить сведения об эмитенте. Пока не обрабатывается
			}			
				
		}
		return customerServicesNumber;
	}
	
	public void callCustomerServices(String phoneNumber) {
		// A null phoneNumber means the number is looked up with getCustomerServicesNumber.
		String url = "tel:".concat(phoneNumber==null?this.getCustomerServicesNumber():phoneNumber);
		// ACTION_CALL places the call directly rather than opening the dialler.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(url));
		openScreen(intent);
	}

	
	/**
	 * All UI work is posted to the UI thread, so this can be called from any thread. States below
	 * 5 are routed to activation while a card add is pending. Everything not matched by a case,
	 * including 0 and 6, falls into the default branch.
	 */
	@Override
	public void handleApplicationState(final int state) {
		
		runInUiThread(new Runnable() {		
			@Override
			public void run() {
				boolean isAdding = false;
				try {
					// The flag is stored as the text "true". A database error leaves isAdding
					// false.
					isAdding = String.valueOf(true).equals(ConfigData.getConfigValue(context, "nfcPendingAdd"));
				} catch (DatabaseException dbe) {
					dbe.printStackTrace();
				}
				
				int currentState = state;
				// The current state is a copy of the passed in input state, but may be overridden
				// if the UI expects this.
				
				if( isAdding ) {
					// Usually, we expect the state to be instructing us to create a card
					// However, if an activation error is processed and the UI rejects
					// the request to add a card, we need to override the intended
					// instruction to add a card with the errored state
					
					boolean isActivationInprogress = false;
					try {
						// Note - this might not work if boolean values were changed
						String activationInProgStr = ConfigData.getConfigValue(context, "activationInProgress");
						if (activationInProgStr == null) {
							activationInProgStr = "false";
						}
						isActivationInprogress = activationInProgStr.equals(String.valueOf(true));
					} catch (DatabaseException dbe) {
						dbe.printStackTrace();
					}
					
					// With a restricted passcode, a provisioning-blocked state 4 is shown as the
					// passcode-block state 2.
					if (isPasscodeRestricted()) {
						// Do we need to handle the provisioning blocked error?
						if (currentState == 4) {
							// Override this state, because the card is already blocked
							currentState = 2;
						}
						
					} else if (currentState < 5 && !isActivationInprogress && !isActivationComplete) {
						// Do the performActivation, but only if we don't have any
						// other pending error states that would prevent this
						performActivation();
						// This return also skips the CRS re-enable steps at the end of the run.
						return;
						
					}
				}
				
				switch (currentState) {
					case 1: // Consumer verification required
						performConsumerVerification();
						break;
						
					case 2: // Inadvertent passcode block
						// Display call center # button & unblock passcode button
						LinearLayout unblockLayout = new LinearLayout(context);
						unblockLayout.setOrientation(LinearLayout.VERTICAL);
						
						// Add a button to call customer services
						String customerServicesNumber = getCustomerServicesNumber();
						if (customerServicesNumber != null && customerServicesNumber.length() > 0) {
							Button callCsButton = new Button(context);
							callCsButton.setText(R.string.nfc_restriction_passcodeblocked_call);
							callCsButton.setOnClickListener(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									callCustomerServices(null);
								}
							});
							unblockLayout.addView(callCsButton);
						}
						
						// Only add the following options if the app supports mobile issuer update
						// Otherwise we'd be giving the user a button and a message to press it when it isn't available
						int button1Text = R.string.ok;
						// Without mobile issuer update, the only button is OK, which cancels
						// activation. With it, the first button runs a security update and the
						// second cancels.
						View.OnClickListener button1OnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cancelActivation();
							}
						};
						View.OnClickListener button2OnClickListener = null;
						
						if (isMobileIssuerUpdateSupported()) {
							// Add the update option
							ImageView imageView = new ImageView(context);
							imageView.setPadding(0, 0, 0, Theme.PADDING_CONTROL_BORDER);
							unblockLayout.addView(imageView);

							TextView message = new TextView(context);
							message.setText(R.string.nfc_restriction_passcodeblocked_proceed_msg);
							unblockLayout.addView(message);
							
							// Configure the buttons to have the desired behaviour
							button1Text = R.string.nfc_restriction_passcodeblocked_unblock;
							button1OnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									performSecurityUpdate();
								}
							};
							button2OnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									cancelActivation();
								}
							};
						}
						
						// Build the error dialogue with specfied parameters, then show it
						AlertDialog unblockDialogue = createErrorDialogue(R.string.nfc_restriction_passcodeblocked_title, 
								context.getResources().getString(R.string.nfc_restriction_passcodeblocked_msg),
								unblockLayout, button1Text, button1OnClickListener, button2OnClickListener);
						unblockDialogue.show();
						break;
						
					case 3: // Lost/cleared passcode or application is blocked
						// Flag the pending app unblock; the payment is re-enabled once the state allows it
						isPendingAppUnblock = true;
						
						// Display call center # button & unblock application button
						LinearLayout appUnblockLayout = new LinearLayout(context);
						appUnblockLayout.setOrientation(LinearLayout.VERTICAL);
						
						// Add a button to call customer services
						customerServicesNumber = getCustomerServicesNumber();
						if (customerServicesNumber != null && customerServicesNumber.length() > 0) {
							Button callCsButton = new Button(context);
							callCsButton.setText(R.string.nfc_restriction_blocked_call);
							callCsButton.setOnClickListener(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									callCustomerServices(null);
								}
							});
							appUnblockLayout.addView(callCsButton);
						}
						
						// OK button from the dialogue
						button1Text = R.string.ok;
						button1OnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cancelActivation();
							}
						};
						button2OnClickListener = null;
						
						// Only allow the user to perform an update if this is supported by the app
						if (isMobileIssuerUpdateSupported()) {
							// Add the update option
							ImageView imageView = new ImageView(context);
							imageView.setPadding(0, 0, 0, Theme.PADDING_CONTROL_BORDER);
							appUnblockLayout.addView(imageView);

							TextView message = new TextView(context);
							message.setText(R.string.nfc_restriction_blocked_proceed_msg);
							appUnblockLayout.addView(message);
							
							// Configure the buttons to have the desired behaviour
							button1Text = R.string.nfc_restriction_blocked_unblock;
							button1OnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									performSecurityUpdate();
								}
							};
							button2OnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									cancelActivation();
								}
							};
						}

						// Build the dialogue with specified parameters
						AlertDialog unblockAppDialogue = createErrorDialogue(R.string.nfc_restriction_blocked_title, 
								context.getResources().getString(R.string.nfc_restriction_blocked_msg),
								appUnblockLayout, button1Text, button1OnClickListener, button2OnClickListener);
						unblockAppDialogue.show();
						break;
						
					case 4: // Provisioning/Activation blocked
					case 7: // Handled like case 4
						// When adding a card with web activation, go straight to the activation security update
						if ( !isAdding || !isMobileIssuerUpdateSupported() || 
								!context.getResources().getBoolean(R.bool.isWebActivation) ) {
							button1Text = R.string.next;
							button1OnClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									performSecurityUpdate();
								}
							};
							
							// Only allow display of second button if mobile issuer update is supported
							if (isMobileIssuerUpdateSupported()) {
								button2OnClickListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										cancelActivation();
									}
								};
							} else {
								// Without mobile issuer update, no update can be offered, so the
								// dialogue reduces to a single OK that cancels activation.
								button1Text = R.string.ok;
								button1OnClickListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										cancelActivation();
									}
								};
								button2OnClickListener = null;
							}

							AlertDialog updateRequiredDialogue = createErrorDialogue(R.string.nfc_restriction_updaterequired_title, 
									context.getResources().getString(R.string.nfc_restriction_updaterequired_msg),
									null,
									button1Text,
									button1OnClickListener, 
									button2OnClickListener);
							updateRequiredDialogue.show();
						}
						else {
							performActivationSecurityUpdate();
						}
						break;
						
					case 5: // Default passcode
						// During a card add, the passcode screen opens directly without asking
						// first.
						if (isAdding) {
							Intent intent = new Intent(context, PasscodeSet.class);
							openScreen(intent);							
						} else {
							final ThemedAlertDialogue dialogue = createAlertDialogue();
							dialogue.setTitle(R.string.nfc_restriction_defaultpasscode_title);
							dialogue.setMessage(R.string.nfc_restriction_defaultpasscode_msg);
							dialogue.setPositiveButton(R.string.ok, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// OK was pressed, show change passcode UI						
									Intent intent = new Intent(context, PasscodeSet.class);
									openScreen(intent);
									dialogue.dismiss();
								}
							});
							dialogue.show();
						}
						break;

					case 8: // Max transaction amount exceeded
						LinearLayout specificTransactionCapabilityExceededLayout = new LinearLayout(context);
						specificTransactionCapabilityExceededLayout.setOrientation(LinearLayout.VERTICAL);
						specificTransactionCapabilityExceededLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						
						// Add a button to call customer services
						customerServicesNumber = getCustomerServicesNumber();
						if (customerServicesNumber != null && customerServicesNumber.length() > 0) {
							Button callCsButton = new Button(context);
							callCsButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
							callCsButton.setText(R.string.nfc_restriction_transactionlimit_call);
							callCsButton.setOnClickListener(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									callCustomerServices(null);
								}
							});
							specificTransactionCapabilityExceededLayout.addView(callCsButton);
						}

						button1Text = R.string.ok;
						button1OnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							   // OK was pressed
								if (isInitialising) {
									// Initialisation failed, so move to the landing page to allow next activation attempt
									activity.finish();
								}
							}
						};
						AlertDialog transactionLimitCapabilityExceededDialogue = createErrorDialogue(R.string.nfc_restriction_transactionlimit_title, 
								context.getResources().getString(R.string.nfc_restriction_transactionlimit_msg),
								specificTransactionCapabilityExceededLayout,
								button1Text,
								button1OnClickListener, 
								null);
						transactionLimitCapabilityExceededDialogue.show();
						break;
						
					case 9:
						LinearLayout specificSuspendedLayout = new LinearLayout(context);
						specificSuspendedLayout.setOrientation(LinearLayout.VERTICAL);
						specificSuspendedLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						
						// Add customer services button
						customerServicesNumber = getCustomerServicesNumber();
						if (customerServicesNumber != null && customerServicesNumber.length() > 0) {
							Button callCsButton = new Button(context);
							callCsButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
							callCsButton.setText(R.string.nfc_restriction_suspended_call);
							callCsButton.setOnClickListener(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									callCustomerServices(null);
								}
							});
							specificSuspendedLayout.addView(callCsButton);
						}
						
						button1Text = R.string.ok;
						button1OnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// OK was pressed
								if (isInitialising) {
									// Initialisation failed, so move to the landing page to allow next activation attempt
									activity.finish();
								}
							}
						};
						// Build the error dialogue with specfied parameters, then show it
						AlertDialog suspendedDialogue = createErrorDialogue(R.string.nfc_restriction_suspended_title, 
								context.getResources().getString(R.string.nfc_restriction_suspended_msg),
								specificSuspendedLayout, button1Text, button1OnClickListener, null);
						suspendedDialogue.show();
						break;
						
					default:
					try {	
						if (isPendingSecurityUpdateSuccess) {
							// Update was a success prior to handling this application state
							// So display a success message to user
							isPendingSecurityUpdateSuccess = false;
							final ThemedAlertDialogue securityUpdateSuccessDialogue = createAlertDialogue();
							securityUpdateSuccessDialogue.setTitle(R.string.nfc_mg_update_success_title);
							securityUpdateSuccessDialogue.setMessage(R.string.nfc_mg_update_success_msg);
							securityUpdateSuccessDialogue.setPositiveButton(R.string.ok, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									securityUpdateSuccessDialogue.dismiss();
									// After the dialog is dismissed, we'll actually show the home screen
									handleApplicationState(0);
								}
							});
							securityUpdateSuccessDialogue.show();
							
						} else if (isPendingApplicationCredited) {
							isPendingApplicationCredited = false;
							final ThemedAlertDialogue securityUpdateSuccessDialogue = createAlertDialogue();
							securityUpdateSuccessDialogue.setTitle(R.string.nfc_mg_update_app_credited_title);				
							// If no description is stored, String.format inserts the text "null".
							String message = ConfigData.getConfigValue(context, "description");
							message = String.format(context.getResources().getString(R.string.nfc_mg_update_app_credited_msg), message);
							securityUpdateSuccessDialogue.setMessage(message);
							securityUpdateSuccessDialogue.setPositiveButton(R.string.ok, new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									securityUpdateSuccessDialogue.dismiss();
								}
							});
							securityUpdateSuccessDialogue.show();
						} else {
							if (isAdding) {
								addCard();
								// isInitialising is cleared in both branches, so the payment check
								// below runs at most once per initialisation.
								isInitialising = false;
								
							} else if (isInitialising) {
								isInitialising = false;
								
								// A payment may have come into this activity when it was not ready to
								// accept it (i.e. when initialising), so we need to check if it is OK to
								// handle the payment now that the initialising is completed
								try {
									getPayments().requestPaymentResult();
								} catch (BusyException e) {
									// Possibly still busy, check again later
									isInitialising = true;
								}
							}
						}
					}
					catch(DatabaseException e) {
						e.printStackTrace();
					}	
				}
				
				// isPendingAppUnblock is only cleared when the CRS call reports success, so a
				// failed attempt is retried on the next state change.
				if (isPendingAppUnblock && currentState < 3 && isUsingCrsManager) {
					if (crsManager != null) {
						String vmpaAid = context.getResources().getString(R.string.vmpa_aid);
						final boolean result = crsManager.enablePaymentForCardlets(vmpaAid);
						if (result) {
							isPendingAppUnblock = false;
						}
					}
				}
				
				if (isUsingCrsManager && !getCrsState()) {
					final String vmpaAid = context.getResources().getString(R.string.vmpa_aid);
					crsManager.enablePaymentForCardlets(vmpaAid);
				}
 				
			}
		});
		
	}
	
	/**
	 * seError must be set before the semaphore is signalled, because createMavInstance reads it as
	 * soon as the wait returns.
	 */
	public void secureElementError(final int error) {
		Log.d("VODA", "secureElementError about to signal at semaphore");
		((MavImpl)instance).seError = error;
		((MavImpl)instance).signalSemaphore();
	} 
	   
	/**
	 * The dialogue cannot be cancelled, so the user must press OK. The listener receives a null
	 * View.
	 */
	public AlertDialog createErrorDialogue(final int title, String message, final View.OnClickListener okListener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setCancelable(false);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(null);
				}
			}
		});
		return alertDialog.create();
	}
	
	/**
	 * The negative button, always labelled with R.string.cancel, is added only when
	 * button2Listener is non-null. Both listeners receive a null View.
	 */
	public AlertDialog createErrorDialogue(int title, 
										   String message,
										   View customLayout,
										   int button1Text,
										   final View.OnClickListener button1Listener,
										   final View.OnClickListener button2Listener) {
		
		LinearLayout linearLayout = null;
		if (customLayout != null) {
			// If the custom layout is not null, the message is shown as text on the layout instead of AlertDialog.setMessage
			// Note, if custom layout is null, then we use the message as defined by the method parameter
			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			// These paddings are raw pixel values, not density-independent units.
			linearLayout.setPadding(39, 0, 39, 39);
		
			TextView textView = new TextView(context);
			textView.setText(message);
			textView.setPadding(0, 0, 0, 39);
			linearLayout.addView(textView);

			linearLayout.addView(customLayout);
			
			message = null;

		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setView(linearLayout);
		alertDialogBuilder.setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (button1Listener != null) {
					button1Listener.onClick(null);
				}
			}
		});
		if (button2Listener != null) {
			alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					button2Listener.onClick(null);
				}
			});
		}
		return alertDialogBuilder.create();
	}

	/**
	 * Outcomes 0 and 2 set nfcPendingAdd, which handleApplicationState reads to start activation.
	 * The listeners and the CRS manager are set up before the semaphore is signalled, so they are
	 * in place when createMavInstance returns.
	 */
	@Override
	public void notifyPairingSuccess(int outcome) {
		Log.d("VODA", "notifyPairingSuccess, outcome = " + outcome);
		instance.getPayments();
		
		// If the outcome is such that it is possible for an active VMPA to be created
		// we should mark the application as pending a card add operation
		if (outcome == 0 || outcome == 2) {
			try {
				ConfigData.setConfigValue(instance.context, "nfcPendingAdd", String.valueOf(true));
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
		
		// A null listener collection is treated as no listeners.
		if (pairingSuccessListeners != null) {
			for (PairingSuccessListener pairingSuccessListener : pairingSuccessListeners) {
				pairingSuccessListener.onPairingSuccess(outcome);
			}
		}

		if (instance.isUsingCrsManager) {
			instance.crsManager = CrsManager.createInstance(instance.context, new CrsListenerImpl());
		}

		signalSemaphore();
	}
	
	/**
	 * As in secureElementError, the error is stored before the signal. The home screen is only
	 * reopened with the error when VisaV2 is in its Normal state.
	 */
	public void notifySecureElementError(final int error) {
		Log.d("VODA", "Secure element error: "+error);
		seError = error;
		signalSemaphore();
		if (VisaV2.getState() == VisaV2.States.Normal) {
			Intent intent = new Intent(context, VisaV2.class);
			intent.putExtra("seError", seError);
			openScreen(intent);
		}
	}
	
	/**
	 * Only Turkish and English are applied, matched case-insensitively. Null or empty codes are
	 * ignored. The change updates the shared Resources configuration for the whole context.
	 */
	@Override
	public void setLanguage(String language) {
		if (language == null || "".equals(language)) {
			return;
		}
		
		String testLang = language.toLowerCase();
		if ("tr".equals(testLang) || "en".equals(testLang)) {
			Resources resources = context.getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = new Locale(language.toLowerCase());
			resources.updateConfiguration(configuration, displayMetrics);
			
		} else {
			Log.d("VODA", "Unsupported language code: " + language);
		}
	}	
	
}
