/*
 * Lets the user send the fund-box balance to a phone number, either typed on a custom numpad or
 * picked from the device contacts, and then runs a chain of dialogs and server calls to finish the
 * transfer. The submit key sends a fee check. A successful fee response opens
 * SendMoneyFromFundBoxInfoDialog, which shows the receiver, balance, fee and net amount. Approving
 * it prepares the PIN dialog but first shows an SMS code dialog and requests a code; a verified
 * code opens the PIN dialog, and the entered PIN starts the transfer. Every response returns
 * through onResponseReceived, chosen by request code, and every step reads the static
 * receiverMsisdn, which newInstance and onBackPressed reset.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.customcomponents.edittext.PatternedEditText;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.string.StringHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResult;
import com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBoxResult;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;

import java.util.ArrayList;

public class SendMoneyFromFundBoxFragment extends BaseFragment implements Commons.OnNumpadElementPressedListener,
		View.OnClickListener {

	CustomMpinDialog mPinDialog;
	/**
	 * Static, so every instance shares it and it outlives any one fragment object in the process;
	 * it always matches the text in receiverET, and the numpad caps it at 14 characters.
	 */
	static String receiverMsisdn = "";

	NumpadLayout numPad;

	PatternedEditText receiverET;
	TextView amountTV;
	ImageView contactsIV;
	CustomInfoDialog infoDialog;


	public static SendMoneyFromFundBoxFragment newInstance()
	{
		// Cleared here because the field is static and would otherwise carry the previous receiver
		// into a fresh screen.
		receiverMsisdn = "";
		SendMoneyFromFundBoxFragment fragment = new SendMoneyFromFundBoxFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		numPad = (NumpadLayout)findViewById(R.id.sendMoneyFundboxNumpad);
		numPad.setOnNumpadElementPressedListener(this);

		amountTV = (TextView) findViewById(R.id.sendMoneyFundboxAmountTV);
		// Shows the stored balance string as it is; the same string later becomes the gross amount
		// in the confirmation dialog.
		amountTV.setText(WalletApp.getAppData().fundBoxBalance);

		receiverET = (PatternedEditText) findViewById(R.id.sendMoneyFundboxReceiverET);
		// Touch input is disabled so the number can change only through the numpad or the contact
		// picker, which keeps receiverMsisdn and the field in step.
		KeyBoardUtils.disableEditTextTouch(receiverET);

		contactsIV = (ImageView) findViewById(R.id.sendMoneyFundboxPhoneContactsIV);

		contactsIV.setOnClickListener(this);

		return fragmentContent;
	};

	@Override
	public int getLayoutID() {
		return R.layout.fragment_send_money_from_fundbox;
	}

	@Override
	public boolean onBackPressed() {
		// Clears the receiver before leaving, so a transfer screen opened later starts empty; each
		// finishing button of the result dialog also ends here. Returning true marks the back
		// press as handled.
		receiverMsisdn = "";
		mainActivity.onFundBoxFragmentFired();
		return true;
	}


	@Override
	public void onNumpadElementPressed(int code)
	{
		// Key 10 submits, key 11 deletes, and any other code is appended as its decimal text.
		switch (code)
		{

			case 10:
				// Submit acts only when the numpad action type is 0; in any other type the key
				// does nothing.
				if(numPad.getNumpadActionType() == 0) {

					if (receiverMsisdn.length() > 0) {
						// Needs at least 10 characters. For example, "532123456" (9 characters)
						// shows the short-number alert, while "5321234567" (10) starts the fee
						// check, whose result arrives in onResponseReceived.
						if (receiverMsisdn.length() >= 10) {
							WalletApp.tConnection.feeeCheckMoneyBox(receiverMsisdn, this);
						}
						else
							InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_eksikTelefon"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
					} else
						InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_tumAlanlarEksik"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
				}
				break;

			case 11:
				if (receiverMsisdn.length() > 0)
				{
					// Drops the last character; for example, "5321" becomes "532".
					receiverMsisdn = receiverMsisdn.substring(0, receiverMsisdn.length() - 1);
					receiverET.setText(receiverMsisdn);
				}

				// Moves the cursor back to the end after setText, even when nothing was deleted.
				receiverET.setSelection(receiverET.getText().length());
				break;

			default:
				// Allows at most 14 characters; for example, "532" with key 1 becomes "5321", and
				// keys pressed at 14 characters are ignored.
				if (receiverMsisdn.length() < 14 ) {
					receiverMsisdn += code;
					receiverET.setText(receiverMsisdn);
				}

				receiverET.setSelection(receiverET.getText().length());
				break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v == contactsIV) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Started on the host activity with request 83, so the picked contact goes to that
			// activity's onActivityResult and not to this fragment; onContactSelected expects that
			// result to be passed on to it.
			getSherlockActivity().startActivityForResult(intent, 83);
		}
	}

	/**
	 * Reads the picked contact's phone numbers. A contact not flagged as having numbers shows a
	 * toast, a single number is formatted and used directly, and several numbers open a list to
	 * choose from.
	 */
	public void onContactSelected(int resultCode, Intent data) {


		if (resultCode == Activity.RESULT_OK) {
			ArrayList<String> phonesArr = new ArrayList<String>();

			Uri contactData = data.getData();
			// managedQuery lets the activity manage the cursor's lifecycle, which is why it is not
			// closed here.
			Cursor c = getSherlockActivity().managedQuery(contactData, null, null, null, null);
			if (c.moveToFirst())
			{
				receiverMsisdn = "";

				c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

				String num = "";
				// HAS_PHONE_NUMBER is compared as the string "1"; any other value leads to the
				// no-number toast.
				if (c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1"))
				{
					// Selects the phone rows whose contact id equals the picked contact's _ID and
					// collects every NUMBER into phonesArr.
					Cursor phones = getSherlockActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+ id, null, null);

					while (phones.moveToNext())
					{
						num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phonesArr.add(num);
					}
					phones.close();

					// With more than one number, the user picks one from a dialog, and the chosen
					// entry is formatted and written to both receiverMsisdn and the field.
					if (phonesArr.size()>1)
					{

						AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());

						final CharSequence[] items = new CharSequence[phonesArr.size()];

						for (int i = 0; i < items.length; i++)
							items[i] = phonesArr.get(i);

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int item)
							{
								String number = items[item].toString();
								// The formatted number becomes the receiver, so its length decides
								// the length check at submit and the dial and SMS prefix rules
								// later.
								receiverMsisdn = StringHelper.formatPhoneNumber(number);
								SendMoneyFromFundBoxFragment.this.receiverET.setText(receiverMsisdn);
								receiverET.setSelection(receiverET.getText().length());
							}
						};

						builder.setItems(items, listener);
						AlertDialog alert = builder.create();
						alert.show();

					} else if (phonesArr.size()>0)
					{
						String number = phonesArr.get(0);

						receiverMsisdn = StringHelper.formatPhoneNumber(number);
						receiverET.setText(receiverMsisdn);
						receiverET.setSelection(receiverET.getText().length());

					}

				} else {
					Toast.makeText(getSherlockActivity(), AppData.getWord("rehber_lbl_numaraYokUyari"), Toast.LENGTH_LONG).show();
				}



			}
		}
	}


	/**
	 * Holds the last fee check response; the SMS button later subtracts its FeeAmount from the
	 * balance.
	 */
	private feeeCheckMoneyBoxResult feeeCheckMoneyBoxResult;
	/**
	 * Created by showSmsVerification; the request 99 branch hides it and stops its timer.
	 */
	CustomOtpDialog mOtpDialog;

	/**
	 * Single callback for every server call started here; requestCode selects the branch and the
	 * result type to cast to.
	 */
	@Override
	public void onResponseReceived(int requestCode, Object result) {



		if (requestCode == 52)
		{
			feeeCheckMoneyBoxResult = (com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResult) result;

			// Only code "0" continues; any other code shows the server message, and the flow stops
			// there.
			if (feeeCheckMoneyBoxResult.code.equalsIgnoreCase("0")) {

				SendMoneyFromFundBoxInfoDialog mInfoDialog = new SendMoneyFromFundBoxInfoDialog(getSherlockActivity(), AppData.getWord("kumbara_lbl_onayPopupBaslik"), AppData.getWord("kumbara_lbl_onayPopupAciklama"), new String[]{AppData.getWord("paragonder_btn_onayPopupOnay"), AppData.getWord("paragonder_btn_onayPopupIptal")}, receiverMsisdn, WalletApp.getAppData().fundBoxBalance, feeeCheckMoneyBoxResult.FeeAmount, new Commons.OnCustomInfoDialogButtonClickListener() {
					public void onCustomInfoDialogButtonClick(int buttonId) {
						if (buttonId == R.id.sendMoneyInfoDialogApproveButton) {




							// The PIN dialog is built now but shown only by the request 99 branch
							// after the SMS code is verified, which is why it is kept in a field.
							// Its OK button sends the transfer with the PIN and the flag false.
							mPinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("kumbara_lbl_sifrePopupBaslik"), AppData.getWord("kumbara_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {

								@Override
								public void onPINDialogOk(String editTextPIN) {
									WalletApp.tConnection.fundTransferFromMoneyBox(editTextPIN, receiverMsisdn, false, SendMoneyFromFundBoxFragment.this);
								}
							}, false);

							// The PIN dialog is shown after the SMS code has been verified
							showSmsVerification();
						}
					}
				});
				mInfoDialog.show();
			}
			else
				InstantAlerts.showAlert(getSherlockActivity(), feeeCheckMoneyBoxResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
		}

		else if (requestCode == 51)
		{
			fundTransferFromMoneyBoxResult fundResult = (fundTransferFromMoneyBoxResult) result;
			if (fundResult.code.equalsIgnoreCase("0")) {

				// Result dialog with three buttons: button 1 dials the receiver, button 2 opens an
				// SMS to them, and button 3 only closes. Every path ends with onBackPressed.
				infoDialog = new CustomInfoDialog(getSherlockActivity(),
						R.drawable.ic_success,
						AppData.getWord("kumbara_lbl_basariliSonucBaslik"),
						AppData.getWord("kumbara_lbl_basariliSonucAciklama"),
						new String[]{AppData.getWord("kumbara_btn_basariliSonucAliciyiAra"),
								AppData.getWord("kumbara_btn_basariliSonucMesajGonder"),
								AppData.getWord("kumbara_btn_basariliSonucTamam")
						},
						


						new Commons.OnCustomInfoDialogButtonClickListener() {
							public void onCustomInfoDialogButtonClick(int buttonId)
							{
								if (buttonId == R.id.customInfoDialogButton3) {

									// The local balance becomes "0.00" with no new server call.
									WalletApp.getAppData().fundBoxBalance = "0.00";

									infoDialog.dismiss();
									onBackPressed();
								}


								else if (buttonId == R.id.customInfoDialogButton1) {

									WalletApp.getAppData().fundBoxBalance = "0.00";

									infoDialog.dismiss();

									Intent dial = new Intent();
									dial.setAction("android.intent.action.DIAL");

									// A 10-character number gets +90 in front, so 5321234567 dials
									// +905321234567. An 11-character number starting with 0 gets
									// +9, so 05321234567 also becomes +905321234567. Any other
									// length is dialed as it is.
									if(receiverMsisdn.length()==10)
									{
										String gsmCountryCode = "+90";
										String numberWithZero = gsmCountryCode + receiverMsisdn;
										dial.setData(Uri.parse("tel:" + numberWithZero));
									}
									else if(receiverMsisdn.length()==11)
									{
										if(receiverMsisdn.charAt(0)=='0')
										{
											String gsmCountryCode = "+9";
											String numberWithZero = gsmCountryCode + receiverMsisdn;
											dial.setData(Uri.parse("tel:" + numberWithZero));
										}

									}
									else
									{
										dial.setData(Uri.parse("tel:" + receiverMsisdn));
									}

									// ACTION_DIAL only opens the dialer with the number filled in;
									// the user still has to start the call.
									startActivity(dial);

									onBackPressed();

								}

								else if (buttonId == R.id.customInfoDialogButton2) {

									infoDialog.dismiss();

									String uri = "smsto:" + receiverMsisdn;

									// Uses the same prefix rules as the dial button, producing for
									// example smsto:+905321234567.
									if(receiverMsisdn.length()==10)
									{
										String gsmCountryCode = "+90";
										String numberWithZero = gsmCountryCode + receiverMsisdn;
										uri = "smsto:" + numberWithZero;
									}
									else if(receiverMsisdn.length()==11)
									{
										if(receiverMsisdn.charAt(0)=='0')
										{
											String gsmCountryCode = "+9";
											String numberWithZero = gsmCountryCode + receiverMsisdn;
											uri = "smsto:" + numberWithZero;
										}

									}
									else
									{
										uri = "smsto:" + receiverMsisdn;
									}

									Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
									// The body replaces the quoted x in the template with balance
									// minus fee; for example, "25.50" and "1.00" give 24.5. This
									// must run before the balance is zeroed below, or the amount
									// would be 0 minus the fee.
									smsIntent.putExtra("sms_body", AppData.getWord("kumbara_lbl_basariliSonucSmsYazisi").replace("\"x\"", String.valueOf(Double.valueOf(WalletApp.getAppData().fundBoxBalance).doubleValue() - Double.valueOf(feeeCheckMoneyBoxResult.FeeAmount).doubleValue())));
									startActivity(smsIntent);

									WalletApp.getAppData().fundBoxBalance = "0.00";


									onBackPressed();



								}
							}
						});
				infoDialog.show();


			} else {
				InstantAlerts.showAlert(getSherlockActivity(), fundResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
			}
		}
		else
			if (requestCode == 97) {
				// The token's hashValue is sent as the transfer credential with the flag true,
				// posted one second later on a Handler for the current thread.
				final EyeVerifyGetTokenResp token = (EyeVerifyGetTokenResp) result;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						WalletApp.tConnection.fundTransferFromMoneyBox(token.hashValue, receiverMsisdn, true, SendMoneyFromFundBoxFragment.this);
					}
				}, 1000L);
				return;
			}
		else
				if (requestCode == 99) {
					// Hides the SMS dialog and stops its timer whatever the result, so a wrong
					// code ends the flow with an error alert and the user must submit again.
					mOtpDialog.hideOtpDialod();
					mOtpDialog.stopTimer();

					BaseResponse otpVerificationReponse = (BaseResponse) result;


					if (otpVerificationReponse.code.equals("0")) {
						// A verified code shows the PIN dialog that was prepared in the approve
						// handler.
						mPinDialog.showMPINDialog();
						return;
					}

					InstantAlerts.showErrorAlert(getSherlockActivity(), otpVerificationReponse.message).show();
				}

	}

	@Override
	public String gaScreenName()
	{
		return getString(R.string.ScreenNameSendMoneyFundbox);
	}
	/**
	 * Shows the code dialog, starts its countdown and requests an SMS; resend repeats the same
	 * three steps. An entered code is sent for verification under request 99.
	 */
	private void showSmsVerification() {
		mOtpDialog = new CustomOtpDialog(getSherlockActivity(), "", AppData.getWord("payment_otp_icerik"), new Commons.OnOtpDialogListener() {
			public void onOtpDialogOK(String otpCode) {

				sendOtpVerificationReq(otpCode);

			}

			public void resendSms() {
				Log.v("QRFragment", "resendSms");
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

	private void sendOtpVerificationReq(String otpCode) {

		com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq req = new OtpVerificationReq();
		req.SmsReply = otpCode;
		req.LanguageCode = WalletApp.getAppData().appLanguage;

		// Request 99 is the code that onResponseReceived handles as the verification answer.
		WalletApp.tConnection.genericTask(req, 99, this);

	}

	/**
	 * Builds the SMS code request. The stored GUID is reloaded and encrypted when present, and it
	 * is empty when absent or when encryption fails. The number sent is tWifiOtpNumber from app
	 * data, not the receiver.
	 */
	private void sendWifiOtp() {

		com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq req = new SendWifiOtpReq();

		AppFunctions.loadGuid();

		String tmpGuid = "";

		if (WalletApp.getAppData().GUID != null && !WalletApp.getAppData().GUID.equals(""))
			try {
				tmpGuid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "YOUR_TRIPLE_DES_KEY_HERE");
			} catch (Exception e) {
				// Encryption errors are only logged, and tmpGuid stays empty.
				L.e("TripleDesEncryption", e);
			}

		req.Guid = tmpGuid;
		req.Msisdn = WalletApp.getAppData().tWifiOtpNumber;


		WalletApp.tConnection.SendWifiOtp(req, this);
	}
}
