/*
 * Collects an identity number, a first name and a surname, then leads the user through creating a
 * virtual card in this order: local checks, a confirmation dialog, an SMS one-time code, a PIN
 * entry, and finally the create request. Each network step replies through onResponseReceived,
 * which switches on a numeric response type and opens the next dialog. The trimmed inputs from
 * doAction are kept in fields so the later PIN step can send them. Each resume also refetches the
 * card list, so a user who already has three cards gets a warning.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvevex.customcomponents.AddVirtualCardInfoDialog;
import com.obvevex.customcomponents.AddVirtualCardSuccessDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.AbstractFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.addVirtualCardResult;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;

/**
 * Acts as its own click listener for the continue button; server results come back through the
 * overridden onResponseReceived.
 */
public class AddVirtualCardFragment extends AbstractFragment implements View.OnClickListener{

	/**
	 * Caller code from newInstance; it decides where the back key and the success dialog lead.
	 */
	private int calledFrom;
	private EditText etTCK, etName, etSurname;
	private TextView tvContinue;

	/**
	 * Assigned in showSmsVerification. The type 99 handler uses it directly, so it must exist
	 * before an OTP verification result arrives.
	 */
	private CustomOtpDialog mOtpDialog;

	private String mPin;

	/**
	 * Last trimmed inputs from doAction. The PIN callback reads them later, so they must stay
	 * unchanged between confirmation and the create request.
	 */
	private String tckn = "", name = "", surname = "";


