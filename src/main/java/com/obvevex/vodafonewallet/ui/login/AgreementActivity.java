/*
 * Shows the usage agreement in a WebView and reports the user's choice back to the starting screen
 * through an activity result. Accepting stores the accepted status and, if the sign-in result asks
 * for contract confirmation, sends a confirmation request; its response, or a direct local call
 * when no confirmation is needed, finishes with RESULT_OK. Cancelling or pressing back asks for
 * confirmation, clears the accepted status and finishes with RESULT_FIRST_USER. A
 * language-parameter response replaces the localized word table and redraws the agreement and
 * button texts.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.wclasses.KeyValue;
import com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResult;
import com.obvevex.vodafonewallet.wclasses.requests.ConfirmNewContract;

import java.util.HashMap;

public class AgreementActivity extends SherlockFragmentActivity implements View.OnClickListener, Commons.OnResponseReceiveListener {
	private WebView wvAgreement;
	private LinearLayout viewProgress;
	private Button btnOk, btnCancel, btnEmail;
	private String selectedLanguage;

	public static void startAgreementActivity(Activity activity) {
		Intent intent = new Intent(activity, AgreementActivity.class);
		// Both starters use request code 86, so the caller's result handler must check for that
		// code; the fragment version delivers the result to the fragment rather than its activity.
		activity.startActivityForResult(intent, 86);
	}

	public static void startAgreementActivity(BaseSignInFragment fragment) {
		Intent intent = new Intent(fragment.activity, AgreementActivity.class);
		fragment.startActivityForResult(intent, 86);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		loadDefaultActionBar();

		wvAgreement = (WebView) findViewById(R.id.agreementFragmentWW);
		btnOk = (Button) findViewById(R.id.agreementFragmentOKBtn);
		btnCancel = (Button) findViewById(R.id.agreementFragmentCancelBtn);
		btnEmail = (Button) findViewById(R.id.agreementFragmentEmailBtn);

		btnOk.setText(AppData.getWord("kullanimsozlesme_btn_Onay"));
		btnCancel.setText(AppData.getWord("kullanimsozlesme_btn_Iptal"));
		btnEmail.setText(AppData.getWord("kullanimsozlesme_btn_email"));
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnEmail.setOnClickListener(this);

		WebSettings settings = wvAgreement.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		// The agreement is HTML taken from the localized word table and loaded as data with a
		// placeholder base URL; links inside it open in this same WebView through mWebViewClient.
		settings.setJavaScriptEnabled(true);
		wvAgreement.setWebViewClient(new mWebViewClient());
		wvAgreement.loadDataWithBaseURL("fake://not/needed", AppData.getWord("kullanimsozlesmesi_lbl_sozlesmeLinki"), "text/html", "utf-8", "");
		viewProgress = (LinearLayout) findViewById(R.id.agreementProgressLL);
	}

	public void loadDefaultActionBar() {
		View actionbar = getLayoutInflater().inflate(R.layout.actionbar_with_notification, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
		actionBar.setCustomView(actionbar);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setSplitBackgroundDrawable(null);
		// Tapping the logo leaves with RESULT_FIRST_USER without the cancel dialog and without
		// changing the stored accepted status.
		actionBar.getCustomView().findViewById(R.id.actionBarVfLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});
		actionBar.getCustomView().findViewById(R.id.actionBarVfLeftMenuIV).setVisibility(View.GONE);
	}


	@Override
	public void onResponseReceived(int responseCode, Object resp) {
		// Code 41 carries language parameters; the language picked on this screen is saved only
		// when the server code is "0", otherwise the server message is shown in an alert.
		if (responseCode == 41) {
			getParametersByLanguageResult result = (getParametersByLanguageResult) resp;
			if (result.code.equalsIgnoreCase("0")) {
				WalletApp.getAppData().appLanguage = selectedLanguage;
				AppFunctions.saveLanguage();
				// The word table is replaced only for a non-empty list, and the update date is
				// saved and the views redrawn only if writing the parameters succeeds, so a failed
				// save keeps the old date.
				if (result.parameterList != null && !result.parameterList.isEmpty()) {
					AppData.languageParams = new HashMap<String, String>();
					for (int i = 0; i < result.parameterList.size(); i++) {
						KeyValue keyValue = result.parameterList.get(i);
						AppData.languageParams.put(keyValue.Key, keyValue.Value);
					}
					if (AppFunctions.saveLanguageParams()) {
						WalletApp.getAppData().lastUpdateParamDate = result.parameterUpdateDate;
						AppFunctions.saveLastUpdate();
						refreshViews();
					}
				}
			} else {
				InstantAlerts.showAlert(this, result.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
			}
		} else if (responseCode == 67) {
			setResult(RESULT_OK);
			finish();

		}

	}

	@Override
	public void onSessionExpired(int responseCode, String message) {

	}

	@Override
	public void onErrorRecieved(int errorType, boolean runOnBackgound) {

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View view) {
		if (view == btnOk) {
			// The acceptance is stored before any request is sent, so it is already recorded while
			// the confirmation is pending.
			AppFunctions.setAgreementAcceptedStatus(this, true);

			// With no sign-in result, or a NeedConfirmContract that Boolean.valueOf reads as
			// false, the screen finishes at once without a server call.
			if (WalletApp.getAppData().signInResult != null && Boolean.valueOf(WalletApp.getAppData().signInResult.NeedConfirmContract)) {
				ConfirmNewContract params = new ConfirmNewContract();
				// Falls back to the current app language when no language was picked on this
				// screen.
				if (selectedLanguage == null || selectedLanguage.equals("")) {
					selectedLanguage = WalletApp.getAppData().appLanguage;
				}
				params.LanguageCode = String.valueOf(selectedLanguage);
				WalletApp.tConnection.genericTask(params, 67, this);
			} else {
				this.onResponseReceived(67, null);
			}

		} else if (view == btnCancel) {
			InstantAlerts.showAlert(this, AppData.getWord("sozlesme_lbl_iptalUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Yes"), AppData.getWord("uyarimesaji_btn_No")}, new Commons.OnDialogButtonPressedListener() {
				@Override
				public void onDialogButtonPressed(int id) {
					if (id == R.id.customDialogPositiveBtn) {
						// Only the positive button acts; the negative one just closes the dialog
						// and leaves the agreement open.
						AppFunctions.setAgreementAcceptedStatus(AgreementActivity.this, false);
						setResult(RESULT_FIRST_USER);
						finish();
					}
				}
			}).show();

		} else if (view == btnEmail) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			// Extras are stored by key, so the EXTRA_TEXT set two lines below replaces this value
			// and the mail body becomes the text of the sozlesme_txt word.
			intent.putExtra(Intent.EXTRA_TEXT, WalletApp.getAppData().appLanguage.equalsIgnoreCase("0") ? "http://agreements.example/Agreement/agrmnt_TR.htm" : "http://agreements.example/Agreement/agrmnt_EN.htm");
			intent.putExtra(Intent.EXTRA_SUBJECT, AppData.getWord("sozlesme_lbl_subject"));
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(AppData.getWord("sozlesme_txt")));
			startActivity(Intent.createChooser(intent, "E-mail"));
		}
	}

	private void refreshViews() {
		// Clears the current page before reloading so the agreement in the new language replaces
		// it; the button labels are re-read for the same reason.
		wvAgreement.clearView();
		wvAgreement.setWebViewClient(new mWebViewClient());
		wvAgreement.loadDataWithBaseURL("fake://not/needed", AppData.getWord("kullanimsozlesmesi_lbl_sozlesmeLinki"), "text/html", "utf-8", "");
		btnOk.setText(AppData.getWord("kullanimsozlesme_btn_Onay"));
		btnCancel.setText(AppData.getWord("kullanimsozlesme_btn_Iptal"));
		btnEmail.setText(AppData.getWord("kullanimsozlesme_btn_email"));
	}

	@Override
	public void onBackPressed() {
		InstantAlerts.showAlert(this, AppData.getWord("sozlesme_lbl_iptalUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Yes"), AppData.getWord("uyarimesaji_btn_No")}, new Commons.OnDialogButtonPressedListener() {
			@Override
			public void onDialogButtonPressed(int id) {
				if (id == R.id.customDialogPositiveBtn) {
					AppFunctions.setAgreementAcceptedStatus(AgreementActivity.this, false);
					setResult(RESULT_FIRST_USER);
					// Unlike the cancel button, back also opens MainActivity before finishing.
					startActivity(new Intent(AgreementActivity.this, MainActivity.class));
					finish();
				}
			}
		}).show();

	}

	public class mWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			WalletApp.errorLog("WEB", "onPageStarted");
			// The WebView is hidden and the progress view shown while a page loads; onPageFinished
			// reverses both.
			wvAgreement.setVisibility(View.GONE);
			viewProgress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WalletApp.errorLog("WEB", "onPageFinished");
			wvAgreement.setVisibility(View.VISIBLE);
			viewProgress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

}
