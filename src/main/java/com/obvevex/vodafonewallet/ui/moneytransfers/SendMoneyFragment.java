/*
 * Drives the send-money screen, where the user keys an amount and a receiver number on an
 * on-screen numpad, picks a funding card and confirms the transfer. Work starts in onResume, which
 * requests the card list; the first card response builds the UI through setUI. Submitting runs a
 * fee check, then a confirmation dialog, then SMS OTP verification, then a PIN dialog whose PIN
 * sends the transfer. Every step's result comes back through onResponseReceived, keyed by request
 * code. Static amount and phone strings carry the typed input across a detour to the add-card
 * screen.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.andreabaccega.widget.FormEditText;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.customcomponents.SendMoneyInfoDialog;
import com.obvevex.customcomponents.edittext.PatternedEditText;
import com.obvevex.util.ArrayUtils;
import com.obvevex.util.EditTextValidatorUtils;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.ViewUtils;
import com.obvevex.util.string.StringHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.CardSelectionFragment;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.FeeCheckResult;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.PaymentLimit;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;
import com.obvevex.vodafonewallet.wclasses.sendAmountByMSISDNResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Numpad, focus and click listeners all feed one fragment instance. The system keyboard is never
 * used, so focusedET alone decides which field a numpad key edits.
 */
