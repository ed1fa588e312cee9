/*
 * Runs the launch screen. If a push notification arrives while a session ID exists, it goes
 * straight to the location check. Otherwise it resets login state, loads cached language, GCM and
 * update data, starts a blinking glow, and either jumps to the location check or asks the
 * connection layer to initialize. Server replies come back through onResponseReceived: code 0
 * carries the initialize result and code 56 the MSISDN token result, and their success paths end
 * in startHomeActivity. startHomeActivity may detour through the system location settings, then
 * startQuickTour finishes this screen and opens the quick tour or the main screen depending on a
 * stored first-start flag.
 */
package com.obvevex.vodafonewallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.google.android.gcm.GCMRegistrar;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.connection.TConnection;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourActivity;
import com.obvevex.vodafonewallet.wclasses.InitializeInfo;
import com.obvevex.vodafonewallet.wclasses.KeyValue;
import com.obvevex.vodafonewallet.wclasses.MsisdnTokenResponse;
import com.peldalix.trace.model.PushData;

import java.util.HashMap;
import java.util.Locale;

public class SplashActivity extends BaseActivity implements Commons.OnResponseReceiveListener {

	/**
	 * Serves as both the SharedPreferences file name and the boolean key inside it. A missing
	 * value counts as a first start.
	 */
	public static final String FIRST_START_KEY = "FIRST_START";
	/**
	 * Request code for the location settings screen, matched in onActivityResult to resume the
	 * launch flow.
	 */
	private static final int LOCATION_RESULT_CODE = 2800;
	private ImageView btnGlow;
	/**
	 * Held in a field so the dialog's own button listener and onActivityResult can dismiss it. It
	 * stays null until startHomeActivity finds both location providers off.
	 */
	private Dialog mLocationManagerDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the theme applies to the window being created.
		setTheme(R.style.Theme_Sherlock_Light_NoActionBar);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Uri data = intent.getData();
		// getData returns null when the launch intent carries no URI, and that null is passed to
		// Adjust as is.
		Adjust.appWillOpenUrl(data);

