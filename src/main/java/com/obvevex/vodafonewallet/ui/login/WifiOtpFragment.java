/*
 * Runs a two-step phone-number login on an on-screen numpad. Step 1 takes a number and asks the
 * server to send a one-time code. Step 2 takes that code and trades it for an MSISDN token before
 * moving to LoginFragment. Server replies come back through onResponseReceived, which switches the
 * step views, starts a 180-second countdown and listens for the code by SMS or EventBus. The
 * numpad, the timer and the response handlers share the countdown, mOnTimeOut and
 * dialogServiceWarning, and setUI must run before any of them because it binds the views they
 * read.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.anim.IMAnimation;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.customcomponents.edittext.PatternedEditText;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.PasswordEdittextHelper;
import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.otp_listener.OtpModel;
import com.obvevex.vodafonewallet.wclasses.MsisdnTokenResponse;
import com.obvevex.vodafonewallet.wclasses.SignInResult;
import com.obvevex.vodafonewallet.wclasses.requests.GetMsisdnTokenWithOTPreq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetMsisdnTokenWithOTPResp;
import com.obvevex.vodafonewallet.wclasses.resp.SendWifiOtpResp;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class WifiOtpFragment extends BaseSignInFragment implements Commons.OnNumpadElementPressedListener, View.OnClickListener {
	private LinearLayout viewStep1, viewStep2;
	private EditText etStep2Password;
	private PatternedEditText etStep1Number;
	private CheckBox checkBoxRememberMe;
	private NumpadLayout numPad;
	/**
	 * Set true when the countdown reaches zero. While it is true, step-2 digits and deletions are
	 * ignored and doStep2Action does nothing. resetActivationCodeArea and doReSend clear it.
	 */
	private boolean mOnTimeOut = false;
	/**
	 * Holds the most recent warning dialog, so the timeout tick can dismiss it before showing its
	 * own alert.
	 */
	private Dialog dialogServiceWarning;
	/**
	 * Seconds left on the code. It starts at 180, drops by one each tick, is shown as the code
	 * field's hint and is saved in onPause.
	 */
	private int mTimeoutCounter;
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * The raw phone digits without the pattern. Every numpad press refreshes it from getRealText,
	 * and srSendWifiOtp sends it.
	 */
	private String mNumber1 = "";
	/**
	 * Static, so every instance shares it. It is written to the FILE_TIMER preferences in onPause.
	 */
	static long mLastCounterState;
	
	boolean requestSent = false;
	/**
	 * Captured when the fragment is constructed. The branch that casts to EyeVerifyGetTokenResp
	 * reads isJailBreak from it, while other code fetches WalletApp.getAppData() again.
	 */
	AppData appData = WalletApp.getAppData();
	public static WifiOtpFragment newInstance() {
		return new WifiOtpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return fragmentContent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound only here, so every handler that touches viewStep1, viewStep2 or the
		// edit texts assumes onActivityCreated has run.
		setUI();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 86 is handled. RESULT_OK opens FirstLoginFragment, and any other
		// result closes the activity as cancelled.
		if (requestCode == 86) {
			if (resultCode == Activity.RESULT_OK) {
				activity.goToFragment(FirstLoginFragment.newInstance());
			} else {
				activity.finishWithResult(Activity.RESULT_CANCELED);
			}
		}
	}

	private void setReadyNumPad() {
		numPad = (NumpadLayout) findViewById(R.id.numpad_wifi_otp);
		numPad.setOnNumpadElementPressedListener(this);
		// onNumpadElementPressed submits on code 10 only while the action type is 0, so this call
		// enables submitting.
		numPad.setNumpadActionType(0);
	}

	private void setUI() {
		viewStep1 = (LinearLayout) findViewById(R.id.v_wifi_otp_step1);
		viewStep2 = (LinearLayout) findViewById(R.id.v_wifi_otp_step2);

		etStep1Number = (PatternedEditText) findViewById(R.id.et_wifi_otp_number);
		etStep2Password = (EditText) findViewById(R.id.et_wifi_otp_password);

		Button mWifiOtpSmsSenddedBackBtn = (Button) findViewById(R.id.btn_wifi_otp_resend_sms);
		TextView tvRememberMe = (TextView) findViewById(R.id.tv_wifi_otp_remember_me);
		tvRememberMe.setText(getWord("otpLogin_lbl_rememberMe"));
		tvRememberMe.setOnClickListener(this);

		checkBoxRememberMe = (CheckBox) findViewById(R.id.cb_wifi_otp_rememberme);

		mWifiOtpSmsSenddedBackBtn.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_wifi_otp_step1title)).setText(getWord("otpLogin_lbl_title_phone"));
		((TextView) findViewById(R.id.tv_wifi_otp_step2desc)).setText(getWord("otpLogin_lbl_title_code"));

		// With touch disabled, the fields change only through the numpad, the SMS listener,
		// onEvent and setText calls in this class.
		KeyBoardUtils.disableEditTextTouch(etStep1Number);
		KeyBoardUtils.disableEditTextTouch(etStep2Password);

		PasswordEdittextHelper.setTextChangeListener(etStep2Password);

		// A remembered number is prefilled and the checkbox ticked. A null or empty value leaves
		// the field blank and the box unticked, so the next send stores "" again.
		String number = AppFunctions.loadRememberNumber();
		if (number != null && !number.equals("")) {
			etStep1Number.setText(number);
			etStep1Number.setSelection(etStep1Number.getText().length());
			checkBoxRememberMe.setChecked(true);
		} else {
			etStep1Number.setText("");
		}

		setReadyNumPad();

	}

	private void showStep1() {
		viewStep1.setVisibility(View.VISIBLE);
		viewStep2.setVisibility(View.GONE);
	}

	private void showStep2() {
		viewStep1.setVisibility(View.GONE);
		viewStep2.setVisibility(View.VISIBLE);
	}

	private void rotateToStep2() {
		IMAnimation.rotate3d(viewStep1, viewStep2);
		showStep2();
		// Clears the code field and mOnTimeOut, so a timeout from an earlier code does not block
		// entry.
		resetActivationCodeArea();
	}

	private void rotateToStep1() {
		IMAnimation.rotate3d(viewStep2, viewStep1);
		// The countdown is not touched here. Only stopTimer, a successful token reply or
		// onDestroyView stop it.
		showStep1();
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_wifi_otp;
	}

	@Override
	public boolean onBackPressed() {
		// On step 2, back returns to step 1; otherwise the activity finishes with a failed login.
		// Returning true always consumes the key.
		if (viewStep2 != null && viewStep2.getVisibility() == View.VISIBLE) {
			doGoBack();
		} else {
			activity.finishWithLoginResult(false);
		}
		return true;
	}

	@Override
	public String gaScreenName() {
		return "Wi-fi OTP";
	}

	@Override
	public void onNumpadElementPressed(int code) {
		// Both values are read from the views on every press, so the fields themselves are the
		// source of truth. Code 10 submits, 11 deletes the last character, and any other code is
		// appended as a digit. For example, a number of "532" plus code 7 becomes "5327".
		String mPin2 = etStep2Password.getText().toString();
		mNumber1 = etStep1Number.getRealText();
		switch (code) {
		case 10:
			if (numPad.getNumpadActionType() == 0) {
				if (viewStep1.getVisibility() == View.VISIBLE) {
					// Appending stops at 10 digits, so a number typed on the keypad passes this
					// check only at exactly 10.
					if (mNumber1.length() >= 10) {
						srSendWifiOtp();
					} else {
						dialogServiceWarning = InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_eksikTelefon"),
								new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null);
						dialogServiceWarning.show();
					}
				} else if (viewStep2.getVisibility() == View.VISIBLE) {
					doStep2Action(mPin2);
				}
			}
			break;
		case 11:
			if (viewStep1.getVisibility() == View.VISIBLE) {
				if (mNumber1.length() > 0) {
					mNumber1 = mNumber1.substring(0, mNumber1.length() - 1);
					etStep1Number.setText(mNumber1);
					etStep1Number.setSelection(etStep1Number.getText().length());
				}
			} else if (viewStep2.getVisibility() == View.VISIBLE) {
				// Deletions are ignored once the code has timed out.
				if (!mOnTimeOut && mPin2.length() > 0) {
					mPin2 = mPin2.substring(0, mPin2.length() - 1);
					etStep2Password.setText(mPin2);
					etStep2Password.setSelection(etStep2Password.getText().length());
				}
			}
			break;
		default:
			if (viewStep1.getVisibility() == View.VISIBLE) {
				// A digit is appended only while length <= 9, which caps the number at 10 digits.
				// The code field below is capped at 6 by the same rule.
				if (mNumber1.length() <= 9) {
					mNumber1 += code;
					etStep1Number.setText(mNumber1);
					etStep1Number.setSelection(etStep1Number.getText().length());
				}
			} else if (viewStep2.getVisibility() == View.VISIBLE) {
				if (!mOnTimeOut && mPin2.length() <= 5) {
					mPin2 += code;
					etStep2Password.setText(mPin2);
					etStep2Password.setSelection(etStep2Password.getText().length());
				}
			}
			break;
		}
	}

	/**
	 * sayı kadar karakter varsa servise gider yoksa uyarı verir
	 * 
	 * @param mPin2
	 */
	private void doStep2Action(String mPin2) {
		// Only the length is checked. Below 6 characters a warning is shown and the field cleared;
		// 6 or more are sent to the server.
		if (!mOnTimeOut) {
			if (mPin2.length() < 6) {
				dialogServiceWarning = InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_eksikDogrulama"), new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null);
				dialogServiceWarning.show();
				etStep2Password.setText("");
			} else {
				srGetMsisdnTokenWithOtp(mPin2);
			}
		}
	}

	private void listenOtpMessage() {
		// A received code is written into the field and submitted at once through doStep2Action,
		// so the timeout and length checks still apply. onEvent, by contrast, only fills the
		// field.
		if (PublishSettings.AUTO_RECEIVE_SMS) {
			SmsReceiverManager.OnOTPReceivedListener listener = new SmsReceiverManager.OnOTPReceivedListener() {
				@Override
				public void onOTPReceived(final String password) {
					etStep2Password.setText(password);
					etStep2Password.setSelection(password.length());
					doStep2Action(password);
				}
			};
			// The manager is not kept. Each successful send creates a new one with its own
			// listener.
			new SmsReceiverManager(activity, listener);
		}
	}

	private void srGetMsisdnTokenWithOtp(String mPin2) {
		final GetMsisdnTokenWithOTPreq req = new GetMsisdnTokenWithOTPreq();
		// Only the typed reply goes into the request. The answer returns to onResponseReceived
		// through this.
		req.SMSReply = mPin2;
		WalletApp.tConnection.getMsisdnTokenWithOTP(req, this);
	}

	private void srSendWifiOtp() {
		SendWifiOtpReq req = new SendWifiOtpReq();
		// Called before GUID is read. A null or empty GUID, or an exception from the encryption
		// call, leaves Guid as "".
		AppFunctions.loadGuid();
		String encryptedGuid = "";
		if (WalletApp.getAppData().GUID != null && !WalletApp.getAppData().GUID.equals("")) {
			try {
				encryptedGuid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "REPLACE_WITH_24_CHAR_KEY");
			} catch (Exception e) {
				L.e("TripleDesEncryption", e);
			}
		}
		req.Guid = encryptedGuid;
		req.Msisdn = mNumber1;
		WalletApp.getAppData().tWifiOtpNumber = mNumber1;

		// The number is remembered when it is sent. An unticked box stores "", which setUI treats
		// as nothing remembered.
		AppFunctions.saveRememberNumber(checkBoxRememberMe.isChecked() ? mNumber1 : "");

		WalletApp.tConnection.SendWifiOtp(req, this);

	}

	@Override
	public void onResponseReceived(int code, Object objResp) {
		// Each branch casts objResp to the response type it expects and ignores other codes.
		switch (code) {
		case 4: {
			final AppData appData = WalletApp.getAppData();
			appData.setUserLoggedIn(true);

			final SignInResult signInResult = (SignInResult) objResp;
			appData.isIndividual = signInResult.IsIndividual;

			// The next step is chosen in order: a stored gcmToken sends the notification token,
			// then NeedConfirmContract opens the agreement screen, and otherwise the login
			// finishes successfully.
			if (appData.gcmToken != null && appData.gcmToken.length() > 0) {
				WalletApp.tConnection.sendNotificationTokenCall(this);
			} else if (Boolean.valueOf(signInResult.NeedConfirmContract)) {
				AgreementActivity.startAgreementActivity(this);
			} else {
				activity.finishWithLoginResult(true);
			}

			// The first-login copy is updated only if an earlier step already stored one.
			if (appData.firstLoginResult != null) {
				appData.firstLoginResult.token = signInResult.token;
				appData.firstLoginResult.incommingRequests = signInResult.incommingRequests;
				appData.firstLoginResult.cardList = signInResult.cardList;
				appData.firstLoginResult.cardMessage = signInResult.cardMessage;
				appData.firstLoginResult.totalCardAmount = signInResult.totalCardAmount;
			}

			appData.myCards = signInResult.cardList;
			appData.notificationCount = signInResult.incomingRequestCount;
			appData.reminderList = signInResult.reminderList;

			// The activity closes unless the agreement screen was opened. That happens when
			// gcmToken is empty and NeedConfirmContract is true, and the activity stays open so
			// the agreement result can arrive.
			if (appData.gcmToken != null && appData.gcmToken.length() > 0 || !Boolean.valueOf(signInResult.NeedConfirmContract)) {
				getActivity().finish();
			}

			break;
		}
		case 64:
			SendWifiOtpResp resp = (SendWifiOtpResp) objResp;
			// A code of "0" means success. Any other code shows the server message and leaves step
			// 1 on screen.
			if (!resp.code.equals("0")) {
				dialogServiceWarning = InstantAlerts.showAlert(getSherlockActivity(), resp.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null);
				dialogServiceWarning.show();
				break;
			}
			// smsResult 1 goes to the not-registered path. Any other value moves to step 2, starts
			// the countdown and starts listening for the SMS.
			if (resp.smsResult == 1) {
				doWifiNotRegistered();
			} else {
				rotateToStep2();
				setTimer();
				listenOtpMessage();
			}
			break;
		case 65:
			if (objResp != null) {
				GetMsisdnTokenWithOTPResp respMs = (GetMsisdnTokenWithOTPResp) objResp;
				// A non-zero code shows the message and clears the code field. On success the
				// token is stored in a new MsisdnTokenResponse, the countdown stopped and
				// LoginFragment opened. A null response is ignored.
				if (!respMs.code.equals("0")) {
					dialogServiceWarning = InstantAlerts.showAlert(getContext(), respMs.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null);
					dialogServiceWarning.show();
					resetActivationCodeArea();
				} else {
					WalletApp.getAppData().msisdnTokenResponse = new MsisdnTokenResponse(null);
					WalletApp.getAppData().msisdnTokenResponse.msisdnToken = respMs.msisdnToken;
					if (mTimer != null) {
						mTimer.cancel();
					}
					stopTimer();

					activity.goToFragment(LoginFragment.newInstance(false));
				}
			}
			break;

		case 97:
			if (objResp != null) {
				EyeVerifyGetTokenResp evResp = (EyeVerifyGetTokenResp) objResp;
				if (evResp.code.equals("0")) {

					requestSent = true;

					// gcmToken is cleared before signing in, so when the SignInResult branch runs
					// it skips the notification-token call.
					WalletApp.getAppData().gcmToken = null;
					WalletApp.tConnection.signInCall(true, ((EyeVerifyGetTokenResp) objResp).hashValue, appData.isJailBreak, this);
				} else {
					InstantAlerts.showAlert(getSherlockActivity(), "Geçici olarak göz tanımlama hizmetimiz çalışmamaktadır. Şifre giriş adımına yönlendiriliyorsunuz.", new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
							new Commons.OnDialogButtonPressedListener() {
								@Override
								public void onDialogButtonPressed(int resource) {
									activity.goToFragment(LoginFragment.newInstance(false));
								}
							}).show();
				}
			}
			break;
		}
	}

	private void setTimer() {
		// stopTimer cancels any earlier countdown first. The Timer is a daemon (true) that ticks
		// every 1000 ms starting at once, so the hint shows 179 almost immediately.
		mTimeoutCounter = 180;
		etStep2Password.setHint(String.valueOf(mTimeoutCounter));
		stopTimer();

		mTimer = new Timer(true);
		mTask = new TimerTask() {
			public void run() {
				// TimerTask runs on the timer thread, so view updates are posted to the UI thread.
				getSherlockActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTimeoutCounter--;
						etStep2Password.setHint(String.valueOf(mTimeoutCounter));

						// Matches only counter values 0 and -1. At 0 it clears the code, sets
						// mOnTimeOut and offers a resend.
						if (mTimeoutCounter <= 0 && mTimeoutCounter > -2) {
							etStep2Password.setText("");
							mOnTimeOut = true;

							if (dialogServiceWarning != null && dialogServiceWarning.isShowing()) {
								dialogServiceWarning.dismiss();
							}

							Dialog d = InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("otpLogin_lbl_resend_activationCode"),
									new String[] { AppData.getWord("giris_btn_dogrulamaKoduZamanAsimiTekrarGonder") }, new Commons.OnDialogButtonPressedListener() {

										@Override
										public void onDialogButtonPressed(int resource) {
											doReSend();
										}
									});

							d.show();
							// Pressing the button or cancelling the dialog both call doReSend, so
							// dismissing the alert always requests a new code.
							d.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									doReSend();
								}
							});

							// Cancelling here stops further ticks after the timeout.
							mTimer.cancel();
						}
					}
				});
			}
		};

		mTimer.schedule(mTask, 0, 1000);

	}

	@Override
	public void onPause() {
		SharedPreferences preferences = getSherlockActivity().getSharedPreferences("FILE_TIMER", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("timeoutCounter", mTimeoutCounter);
		editor.putLong("lastCounterState", WifiOtpFragment.mLastCounterState);
		// commit writes synchronously before the fragment pauses.
		editor.commit();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		try {
			// mTimer is null until setTimer first runs, and the catch covers that case.
			mTimer.cancel();
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	private void doWifiNotRegistered() {
		// The countdown is stopped before the agreement activity opens. Its outcome comes back
		// through onActivityResult.
		stopTimer();
		AgreementActivity.startAgreementActivity(this);
	}

	private void stopTimer() {
		// Either field may be null before the first setTimer. A cancelled Timer cannot be
		// scheduled again, which is why setTimer always creates a new one.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTask != null) {
			mTask.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wifi_otp_resend_sms:
			// The resend button does not send anything itself. It returns to step 1, where the
			// number is submitted again.
			doGoBack();
			break;
		// Both ids toggle the checkbox. The new state is read in srSendWifiOtp.
		case R.id.v_wifi_otp_rememberme:
		case R.id.tv_wifi_otp_remember_me:
			checkBoxRememberMe.setChecked(!checkBoxRememberMe.isChecked());
			break;
		}
	}

	private void doReSend() {
		// Sends again with the current mNumber1. A new countdown starts only when the server's
		// success reply arrives.
		srSendWifiOtp();
		resetActivationCodeArea();
		mOnTimeOut = false;
	}

	public void resetActivationCodeArea() {
		etStep2Password.setText("");
		mOnTimeOut = false;
	}

	private void doGoBack() {
		rotateToStep1();
	}

	/**
	 * Delivered by EventBus. The code is written only while step 2 is visible, and it is not
	 * submitted automatically.
	 */
	public void onEvent(OtpModel otpModel) {

		if (viewStep2.getVisibility() == View.VISIBLE) {
			etStep2Password.setText(otpModel.otpCode);
			etStep2Password.setSelection(otpModel.otpCode.length());

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so events reach this fragment for its whole
		// lifetime.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