	/**
	 * Used for the name and surname fields: a chunk is accepted only if every character in it is a
	 * letter or a space character.
	 */
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetter(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i))) {
					// An empty result drops the whole inserted chunk, so pasting "Ali3" inserts
					// nothing rather than "Ali".
					return "";
				}
			}
			// Returning null keeps the source text as typed.
			return null;
		}
	};

	/**
	 * The caller code goes into the fragment arguments so it survives fragment recreation;
	 * onCreateView reads it back.
	 */
	public static AddVirtualCardFragment newInstance(int calledFrom) {
		AddVirtualCardFragment f = new AddVirtualCardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_CALLED_FROM", calledFrom);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		etTCK = (EditText) findViewById(R.id.addVirtualCardTCKNET);
		etName = (EditText) findViewById(R.id.addVirtualCardNameET);
		etSurname = (EditText) findViewById(R.id.addVirtualCardSurnameET);

		etTCK.setHint(AppData.getWord("cepnakit_lbl_yeniKartEkleHint1"));

		etName.setHint(AppData.getWord("cepnakit_lbl_yeniKartEkleHint2"));
		etSurname.setHint(AppData.getWord("cepnakit_lbl_yeniKartEkle_Hint3"));
		
		etName.setFilters(new InputFilter[]{filter});
		etSurname.setFilters(new InputFilter[]{filter});

		etSurname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action on the surname field hides the keyboard and submits, just like
				// the continue button.
				if (v.getId() == etSurname.getId() && actionId == EditorInfo.IME_ACTION_DONE) {
					KeyBoardUtils.hideKeyboard(getSherlockActivity(), etSurname);
					doAction();
				} else if (v.getId() == etName.getId() && actionId == EditorInfo.IME_ACTION_NEXT) {
					etSurname.requestFocus();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		tvContinue = (TextView) findViewById(R.id.tv_add_virtual_card_continue);
		tvContinue.setText(getWord("paraiste_btn_Devam"));
		tvContinue.setOnClickListener(this);

		this.calledFrom = getArguments().getInt("BUNDLE_CALLED_FROM");

		return fragmentContent;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A logged-out user triggers a local login broadcast; the card refresh and field clearing
		// are then skipped.
		if (!WalletApp.getAppData().isUserLoggedIn()) {
			Intent intent = new Intent();
			intent.setAction("do-login-request");
			LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
		} else {
			if (WalletApp.getAppData().isUserLoggedIn()) {
				WalletApp.getAppData().pushData = null;
				// Refreshes the card list; the answer arrives as response type 37.
				WalletApp.tConnection.getCards(this, false);
			}

			// Only the visible fields are cleared; tckn, name and surname keep their last values
			// until the next doAction.
			etTCK.setText("");
			etName.setText("");
			etSurname.setText("");

		}


	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_add_virtual_card;
	}

	@Override
	public boolean onBackPressed() {
		// Inside MainActivity, back goes to the card screen for the stored caller code; in any
		// other host activity it pops the back stack.
		if (getSherlockActivity() instanceof MainActivity) {
			((MainActivity) getSherlockActivity()).onCepNakitCardsFragmentFired(calledFrom);
		}
		else {
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		}
		// Returning true tells the caller that the back press was handled.
		return true;
	}

	public void doAction() {
		tckn = etTCK.getText().toString().trim();
		name = etName.getText().toString().trim();
		surname = etSurname.getText().toString().trim();

		String errorMsg = null;

		// Checks run in order and only the first failure is shown; for example "1234" fails the
		// length check and shows the second message. Numbers longer than 11 characters pass.
		if (tckn.length() == 0) {
			// tck yoksa dialog goster
			errorMsg = AppData.getWord("yenikartekle_lbl_tcEksikUyari");
		}
		else if (tckn.length() < 11) {
			errorMsg = AppData.getWord("yenikartekle_lbl_tcEksikUyari2");
		}
		else if (name.length() < 2) {
			//ad yoksa dialog goster
			errorMsg = AppData.getWord("yenikartekle_lbl_adEksikUyari");
		}
		else if (surname.length() < 2) {
			//soyad yoksa dialog goster
			errorMsg = AppData.getWord("yenikartekle_lbl_soyadEksikUyari");
		}

		if (errorMsg != null) {
			InstantAlerts.showAlert(getSherlockActivity(), errorMsg, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
		}
		else {
			// The dialog shows the entered values for review; only its approve button moves on to
			// SMS verification.
			AddVirtualCardInfoDialog confirmationDialog = new AddVirtualCardInfoDialog(getSherlockActivity(), AppData.getWord("cepnakit_lbl_yeniKartEklePopupBaslik"), AppData.getWord("cepnakit_lbl_yeniKartEklePopupAciklama"), new String[]{AppData.getWord("cepnakit_btn_yeniKartEklePopupOnay"), AppData.getWord("cepnakit_btn_yeniKartEklePopupIptal")}, tckn, name, surname, confirmationDialogButtonListener);
			confirmationDialog.show();
		}


	}

	@Override
	public void onResponseReceived(int type, Object response) {

		// Replies are ignored unless this fragment is still the one in its container, so late
		// answers don't open dialogs over another screen.
		if (isCurrentFragment()) {

			// 49: create virtual card
			if (type == 49) {
				addVirtualCardResult res = (addVirtualCardResult) response;

				// "0" marks success. The Adjust event and the trace tag are recorded before the
				// new card number is shown.
				if (res.code.equalsIgnoreCase("0")) {

					AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_cepnakit));
					Adjust.trackEvent(adjEvent);
					
					TraceUtils.addTag(getString(R.string.trace_key_created_virtual_card));

					AddVirtualCardSuccessDialog successDialog = new AddVirtualCardSuccessDialog(getSherlockActivity(), res.virtualCard.cardNo, new Commons.OnCustomInfoDialogButtonClickListener() {

						@Override
						public void onCustomInfoDialogButtonClick(int buttonId) {

							// With caller code 6, closing the dialog calls onQrFragmentResumeFired
							// in MainActivity or finishes any other host; every other code
							// navigates like the back key.
							if (calledFrom == 6) {
								if (getSherlockActivity() instanceof MainActivity) {
									((MainActivity) getSherlockActivity()).onQrFragmentResumeFired();
								}
								else {
									getActivity().finish();
								}
							}
							else {
								onBackPressed();
							}

						}
					});

					successDialog.show();

				}
				else {
					String msg = res.message;
					InstantAlerts.showAlert(getSherlockActivity(), msg, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

						@Override
						public void onDialogButtonPressed(int resource) {

						}

					}).show();
				}
			}
			// 37: card list
			else if (type == 37) {

				GetCardsResult res = (GetCardsResult) response;

				// Pressing OK and cancelling both send MainActivity back to the home screen.
				Commons.OnDialogButtonPressedListener buttonPressedListener = new Commons.OnDialogButtonPressedListener() {

					@Override
					public void onDialogButtonPressed(int resource) {
						if (getSherlockActivity() instanceof MainActivity)
							((MainActivity) getSherlockActivity()).onHomeFragmentFired(false);
					}
				};

				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (getSherlockActivity() instanceof MainActivity)
							((MainActivity) getSherlockActivity()).onHomeFragmentFired(false);
					}
				};

				// On success the global card list is replaced and the left menu is rebuilt to
				// match.
				if (res.code.equalsIgnoreCase("0")) {
					WalletApp.getAppData().myCards = res.allCards;
					if (this.getSherlockActivity() instanceof MainActivity)
						((MainActivity) this.getSherlockActivity()).setLeftMenu();


					// A warning appears only when the refreshed list holds exactly three cards;
					// dismissing it leads home.
					if (res.allCards.size() == 3) {
						InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("cepnakit_lbl_fazlaKart"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, buttonPressedListener, cancelListener).show();
					}

				}
				else if ("71".equals(res.code)) {
				}
				else {
					InstantAlerts.showAlert(this.getSherlockActivity(), res.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, buttonPressedListener, cancelListener).show();
				}

			}
			// 99: OTP verification
			else if (type == 99){
				// The OTP dialog and its timer are closed whatever the outcome; after a failure
				// the user has to start again from the continue button.
				mOtpDialog.hideOtpDialod();
				mOtpDialog.stopTimer();
				BaseResponse baseResponseOtpVerification = (BaseResponse) response;
				if (baseResponseOtpVerification.code.equals("0")) {

					showPinEnter();

				} else {
					InstantAlerts.showErrorAlert(getSherlockActivity(), baseResponseOtpVerification.message).show();
				}
			}

		}

	}

	Commons.OnCustomInfoDialogButtonClickListener confirmationDialogButtonListener = new Commons.OnCustomInfoDialogButtonClickListener() {

		@Override
		public void onCustomInfoDialogButtonClick(int buttonId) {

			// Other buttons just close the confirmation without any request.
			if (buttonId == R.id.addVirtualCardInfoDialogApproveButton) {
				showSmsVerification();
			}

		}
	};

	/**
	 * findFragmentById can throw when the activity is gone (getSherlockActivity returns null);
	 * that case counts as not current, so the reply is dropped.
	 */
	private boolean isCurrentFragment() {
		Fragment f = null;

		try {
			f = getSherlockActivity().getSupportFragmentManager().findFragmentById(getId());

		} catch (Exception e) {
			f = null;

		}

		if (f instanceof AddVirtualCardFragment) {
			return true;
		}

		return false;

	}

	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameAddVirtualCard);
	}

	@Override
	public void onClick(View v) {
		if (v == tvContinue) {
			KeyBoardUtils.hideKeyboard(getSherlockActivity(), etSurname);
			doAction();
		}
	}

	private void showSmsVerification(){
		// Typing a code sends it for verification as type 99; a resend reopens the dialog,
		// restarts its timer and asks for a new SMS.
		mOtpDialog = new CustomOtpDialog(getSherlockActivity(),"",AppData.getWord("payment_otp_icerik"),new Commons.OnOtpDialogListener() {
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
		// The dialog and its countdown start before the first SMS request goes out.
		mOtpDialog.showOtpDialog();
		mOtpDialog.setTimer();
		sendWifiOtp();
	}

	/**
	 * Type 99 sends the server's reply to the OTP branch of onResponseReceived.
	 */
	private void sendOtpVerificationReq(String otpCode){
		OtpVerificationReq req = new OtpVerificationReq();
		req.SmsReply = otpCode;
		req.LanguageCode = WalletApp.getAppData().appLanguage;
		WalletApp.tConnection.genericTask(req,99,this);


	}

	private void sendWifiOtp() {

		SendWifiOtpReq req = new SendWifiOtpReq();

		// The stored GUID is reloaded and then Triple-DES encrypted; if it is missing or
		// encryption throws, an empty Guid is sent.
		AppFunctions.loadGuid();
		String guid = "";

		if (WalletApp.getAppData().GUID != null && !WalletApp.getAppData().GUID.equals(""))
		{
			try
			{
				guid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID,
						"GUID_3DES_KEY_PLACEHOLDER");
			}
			catch (Exception e)
			{
				L.e("TripleDesEncryption", e);
			}
		}

		req.Guid = guid;
		// The SMS goes to the number held in tWifiOtpNumber.
		req.Msisdn = WalletApp.getAppData().tWifiOtpNumber;

		WalletApp.tConnection.SendWifiOtp(req, this);


	}

	private void showPinEnter() {
		// Opened only after the OTP is verified. The PIN is sent with the fields saved in
		// doAction, and the result comes back as type 49.
		CustomMpinDialog mPinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("cepnakit_lbl_yeniKartEklePopupBaslik"), AppData.getWord("paragonder_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {

			@Override
			public void onPINDialogOk(String pin) {
				//call addCard request
				WalletApp.tConnection.addVirtualCard(name, surname, tckn, pin, AddVirtualCardFragment.this);

			}
		}, false); // show pin dialog
		mPinDialog.showMPINDialog();
	}

}