public class SendMoneyFragment extends BaseFragment implements Commons.OnNumpadElementPressedListener, View.OnClickListener
, View.OnFocusChangeListener {

	FormEditText etAmount;
	PatternedEditText etReciever;
	ImageView ivContacts;
	RelativeLayout cardSelectionRL;
	TextView tvCardSelectionTitle, tvCardSelectionValue;
	NumpadLayout numPad;
	CustomInfoDialog infoDialog;
	CustomMpinDialog mPinDialog;
	private Button mBtnOk;
	private String mPin;
	CustomOtpDialog mOtpDialog;
	/**
	 * Static, so their values outlive this instance. They are filled just before leaving for the
	 * add-card screen and read back by setUI when the new instance is created with
	 * RETURN_FROM_CARD_ACTIVATION.
	 */
	private static String amountToSend, phoneToSend; 
	
	private Card mSelectedCard = null;
	/**
	 * Fallback limit. setUI overwrites it from the send-money payment limit, and doClickBtn
	 * rejects amounts above it.
	 */
	private int maxAmount = 250;
	
	private static final int AMOUNT_ET = 1;
	private static final int RECEIVER_ET = 2;
	/**
	 * Either AMOUNT_ET or RECEIVER_ET; onFocusChange updates it, and onNumpadElementPressed reads
	 * it to route digits and deletes.
	 */
	int focusedET = AMOUNT_ET;
	
	/**
	 * Keeps -1 when no argument is supplied. Values above 0 open card selection automatically in
	 * setUI, and onBackPressed only goes home when the value is -1 or more, or exactly -2.
	 */
	private int mCalledFrom = -1;
	public static final int RETURN_FROM_CARD_ACTIVATION = 1;

	
	/**
	 * The eye-verify path (case 97) shows this dialog when it is not already showing, and the
	 * send-amount response (case 8) dismisses it.
	 */
	private Dialog loadingDialog;
	/**
	 * calledFrom is stored under BUNDLE_CALLED_FROM, the key onCreateView reads back into
	 * mCalledFrom.
	 */
	public static SendMoneyFragment newInstance(int calledFrom) {
		SendMoneyFragment f = new SendMoneyFragment();
		// Supply input args
		Bundle bundle = new  Bundle();
		bundle.putInt("BUNDLE_CALLED_FROM", calledFrom);
		f.setArguments(bundle);
		
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A missing key keeps the current mCalledFrom, which is -1 on a fresh instance.
		mCalledFrom = getArguments().getInt("BUNDLE_CALLED_FROM", mCalledFrom);
		
		loadingDialog = InstantAlerts.showLoadingOnTop(getSherlockActivity(), WalletApp.fetchWord("loading_"));
		
		return fragmentContent;
	}

	/**
	 * Runs once, on the first card-list response, when etAmount is still null. It binds views,
	 * restores or clears the saved input and chooses the initial card.
	 */
	private void setUI() {
		
		// clear static member amount and phone
		if( mCalledFrom != RETURN_FROM_CARD_ACTIVATION ) {
			// Only a return from card activation keeps the saved amount and phone. Any other entry
			// resets them to empty, so the setText calls below start blank.
			amountToSend = phoneToSend = "";
		}
		
		etAmount = (FormEditText) findViewById(R.id.et_send_money_amount);
		
		etAmount.setHint( AppData.getWord("preLogin_easyPay_max_amount_placeholder_android") ); 
		etAmount.setText(amountToSend);
		
		// The limit is taken by the ordinal of PaymentLimitTypes.SendMoney in the init result's
		// list. A non-numeric MaxValue leaves max at 250, and both maxAmount and the field
		// validator use that value.
		PaymentLimit paymentLimit = WalletApp.getAppData().initResult.paymentLimitList.get(PaymentLimit.PaymentLimitTypes.SendMoney.ordinal());
		int max = 250;
		try {
			max = Integer.valueOf(paymentLimit.MaxValue);
		}
		catch(NumberFormatException exc) {}
		
		maxAmount = max;
		EditTextValidatorUtils.addValidator(etAmount, max, getWord("paragonder_lbl_gecersizTutarEngelle"));
		
		etReciever = (PatternedEditText) findViewById(R.id.et_send_money_reciever);
		etReciever.setText(phoneToSend);
		
		ivContacts = (ImageView) findViewById(R.id.sendMoneyPhoneContactsIV);
		
		cardSelectionRL =  (RelativeLayout) findViewById(R.id.sendMoneyCardsRL);
		tvCardSelectionTitle = (TextView) findViewById(R.id.sendMoneyCardSelectionTitleTV);
		tvCardSelectionValue = (TextView) findViewById(R.id.sendMoneyCardSelectionValueTV);
		
		numPad = (NumpadLayout) findViewById(R.id.sendMoneyNumpad);
		numPad.setOnNumpadElementPressedListener(this);
		
		mBtnOk = (Button) findViewById(R.id.sendMoneyOkBtn);
		mBtnOk.setText(getWord("alert_button_continue"));
		mBtnOk.setOnClickListener(this);

		// Touch input is disabled on both fields, so text changes only through the numpad handlers
		// below.
		KeyBoardUtils.disableEditTextTouch(etAmount);
		KeyBoardUtils.disableEditTextTouch(etReciever);
		
		etAmount.setOnFocusChangeListener(this);
		etReciever.setOnFocusChangeListener(this);
		
		ivContacts.setOnClickListener(this);
		cardSelectionRL.setOnClickListener(this);
		
		tvCardSelectionTitle.setText( AppData.getWord("paragonder_btn_cekilenKartButon") );
		
		// With a positive mCalledFrom, the card picker opens straight away. Its callback behaves
		// like the one in onClick: it stores the chosen card, saves the input and opens add-card,
		// or restarts the app on an invalid token.
		if(mCalledFrom > 0) {
			CardSelectionFragment mCardSelection = new CardSelectionFragment(
					getSherlockActivity(), new Commons.OnCardSelectedListener() {

						@Override
						public void onCardSelected(Card selectedCard, boolean validToken) {
							if (selectedCard != null) {
								mSelectedCard = selectedCard;
								tvCardSelectionValue
										.setText(mSelectedCard.cardName);
							}
							else if (validToken) { // add a card
								// The current input is saved into the statics before switching to
								// the add-card screen, so setUI can restore it on return.
								amountToSend = etAmount.getText().toString();
								phoneToSend = etReciever.getRealText();
								SendMoneyFragment.this.mainActivity.onCepNakitCardsFragmentFired(3);
							} else { // invalid token -> logout current
										// user
								mainActivity.restartApp();
							}
						}
					});

			mCardSelection.show();
			
		}
		
		// With no card chosen yet, the first card that is both default and active is selected. If
		// none qualifies, the choose-card prompt is shown. If myCards is empty, the label keeps
		// whatever text it already had.
		if(mSelectedCard == null) { // get default card
			AppData appData = WalletApp.getAppData();
			if(!ArrayUtils.isEmpty(appData.myCards)) {
				for(int i = 0 ; i < appData.myCards.size() ; ++i) {
					Card card = appData.myCards.get(i);
					if(card.isDefault && card.isActive) {
						mSelectedCard = card;
						break;
					}
				}
				
				if(mSelectedCard != null) {
					tvCardSelectionValue.setText( mSelectedCard.cardName );
				}
				else {
					tvCardSelectionValue.setText(getWord("preLogin_easyPay_chooseCard_title"));
				}
			}
		}
		else {
			tvCardSelectionValue.setText(mSelectedCard.cardName);
		}
		
		// Focusing the amount field fires onFocusChange, which sets focusedET to AMOUNT_ET, so
		// numpad input starts there.
		etAmount.requestFocus();
	}

	/**
	 * Codes 0 to 9 are digits, 10 is the action key and 11 is delete. The receiver is read through
	 * getRealText before the switch, because it is used both for its digit limit and as the base
	 * for appending or removing digits.
	 */
	@Override
	public void onNumpadElementPressed(int code) {
		String receiverMsisdn = etReciever.getRealText();
		
		switch(code) {
			case 0: // zero key: no leading zero on an empty field
				boolean doPerform = true;
				if(focusedET == AMOUNT_ET)
					doPerform = etAmount.getText().length() != 0;
				else if(focusedET == RECEIVER_ET)
					doPerform = etReciever.getText().length() != 0;
				
				// The zero key stops here only when the focused field is empty, which prevents a
				// leading zero. Otherwise it falls through into default and is appended like any
				// other digit.
				if(!doPerform) // if stop clearing 
					break;
				
			// Java matches case labels regardless of their order, so codes 10 and 11 still reach
			// their own cases even though they come after default.
			default: {
				if(focusedET == AMOUNT_ET) {
					String amount = etAmount.getText().toString();
					// The amount is capped at three digits. For example, "25" followed by 0 gives
					// "250", and a further 5 is ignored. The cursor is moved to the end in either
					// case.
					if( amount.length() < 3 ) {
						amount += code;
						etAmount.setText(amount);
					}
					
					etAmount.setSelection(etAmount.getText().length());
				}
				else if(focusedET == RECEIVER_ET) {
					// The receiver is capped at 10 digits of real text. Appending works on
					// getRealText rather than on the displayed, patterned text.
					if(receiverMsisdn.length() < 10) {
						receiverMsisdn += code;
						etReciever.setText(receiverMsisdn);
						etReciever.setSelection(etReciever.getText().length());
					}
				}
				
				break;
			}
				
			case 10: { // action key
				if( numPad.getNumpadActionType() == 0 ) {
					doClickBtn();
				}
				break;
			}
				
			// Delete removes the last character of the focused field. An empty field is left
			// unchanged.
			case 11: { // delete key
				if(focusedET == AMOUNT_ET) {
					String amount = etAmount.getText().toString();
					if( amount.length() > 0 ) {
						amount = amount.substring(0 , amount.length() - 1);
						etAmount.setText(amount);
					}
					
					etAmount.setSelection(etAmount.getText().length());
				}
				else if(focusedET == RECEIVER_ET && receiverMsisdn.length() > 0) {
					if( receiverMsisdn.length() > 0 ) {
						receiverMsisdn = receiverMsisdn.substring(0, receiverMsisdn.length() - 1);
						etReciever.setText(receiverMsisdn);
					}
					
					etReciever.setSelection(etReciever.getText().length());
				}
				
				break;
			}
		}
	}

	/**
	 * Validates in order, stops at the first failure and shows one alert for it. The order is:
	 * both fields filled, receiver of at least 10 digits, amount between 1 and maxAmount with no
	 * leading zero, then a selected card. Integer.valueOf receives at most three numpad digits.
	 * The request is sent only when every check passes.
	 */
	private void doClickBtn() {
		String receiverMsisdn = etReciever.getRealText();
		String amount = etAmount.getText().toString();
		
		if(amount.length() <=0 || receiverMsisdn.length() <=0) {
			InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_tumAlanlarEksik"), new String[] {AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
		}
		else if(receiverMsisdn.length() < 10){
			InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_eksikTelefon"), new String[] {AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
		}
		else if( Integer.valueOf(amount) > maxAmount || Integer.valueOf(amount) <= 0 || amount.startsWith("0")) {
			InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_gecersizTutar"), new String[] {AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
		}
		else {
			// check selected card
			if(mSelectedCard != null) {
				TraceUtils.addTag(getString(R.string.trace_key_money_sender));
				// The fee check is sent with the card's last four digits, and its result comes
				// back as case 39 in onResponseReceived.
				WalletApp.tConnection.feeCheck(mSelectedCard.last4digit, receiverMsisdn, amount, this);
			}
			else {
				InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_eksikKartSecim"), new String[] {AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
			}
		}
			
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_send_money;
	}
	
	
	
	
	
	/**
	 * Always consumes the back press and always refreshes cards. Home is fired only when
	 * mCalledFrom is -2 or at least -1.
	 */
	@Override
	public boolean onBackPressed() {
		if(mCalledFrom >= -1 || mCalledFrom == -2)
			mainActivity.onHomeFragmentFired(true);
		
		mainActivity.onRefreshCards();
		
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the card list is refetched each time. The response (case 37)
		// builds the UI on the first pass only.
		if(WalletApp.getAppData().isUserLoggedIn()) {
			// need to re request cards
			WalletApp.getAppData().pushData = null;
			WalletApp.tConnection.getCards(this, false);
		}
		// if not logged in do dologin
		else {
			Intent intent = new Intent();
			intent.setAction("do-login-request");
			// A logged-out user triggers a local broadcast asking for login instead of a card
			// request.
			LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);	
		}
	}

	@Override
	public void onClick(View view) {
		if(view == ivContacts) {
			Intent intent = new Intent(Intent. ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// The picker is started from the activity, so the activity receives the result with
			// request code 80. onContactSelected takes that resultCode and Intent.
			getSherlockActivity().startActivityForResult(intent, 80);
		}
		else if(view == cardSelectionRL) {
			CardSelectionFragment mCardSelection = new CardSelectionFragment(
				getSherlockActivity(), new Commons.OnCardSelectedListener() {

					@Override
					public void onCardSelected(Card selectedCard, boolean validToken) {
						if(selectedCard != null) {
							mSelectedCard = selectedCard;
							tvCardSelectionValue.setText( mSelectedCard.cardName );
						}
						else if (validToken){	// add a card
							amountToSend = etAmount.getText().toString();
							phoneToSend = etReciever.getRealText();
							SendMoneyFragment.this.mainActivity.onCepNakitCardsFragmentFired(3);
						}
						else {	// invalid token -> logout current user
							mainActivity.restartApp();
						}
					}
				});

			mCardSelection.show();
		}
		else if(view == mBtnOk) {
			doClickBtn();
		}
	}
	
	/**
	 * Reads the picked contact, gathers all of its phone numbers and fills the receiver. With
	 * several numbers the user chooses one from a list. A contact without numbers gets a toast.
	 * Results other than RESULT_OK are ignored.
	 */
	public void onContactSelected(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			ArrayList<String> phonesArr = new ArrayList<String>();
			Uri contactData = data.getData();
			
			// Only the first row of the picked contact URI is used. name and hasNumber are read,
			// but the branch below queries the column again itself.
			Cursor c =  getSherlockActivity().managedQuery(contactData, null, null, null, null);

			if (c.moveToFirst()) {
				String name = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				String hasNumber = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				String id = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts._ID));

				if (c.getString(
						c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
						.equalsIgnoreCase("1")) {
					
					// Phone rows are matched by CONTACT_ID against the contact's _ID, and the
					// cursor is closed once every number has been collected.
					Cursor phones = getSherlockActivity().getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					
					while (phones.moveToNext()) {
						phonesArr.add( phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) );
					}
					
					phones.close();
					

					// several numbers: let the user pick one
					if (phonesArr.size() > 1) {
						// items is final so the click listener can index it with the tapped
						// position.
						android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
								getSherlockActivity());
						
						final CharSequence[] items = new CharSequence[phonesArr.size()];
						
						for (int i = 0; i < items.length; i++) {
							items[i] = phonesArr.get(i);
						}
						DialogInterface.OnClickListener contactPickedListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								String phoneNumber = items[item].toString();
								// The raw contact number is normalised by
								// StringHelper.formatPhoneNumber before it goes into the receiver
								// field.
								phoneNumber = StringHelper.formatPhoneNumber(phoneNumber);

								String receiverMsisdn = phoneNumber;
								etReciever.setText(receiverMsisdn);
								etReciever.setSelection(etReciever.getText().length());
							}
						};
						
						builder.setItems(items, contactPickedListener);
						AlertDialog dialog = builder.create();
						dialog.show();

					}
					else if (phonesArr.size() > 0) {
						String phoneNumber = phonesArr.get(0);
						phoneNumber = StringHelper.formatPhoneNumber(phoneNumber);

						String receiverMsisdn = phoneNumber;
						etReciever.setText(receiverMsisdn);
						etReciever.setSelection(etReciever.getText().length());
					}

				}
				else {
					Toast.makeText(getSherlockActivity(), AppData.getWord("rehber_lbl_numaraYokUyari"), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Only focus gains are handled. Losing focus leaves focusedET pointing at the last focused
	 * field.
	 */
	@Override
	public void onFocusChange(View view, boolean focused) {
		if(view == etAmount && focused)
			focusedET = AMOUNT_ET;
		
		else if(view == etReciever && focused)
			focusedET = RECEIVER_ET;
	}
		
	/** RESPONSES **/
	
	@Override
	public void onResponseReceived(int code, final Object response)
	{
		// DecimalFormat follows the default locale and may print a comma as the decimal separator.
		// The fee-check dialog replaces it with a dot, so "25" is shown as "25.00".
		DecimalFormat decim = new DecimalFormat("0.00");
		
		// Responses that arrive while another fragment occupies frame_main are dropped entirely.
		if(!isCurrentFragment())
			return;
		
		switch (code)
		{
			case 97: { // eye verify token
				
				if(!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				
				// The amount and receiver are read from the fields when the Runnable runs, one
				// second after posting. The token's hashValue goes in the argument the PIN path
				// fills with the PIN, and the flag is true instead of false.
				new Handler().postDelayed(new Runnable(){
					public void run() { 
						WalletApp.tConnection.sendAmountByMSISDNCall( etAmount.getText().toString(), etReciever.getRealText(), 
								((EyeVerifyGetTokenResp)response).hashValue, mSelectedCard.last4digit, "0", "0", true, 
								SendMoneyFragment.this);
					}
				}, 1000);
				
				break;
			}
			
			case 37: { // get cards
				rpGetCards(code, (GetCardsResult) response);
				
				// etAmount is null only before the first setUI, so later card refreshes only
				// update the card data. rpGetCards reports nothing back, so setUI runs on this
				// first response whatever its code.
				if(etAmount == null) {
					setUI();
					TraceUtils.addTrigger(getActivity().getResources().getString(R.string.trace_trigger_send_money));
				}
				
				break;
			}
			case 39: { // fee check
				mainActivity.callPendingRequest();
				
				final FeeCheckResult feeCheckResult = (FeeCheckResult) response;
				
				if(feeCheckResult.code.equalsIgnoreCase("0")) {
					// These are captured once here as finals. The PIN callback therefore sends
					// exactly the amount and receiver that the fee check and confirmation dialog
					// showed.
					final String receiverMsisdn = etReciever.getRealText();
					final String amount = etAmount.getText().toString();
					
					// info dialog
					SendMoneyInfoDialog dialog = new SendMoneyInfoDialog(getSherlockActivity(), AppData.getWord("paragonder_lbl_onayPopup_Baslik"), AppData.getWord("paragonder_lbl_onayPopupAciklama"),
							new String[]{AppData.getWord("paragonder_btn_onayPopupOnay"), AppData.getWord("paragonder_btn_onayPopupIptal")}, receiverMsisdn, 
							decim.format(Double.valueOf(amount)).replace(",", "."), mSelectedCard.cardNo, feeCheckResult.FeeAmount, new Commons.OnCustomInfoDialogButtonClickListener(){

								@Override
								public void onCustomInfoDialogButtonClick(int buttonId) {
									// Approving builds the PIN dialog without showing it, then
									// starts SMS verification. Case 99 shows the PIN dialog only
									// after a successful OTP check.
									if(buttonId == R.id.sendMoneyInfoDialogApproveButton) {
										// pin dialog, shown after the sms verification
										mPinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("paragonder_lbl_onayPopup_Baslik")
												, AppData.getWord("paragonder_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener(){

													@Override
													public void onPINDialogOk(String pin) {
														// The PIN is passed where the eye-verify path passes
														// its hash, with the flag false. The result arrives
														// as case 8.
														WalletApp.tConnection.sendAmountByMSISDNCall( amount, receiverMsisdn, pin, mSelectedCard.last4digit, 
																"0", "0", false, SendMoneyFragment.this);
													}
											
										}, false);

										showSmsVerification();
									}
								}
						}, SendMoneyInfoDialog.DialogType.SendMoney);
						dialog.show();
					
				}
				else {
					InstantAlerts.showAlert(getSherlockActivity(), feeCheckResult.message, new String[] {AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
				}
				break;
			}
			
			case 8: { // send amount by msisdn
				// Both transfer paths end here, so the loading dialog shown by case 97 is
				// dismissed before the result is checked.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				final sendAmountByMSISDNResult sendAmountByMSISDNResult = (sendAmountByMSISDNResult) response;
				if(sendAmountByMSISDNResult.code.equalsIgnoreCase("0")) {
					TraceUtils.addSegment(getString(R.string.trace_key_money_sender), 
							getString(R.string.trace_value_sent_amount),
							etAmount.getText().toString(),
							true);
					
					// Adjust event
					AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_money_transfer));
					// Revenue is parsed from the amount field at response time and reported in
					// TRY.
					adjEvent.setRevenue(Double.parseDouble(etAmount.getText().toString()), "TRY");
					Adjust.trackEvent(adjEvent);
					
					// refresh cards since amount is transfered
					
					Intent intent = new Intent();
					// The amount-changed broadcast tells listeners elsewhere in the app that
					// balances moved.
					intent.setAction("amount-changed");
					LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
					
					infoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("paragonder_lbl_basariliSonucBaslik"), AppData.getWord("paragonder_lbl_basariliSonucAciklama"), new String[] {AppData.getWord("paragonder_btn_basariliSonucAra"), AppData.getWord("paragonder_btn_basariliSonucSms"), AppData.getWord("paragonder_btn_basariliSonucTamam")}, new Commons.OnCustomInfoDialogButtonClickListener() {

						@Override
						public void onCustomInfoDialogButtonClick(int buttonId) {
							final String receiverMsisdn = etReciever.getRealText();
							
							if(buttonId == R.id.customInfoDialogButton1) { // call
								infoDialog.dismiss();
								// show call dialog
								Intent dial = new Intent();
								dial.setAction("android.intent.action.DIAL");
								// A 10-digit receiver d is dialled as +90d. An 11-digit receiver
								// 0d is dialled as +9 plus 0d, which gives the same +90d. Any
								// other length is used as is. An 11-digit receiver not starting
								// with 0 leaves the intent without data.
								if(receiverMsisdn.length() == 10) {
									String numberWithZero = "+90" + receiverMsisdn;
									dial.setData(Uri.parse("tel:" + numberWithZero));
								}
								else if(receiverMsisdn.length() == 11) {
									if(receiverMsisdn.charAt(0) == '0') {
										String numberWithZero = "+9" + receiverMsisdn;
										dial.setData(Uri.parse("tel:" + numberWithZero));
									}
								}
								else
									dial.setData(Uri.parse("tel:" + receiverMsisdn));
								
								// Every success-dialog button ends with onBackPressed, which
								// leaves the screen after the call, SMS or plain close.
								startActivity(dial);
								onBackPressed();
							}
							else if(buttonId == R.id.customInfoDialogButton2) { // sms
								infoDialog.dismiss();
								// show sms dialog
								String uri="";
								if(receiverMsisdn.length() == 10) {
									String numberWithZero = "+90" + receiverMsisdn;
									uri = "smsto:" + numberWithZero;
								}
								else if(receiverMsisdn.length() == 11) {
									if(receiverMsisdn.charAt(0) == '0') {
										String numberWithZero = "+9" + receiverMsisdn;
										uri = "smsto:" + numberWithZero;
									}
								}
								else
									uri = "smsto:" + receiverMsisdn;
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));

								// The localized message has its quoted "x" placeholder replaced by
								// the sent amount.
								intent.putExtra("sms_body", AppData.getWord("paragonder_lbl_basariliSonucSmsYazisi").replace("\"x\"", etAmount.getText().toString()));
								startActivity(intent);
								onBackPressed();
							}
							else if(buttonId == R.id.customInfoDialogButton3) {
								infoDialog.dismiss();
								onBackPressed();
							}
						}
						});
					
					infoDialog.show();
				}
				else {
					InstantAlerts.showAlert(getSherlockActivity(), sendAmountByMSISDNResult.message, new String[] {AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
				}
				
				break;
			}
			
			case 99: { // sms otp verification result
				// The OTP dialog is hidden and its timer stopped before the result is checked, so
				// a failure needs a new approval to retry.
				mOtpDialog.hideOtpDialod();
				mOtpDialog.stopTimer();
				BaseResponse otpVerificationRes = (BaseResponse) response;
				if (otpVerificationRes.code.equals("0")){
					// This shows the PIN dialog built in the case 39 approval callback, and its OK
					// sends the transfer.
					mPinDialog.showMPINDialog();
				}else{
					InstantAlerts.showErrorAlert(getSherlockActivity(), otpVerificationRes.message).show();
				}
				break;
			}
		}
	}
	
	/**
	 * Handles card-list errors and stores the list. Code "71" shows the message and goes back on
	 * either the button or cancel. Code "0" replaces AppData.myCards, even with null, and goes
	 * back after an alert when the list is empty.
	 */
	private void rpGetCards(int code, GetCardsResult response) {
		GetCardsResult getCardsResult = response;
		if (37 == code && getCardsResult.code.equalsIgnoreCase("71")) {
			InstantAlerts.showAlert(getSherlockActivity(), getCardsResult.message,
					new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
					new Commons.OnDialogButtonPressedListener() {

						@Override
						public void onDialogButtonPressed(int resource) {
							onBackPressed();
						}
					},
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							onBackPressed();
						}
					}).show();
		}

		if (37 == code && getCardsResult.code.equalsIgnoreCase("0")) {
			WalletApp.getAppData().myCards = getCardsResult.allCards;
			if (getCardsResult.allCards == null || getCardsResult.allCards.size() <= 0) {
				InstantAlerts.showAlert(getSherlockActivity(), getCardsResult.message,
						new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
						new Commons.OnDialogButtonPressedListener() {

							@Override
							public void onDialogButtonPressed(int resource) {
								onBackPressed();
							}
						}).show();
			}
		}
	}
	
	/**
	 * Any exception, such as a missing activity, makes this return false, so the response is
	 * ignored.
	 */
	private boolean isCurrentFragment() {
		boolean bIsCurrent = false;
		try {
			if (getSherlockActivity().getSupportFragmentManager()
					.findFragmentById(R.id.frame_main) instanceof SendMoneyFragment)
				bIsCurrent = true;
		} catch (Exception ex) {
		}

		return bIsCurrent;
	}
	
	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameSendMoney);
	}
	
	@Override
	public void slidingMenuOpenFired() {
		// clear focus
		ViewUtils.clearFocusFromEditText(etAmount);
	}
	
	
	/**
	 * Creates a new OTP dialog on each call, shows it, starts its countdown and requests the SMS.
	 * Resend repeats those three steps on the same dialog. OK sends the entered code for
	 * verification with request code 99.
	 */
	private void showSmsVerification () {
		mOtpDialog = new CustomOtpDialog(getSherlockActivity(),
				"",
				AppData.getWord("payment_otp_icerik"),
				new Commons.OnOtpDialogListener() {

					@Override
					public void onOtpDialogOK(String otpCode) {
						sendOtpVerificationReq(otpCode);
					}

					@Override
					public void resendSms() {
						Log.v("QRFragment","resendSms");
						mOtpDialog.hideOtpDialod();
						mOtpDialog.showOtpDialog();
						mOtpDialog.setTimer();
						sendWifiOtp();
					}
				});

		mOtpDialog.showOtpDialog();
		mOtpDialog.setTimer();
		sendWifiOtp();
	}

	/**
	 * The code goes out with the app language through the generic task under request code 99,
	 * which onResponseReceived handles.
	 */
	private void sendOtpVerificationReq(String otpCode) {
		OtpVerificationReq req = new OtpVerificationReq();
		req.SmsReply = otpCode;
		req.LanguageCode = WalletApp.getAppData().appLanguage;
		WalletApp.tConnection.genericTask(req, 99, this);
	}

	/**
	 * The request carries the stored GUID, Triple-DES encrypted, and the OTP number from AppData.
	 * loadGuid runs first so the GUID check sees a loaded value.
	 */
	private void sendWifiOtp() {
		SendWifiOtpReq req = new SendWifiOtpReq();
		String guid = "";
		AppFunctions.loadGuid();
		// A null or empty GUID sends an empty string. If encryption throws, the error is logged
		// and guid also stays empty.
		if (WalletApp.getAppData().GUID == null || WalletApp.getAppData().GUID.equals(""))
			guid = "";
		else{
			try {
				guid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "PLACEHOLDER_3DES_KEY_24B");
			} catch (Exception e) {
				L.e("TripleDesEncryption", e);
			}
		}
		
		req.Guid = guid;
		req.Msisdn = WalletApp.getAppData().tWifiOtpNumber;
		WalletApp.tConnection.SendWifiOtp(req, this);
	}
}