		// The push path skips preInit, so no layout is set and no initialize request is sent from
		// this branch.
		if (getIntent().hasExtra("pushData") && !TextUtils.isEmpty(WalletApp.getAppData().aspNetSeesionId)) {
			// push
			WalletApp.getAppData().pushData = (PushData) getIntent().getExtras().get("pushData");
			MainActivity.traceActionCompleted = false;
			startHomeActivity();
		} else {
			// Clears any push data left over from an earlier launch before the normal start.
			WalletApp.getAppData().pushData = null;
			preInit();

			boolean startServiceNow = true;
			if (startServiceNow) {
				// With SAVE_LOGIN_STATE on, no initialize request is sent here, so language
				// parameters are not refreshed from the server on this path.
				if (PublishSettings.SAVE_LOGIN_STATE) {
					startHomeActivity();
				} else
					WalletApp.tConnection.init(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted, so the flow continues to startQuickTour whether or not the
		// user enabled location, and isGPSEnabled stays false.
		if (requestCode == LOCATION_RESULT_CODE) {
			if(mLocationManagerDialog != null) mLocationManagerDialog.dismiss();
			startQuickTour();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void preInit() {

		loadLanguage();
		WalletApp.getAppData().signInResult = null;
		WalletApp.getAppData().firstLoginResult = null;
		WalletApp.getAppData().setUserLoggedIn(false);
		// Login results are cleared before the layout is set, and btnGlow must be found before
		// startAnimating calls startAnimation on it.
		setContentView(R.layout.activity_splash);
		btnGlow = (ImageView) this.findViewById(R.id.iv_splash_glow);
		startAnimating();

		WalletApp.getMetrics(getBaseContext());

		// ANDROID_ID can be null, and in that case WSdi keeps whatever value it already had.
		String uniqueID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		if (uniqueID != null)
			WalletApp.getAppData().WSdi = uniqueID;

		AppFunctions.loadGCMToken();

		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			final String regId = GCMRegistrar.getRegistrationId(this);

			// An empty ID means the device is not registered yet. register starts registration and
			// the second getRegistrationId result is discarded, so gcmToken keeps what
			// loadGCMToken restored. Any exception from the device or manifest checks is logged
			// and startup continues.
			if (regId.equals("")) {

				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				GCMRegistrar.getRegistrationId(this);
			} else {
				WalletApp.getAppData().gcmToken = regId;

				AppFunctions.saveGCMToken();
			}
		} catch (Exception e) {
			L.ex(e);
		}

		AppFunctions.loadKInfo();

		AppFunctions.loadLastUpdate();
	}

	private void loadLanguage() {

		// A Turkish device locale maps to "0" and every other locale to "1", set before
		// AppFunctions.loadLanguage runs.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("tr"))
			WalletApp.getAppData().appLanguage = "0";
		else
			WalletApp.getAppData().appLanguage = "1";

		AppFunctions.loadLanguage();
	}

	/**
	 * A non-empty parameterUpdateDate replaces the whole map, and the date is stored only if
	 * saving succeeds, so a failed save keeps the old date. With a non-empty date but a null or
	 * empty list, nothing is replaced or loaded. For duplicate keys the later entry wins:
	 * ("a","x") then ("a","y") gives a -> "y".
	 */
	private void updateLanguageParams(final InitializeInfo initResult) {
		// loadLangaugeParams
		if (initResult.parameterUpdateDate.length() > 0) {
			if (initResult.parameterList != null && !initResult.parameterList.isEmpty()) {
				AppData.languageParams = new HashMap<String, String>();
				for (int i = 0; i < initResult.parameterList.size(); i++) {
					final KeyValue keyValue = initResult.parameterList.get(i);
					AppData.languageParams.put(keyValue.Key, keyValue.Value);
				}
				if (AppFunctions.saveLanguageParams()) {
					WalletApp.getAppData().lastUpdateParamDate = initResult.parameterUpdateDate;
					AppFunctions.saveLastUpdate();
				}
			}
		} else
			AppFunctions.loadLanguageParams();

	}

	@Override
	public void onResponseReceived(final int code, final Object result) {

		final AppData appData = WalletApp.getAppData();

		switch (code) {
		case 0:

			final InitializeInfo initResult = (InitializeInfo) result;

			// Stored before branching so the "73" listener can read updateURL from appData after
			// the dialog closes.
			appData.initResult = initResult;

			// Init result codes: "0" continues; "44" clears the stored GCM token and GUID and reloads
			// cached language params before continuing; "12" only offers opening updateURL; "73"
			// lets the user choose between updating and continuing; any other code ends the
			// splash.
			if (initResult.code.equalsIgnoreCase("0")) {

				updateLanguageParams(initResult);

				// On 3G the flow continues only when the token reply arrives as code 56. On any
				// other connection it goes straight to startHomeActivity.
				if (AndroidUtils.isConnectedWith3G(SplashActivity.this)){
					WalletApp.tConnection.callMsisdnTokenV2(SplashActivity.this, true);
				}else
					startHomeActivity();

			} else if (initResult.code.equalsIgnoreCase("44")) {

				InstantAlerts.showAlert(this, initResult.message,
						new String[] { WalletApp.fetchWord("dialogOk_") }, new Commons.OnDialogButtonPressedListener() {

							@Override
							public void onDialogButtonPressed(int buttonId) {

								// Both preference files are cleared with commit, so the removal is
								// written before the flow continues.
								getSharedPreferences(AppFunctions.FILE_GCM_TOKEN, MODE_PRIVATE).edit().clear().commit();
								getSharedPreferences(AppFunctions.FILE_G, MODE_PRIVATE).edit().clear().commit();
								WalletApp.getAppData().gcmToken = null;
								WalletApp.getAppData().GUID = "";

								AppFunctions.loadLanguageParams();

								if (AndroidUtils.isConnectedWith3G(SplashActivity.this)){
									WalletApp.tConnection.callMsisdnTokenV2(SplashActivity.this, true);
								}else
									startHomeActivity();

							}
						}).show();

			} else if (initResult.code.equalsIgnoreCase("12")) {

				InstantAlerts.showAlert(this, initResult.message,
						new String[] { WalletApp.fetchWord("dialogOk_") }, new Commons.OnDialogButtonPressedListener() {
							@Override
							public void onDialogButtonPressed(int buttonId) {

								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(initResult.updateURL));
								SplashActivity.this.startActivity(i);
								// Finishing after launching the URL removes the splash, so this
								// branch never reaches the home flow.
								SplashActivity.this.finish();
							}
						}).show();
			} else if (initResult.code.equalsIgnoreCase("73")) {

				InstantAlerts.showAlert(this, initResult.message,
						new String[] { WalletApp.fetchWord("dialogYes_"), WalletApp.fetchWord("dialogNo_") },
						new Commons.OnDialogButtonPressedListener() {
							@Override
							public void onDialogButtonPressed(int buttonId) {

								// Any button other than the positive one takes the same
								// continuation as code "0", including the language parameter
								// update.
								if (buttonId == R.id.customDialogPositiveBtn) {
									// yes
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(WalletApp.getAppData().initResult.updateURL));
									SplashActivity.this.startActivity(i);
									SplashActivity.this.finish();

								} else {
									// No
									updateLanguageParams(initResult);

									if (AndroidUtils.isConnectedWith3G(SplashActivity.this)){
										WalletApp.tConnection.callMsisdnTokenV2(SplashActivity.this, true);
									}else
										startHomeActivity();

								}

							}
						}).show();

			} else {

				InstantAlerts.showAlert(this, initResult.message, new String[] { WalletApp.fetchWord("dialogOk_") },
						new Commons.OnDialogButtonPressedListener() {

							@Override
							public void onDialogButtonPressed(int buttonId) {
								SplashActivity.this.finish();
							}
						}).show();

			}

			break;

		case 56:

			// Reached only after callMsisdnTokenV2. A non-zero code shows the server message and
			// then finishes. Codes other than 0 and 56 fall through the switch with no action.
			final MsisdnTokenResponse msisdnTokenResult = (MsisdnTokenResponse) result;

			if (msisdnTokenResult.code.equalsIgnoreCase("0")) {
				startHomeActivity();
			} else {
				InstantAlerts.showAlert(this, msisdnTokenResult.message,
						new String[] { WalletApp.fetchWord("dialogOk_") }, new Commons.OnDialogButtonPressedListener() {
							@Override
							public void onDialogButtonPressed(int buttonId) {
								SplashActivity.this.finish();
							}
						}).show();
			}
			break;
		}
	}
	
	private void startHomeActivity() {
		
		// The alert appears only when both the GPS and network providers are off, so isGPSEnabled
		// is true if either one is enabled.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) 
				&& !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { 
			
			WalletApp.getAppData().isGPSEnabled = false;
			// Show Location Alert;
			mLocationManagerDialog = InstantAlerts.showAlert(this, AppData.getWord("location_service_not_active")
					, new String[] { AppData.getWord("go_to_settings")
					, AppData.getWord("alert_button_continue") }
					, new Commons.OnDialogButtonPressedListener() {
				
				@Override
				public void onDialogButtonPressed(int buttonId) {
					// The positive button leaves the dialog open until onActivityResult dismisses
					// it. Any other button dismisses it here. Cancelling the dialog also continues
					// to startQuickTour.
					if(buttonId == R.id.customDialogPositiveBtn) {
						startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
										, LOCATION_RESULT_CODE);
					} else {
						mLocationManagerDialog.dismiss();
						startQuickTour();
					}
				}
			}
			,new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					startQuickTour();
				}
			});
	        mLocationManagerDialog.show();
	        
	        
		} else {
			WalletApp.getAppData().isGPSEnabled = true;
			startQuickTour();
		}
		
	}
	
	private void startQuickTour() {
		// Both branches finish this activity before starting the next screen, so the splash is not
		// left on the back stack.
		if (isFirstStart()) {
			this.finish();
			this.startActivity(QuickTourActivity.getQuickTourIntent(this, true));
		} else {
			this.finish();
			startActivity(new Intent(this, MainActivity.class));
		}
	}
	
	private boolean isFirstStart() {
		SharedPreferences prefs = getSharedPreferences(FIRST_START_KEY, Context.MODE_PRIVATE);

		// Defaults to true when nothing is stored. This class only reads the flag and never writes
		// it.
		final boolean firstStart = prefs.getBoolean(FIRST_START_KEY, true);

		return firstStart;
	}

	private void startAnimating() {
		AlphaAnimation blinkanimation = new AlphaAnimation(0.0f, 1.0f); // Change alpha from invisible to fully visible
		blinkanimation.setDuration(750); // duration - 750 milliseconds
		blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		blinkanimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		// With REVERSE and INFINITE repeats, each 750 ms fade-in is followed by a 750 ms fade-out,
		// so one full blink takes 1.5 seconds.
		blinkanimation.setRepeatMode(Animation.REVERSE);
		btnGlow.startAnimation(blinkanimation);
	}

	@Override
	public void onSessionExpired(final int code, final String msg) {
		try {
			// Pressing OK restarts the flow from the splash. An exception while building or
			// showing the dialog is only logged.
			InstantAlerts.showAlert(this, msg, new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
					new Commons.OnDialogButtonPressedListener() {

						@Override
						public void onDialogButtonPressed(int buttonId) {
							AppFunctions.reStartFromSplash(SplashActivity.this);
						}
					}).show();
		} catch (Exception e) {
			L.ex(e);
		}
	}

	/**
	 * Back presses are swallowed, so the splash is left only through a dialog choice or by moving
	 * to the next screen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing.
	}

	@Override
	public void onErrorRecieved(final int errorType, final boolean runOnBackground) {
		// Every service error ends the splash once its dialog button is pressed.
		TConnection.showServiceError(errorType, getContext(), new Commons.OnDialogButtonPressedListener() {

			@Override
			public void onDialogButtonPressed(final int buttonId) {
				SplashActivity.this.finish();
			}
		});
	}

	@Override
	public Context getContext() {
		// The activity itself is the context handed to TConnection.showServiceError.
		return this;
	}

	private boolean checkDeveloperOptionsMenu() {

		return true;
	}
}
