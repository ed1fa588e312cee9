/*
 * Runs the PIN login. Numpad presses build the PIN in mPin and mirror it in the field. The action
 * key encrypts the PIN into AppData and clears it, then sends a token request if no token is held,
 * otherwise the sign-in call. Every reply arrives in onResponseReceived by code: 56 leads to
 * sign-in, and 4 marks the session logged in and then either registers the push token (reply 25)
 * or finishes. finishLogin then either opens the contract screen, whose result for request 86
 * comes back through onActivityResult, or reports success to the host activity.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.PasswordEdittextHelper;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.wclasses.MsisdnTokenResponse;
import com.obvevex.vodafonewallet.wclasses.SignInResult;

/**
 * Login of a registered device: the 6-digit wallet PIN is typed on the numpad, kept 3DES
 * encrypted in AppData.TripleDesMPIN and sent with the device GUID and the MSISDN token
 * (signInCall, response 4).
 */
public class LoginFragment extends BaseSignInFragment implements Commons.OnNumpadElementPressedListener {

	private EditText etPin;
	private NumpadLayout numPad;
	/**
	 * The typed PIN as plain text, at most six digits. clearPin empties it once it is encrypted or
	 * rejected.
	 */
	private String mPin = "";

	/**
	 * isUserEnrolled tells a user enrolled for eye verification; eye verification is not part of
	 * this login, so the PIN is asked in both cases.
	 */
	public static LoginFragment newInstance(boolean isUserEnrolled) {
		return new LoginFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		etPin = (EditText) findViewById(R.id.loginPasswordET);
		// The numpad is the only input.
		KeyBoardUtils.disableEditTextTouch(etPin);
		PasswordEdittextHelper.setTextChangeListener(etPin);

		numPad = (NumpadLayout) findViewById(R.id.loginNumpad);
		numPad.setOnNumpadElementPressedListener(this);
		numPad.setNumpadActionType(0);

		return fragmentContent;
	}

	@Override
	public void onNumpadElementPressed(int code) {
		switch (code) {
		case 10:
			doLogin();
			break;
		case 11:
			// Delete on an empty PIN does nothing.
			if (mPin.length() > 0) {
				mPin = mPin.substring(0, mPin.length() - 1);
				etPin.setText(mPin);
			}
			break;
		default:
			// Digits past the sixth are ignored. code is appended as its decimal text, so key 7
			// adds "7".
			if (mPin.length() < 6) {
				mPin += code;
				etPin.setText(mPin);
			}
			break;
		}
	}

	private void doLogin() {
		// A short PIN is cleared as well as rejected, so the user has to type all six digits
		// again.
		if (mPin.length() < 6) {
			InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_eksikPinGiris"), new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
			clearPin();
			return;
		}

		try {
			// The encrypted PIN is stored in the session before any request goes out, and the
			// plain text is cleared right after.
			WalletApp.getAppData().TripleDesMPIN = TSecurity.TripleDesEncrypt(mPin, "YOUR_TRIPLE_DES_KEY_HERE");
		} catch (Exception e) {
			L.e("TripleDesEncryption", e);
		}
		clearPin();

		// Over mobile data the splash screen has fetched the MSISDN token, over Wi-Fi the OTP step;
		// without one (e.g. no network at start) it is asked first, and response 56 goes on.
		if (WalletApp.getAppData().msisdnTokenResponse == null) {
			WalletApp.tConnection.callMsisdnTokenV2(this, false);
		} else {
			srSignIn();
		}
	}

	private void srSignIn() {
		WalletApp.tConnection.signInCall(false, null, WalletApp.getAppData().isJailBreak, this);
	}

	private void clearPin() {
		mPin = "";
		etPin.setText(mPin);
	}

	@Override
	public void onResponseReceived(int code, Object objResp) {
		AppData appData = WalletApp.getAppData();
		switch (code) {
		case 56: {
			MsisdnTokenResponse tokenResp = (MsisdnTokenResponse) objResp;
			// Sign-in goes on only for code "0". Any other code shows the server's message and
			// leaves the user on this screen to try again.
			if (tokenResp.code.equals("0")) {
				srSignIn();
			} else {
				InstantAlerts.showAlert(getSherlockActivity(), tokenResp.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
			}
			break;
		}
		case 4: {
			// TConnection has already stored the result, the cards and the request count.
			SignInResult signInResult = (SignInResult) objResp;
			if (!signInResult.code.equals("0")) {
				InstantAlerts.showAlert(getSherlockActivity(), signInResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
				break;
			}
			// These fields are set only after a "0" code, so a failed sign-in leaves the earlier
			// session values as they were.
			appData.setUserLoggedIn(true);
			appData.isIndividual = signInResult.IsIndividual;
			appData.reminderList = signInResult.reminderList;

			// Without a push token reply 25 never comes, so finishLogin is called directly.
			if (appData.gcmToken != null && appData.gcmToken.length() > 0) {
				// Finishes in response 25.
				WalletApp.tConnection.sendNotificationTokenCall(this);
			} else {
				finishLogin();
			}
			break;
		}
		case 25:
			// The token result does not change the login.
			finishLogin();
			break;
		}
	}

	/**
	 * A user who has not accepted the current contract yet is asked to first (request 86).
	 */
	private void finishLogin() {
		// signInResult is read from the session, not from the reply object, so it must already be
		// stored there.
		if (Boolean.valueOf(WalletApp.getAppData().signInResult.NeedConfirmContract)) {
			AgreementActivity.startAgreementActivity(this);
		} else {
			activity.finishWithLoginResult(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are left to the base class call above.
		if (requestCode == 86) {
			if (resultCode == Activity.RESULT_OK) {
				activity.finishWithLoginResult(true);
			} else {
				// Without the contract the session is not used.
				WalletApp.getAppData().setUserLoggedIn(false);
				activity.finishWithLoginResult(false);
			}
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_login;
	}

	@Override
	public boolean onBackPressed() {
		// Back always returns to the previous login screen and is reported as handled.
		activity.returnPreviousFragment();
		return true;
	}

	@Override
	public String gaScreenName() {
		return "Login";
	}
}
