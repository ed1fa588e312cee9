/*
 * Runs the side menu's settings actions and handles the server replies they trigger. A caller
 * takes an instance from newInstance, then must call setContext and setWalletHome. Dialogs use the
 * context, navigation goes through MainActivity, and the session and error callbacks cast context
 * to MainActivity. The language, logout and eye-verify flows send requests through
 * WalletApp.tConnection with this object as listener, and onResponseReceived routes the replies by
 * request ID. selectedLanguage carries the user's choice from doLanguageSelect to the language
 * reply.
 */
package com.obvevex.vodafonewallet.ui.sliding.helpers;

import android.app.Dialog;
import android.content.Context;

import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomSettingsDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.ShareUtils;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.prelogin.DialogFacebookRegister;
import com.obvevex.vodafonewallet.wclasses.KeyValue;
import com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResult;
import com.obvevex.vodafonewallet.wclasses.logoutResult;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyCheckAuthResp;

import java.util.HashMap;

public class THelperLeftMenuSettings implements Commons.OnResponseReceiveListener{
	
	private Context context;
	private MainActivity walletHome;
	/**
	 * Holds "0" or "1" as set by the language dialog. rpLanguage reads it later, so it must still
	 * hold the requested value when the reply arrives.
	 */
	private String selectedLanguage;
	private boolean isEyeVerifyRegisteredBefore;
	
	
	public static THelperLeftMenuSettings  newInstance(){
		return new THelperLeftMenuSettings ();
	}
	
	
	/**
	 * Part of the listener interface; returns null until setContext has been called.
	 */
	@Override
	public Context getContext() {
		return context;
	}




	public void setContext(Context context) {
		this.context = context;
	}
	
	

	public MainActivity getWalletHome() {
		return walletHome;
	}

	public void setWalletHome(MainActivity walletHome) {
		this.walletHome = walletHome;
	}

	
	//Button Actions 
	
	
	public void doShareApp(){
		// Both buttons share text built from two word keys joined by a space. Only the integer
		// passed to ShareUtils differs: 1 for the first button, 0 for the second.
		CustomSettingsDialog shareDialog = new CustomSettingsDialog(getContext(), new String[] {
			AppData.getWord("ayarlar_btn_paylasFacebook"),
			AppData.getWord("ayarlar_btn_paylasTwitter") }, new Commons.OnCustomSettingsDialogButtonClickListener() {

				@Override
				public void onCustomSettingsDialogButtonClick(int resId) {
					switch (resId) {
					case R.id.customSettingsDialogButton1:
						new ShareUtils(getContext(),AppData.getWord("paylasyazi_lbl_aciklama")+ " "+AppData.getWord("paylas_lbl_uygulamaLinkiAndroid"), 1,getWalletHome());
						break;
					case R.id.customSettingsDialogButton2:
						new ShareUtils(getContext(),AppData.getWord("paylasyazi_lbl_aciklama")+ " "+AppData.getWord("paylas_lbl_uygulamaLinkiAndroid"), 0,getWalletHome());

						break;

					default:
						break;
					}

				}
			});
	shareDialog.show();
	}
	
	
	//Responses
	
	@Override
	public void onResponseReceived(int requestID, Object response) {
		// Request IDs other than 41, 45 and 96 reach the default branch and are ignored.
		switch (requestID) {
		case 41:
			rpLanguage((getParametersByLanguageResult) response);
			break;

		case 45:
			logoutResult mResponse = (logoutResult) response;
			rpLogout(mResponse);
			break;
		case 96:
			
			final EyeVerifyCheckAuthResp mResp = (EyeVerifyCheckAuthResp) response;

					// Any code other than "0" shows the server message. Pressing the alert's
					// button reopens the PIN dialog and sends the check again with this object as
					// listener, so the user can retry repeatedly.
					if (!mResp.code.equals("0")) {
                        final Dialog dialogServiceWarning = InstantAlerts.showAlert(walletHome,
                                mResp.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

                                    @Override
                                    public void onDialogButtonPressed(int resId) {
                                        CustomMpinDialog mPinDialog = new CustomMpinDialog(
                                                walletHome,
                                                AppData.getWord("kumbara_lbl_sifrePopupBaslik"),
                                                AppData.getWord("kumbara_lbl_sifrePopupAciklama"),
                                                new Commons.OnPINDialogOkListener() {
                                                    @Override
                                                    public void onPINDialogOk(String pinCode) {
                                                        {
                                                            WalletApp.tConnection
                                                                    .checkEyeVerifyAuthentication(
                                                                            THelperLeftMenuSettings.this,
                                                                            pinCode);
                                                        }
                                                    }
                                                }, false);
                                        mPinDialog.showMPINDialog();
                                    }
                                });

                        dialogServiceWarning.show();
                    }
				else {

                    // Registration is requested only after the PIN check replied with code "0".
                    WalletApp.tConnection.registerEyeVerify(this);
				}
			
			break;


		default:
			break;
		}

	}
	
	/**
	 * Both error callbacks delegate to the activity, so context must really be a MainActivity or
	 * the cast throws ClassCastException.
	 */
	@Override
	public void onSessionExpired(int requestID, String message) {
		((MainActivity)context).onSessionExpired(requestID, message);
	}

	@Override
	public void onErrorRecieved(int requestID, boolean isProgressShowing) {
		((MainActivity)context).onErrorRecieved(requestID, isProgressShowing);	

	}
	
	
	private void rpLanguage(getParametersByLanguageResult aResult) {
		// Code "0" means success. Any other code shows an alert and leaves appLanguage unchanged.
		if (aResult.code.equalsIgnoreCase("0")) {
			// Successfully changed language in wallet

			// Change Other Parameters
			WalletApp.getAppData().appLanguage = selectedLanguage;
			// The language is saved even when parameterList turns out null or empty. In that case
			// onLanguageChanged is never called.
			AppFunctions.saveLanguage();
			if (aResult.parameterList != null && !aResult.parameterList.isEmpty()) {
				// Language Parameters save
				AppData.languageParams = new HashMap<String, String>();
				// The whole map is replaced rather than merged, so keys missing from the reply no
				// longer resolve through AppData.
				for (int i = 0; i < aResult.parameterList.size(); i++) {
					KeyValue keyValue = aResult.parameterList.get(i);
					AppData.languageParams.put(keyValue.Key, keyValue.Value);
				}
				// The update date is stored and the activity refreshed only when
				// saveLanguageParams reports success. Otherwise the new map stays in memory but
				// the old date remains.
				if (AppFunctions.saveLanguageParams()) {
					// Update Parameter date into language
					WalletApp.getAppData().lastUpdateParamDate = aResult.parameterUpdateDate;

					AppFunctions.saveLastUpdate();
					getWalletHome().onLanguageChanged();
				}
			}
		}else {
			Dialog dialog = InstantAlerts.showAlert(getContext(), aResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null);
			dialog.show();
		}
	}
	


	private void rpLogout(logoutResult aResult) {
		// On success the sign-in results and logged-in flag are cleared before the restart, so the
		// restarted flow starts logged out.
		if (aResult.code.equalsIgnoreCase("0")) {
			WalletApp.getAppData().signInResult= null;
			WalletApp.getAppData().firstLoginResult = null;
			WalletApp.getAppData().setUserLoggedIn(false);
			AppFunctions.reStartFromSplash(getWalletHome());

		} else {
			Dialog dialog = InstantAlerts.showAlert(getContext(), aResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null);
			dialog.show();
		}
	}

	//Eye Verify

    public void getEyeVerifyDialog(final Context c){
        // A one-button dialog leads to a PIN prompt, and the entered PIN goes to
        // checkEyeVerifyAuthentication. Its reply comes back to onResponseReceived.
        CustomSettingsDialog languageDialog = new CustomSettingsDialog(c, new String[] {AppData.getWord("ayarlar_activate_eyeverify")},
                new Commons.OnCustomSettingsDialogButtonClickListener() {

                    @Override
                    public void onCustomSettingsDialogButtonClick(int resId) {
                        switch (resId) {
                            case R.id.customSettingsDialogButton1:
                                // Reset each time the flow is started from this dialog.
                                isEyeVerifyRegisteredBefore = false;

                                CustomMpinDialog mPinDialog = new CustomMpinDialog(c,
                                        AppData.getWord("kumbara_lbl_sifrePopupBaslik"),
                                        AppData.getWord("kumbara_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {

                                    @Override
                                    public void onPINDialogOk(String pinCode) {
                                        /**
                                         * We have to check eye verify
                                         * auth.
                                         */

                                        {
                                            WalletApp.tConnection
                                                    .checkEyeVerifyAuthentication(
                                                            THelperLeftMenuSettings.this,
                                                            pinCode);
                                        }
                                    }}, false);
                                mPinDialog.showMPINDialog();
                                break;
                        }

                    }
                });

        languageDialog.show();
    }

	public void doFacebookLogin(){
		// The dialog is built against MainActivity and given its pay-and-share instance before it
		// is shown.
		DialogFacebookRegister dialogFacebookRegister = new DialogFacebookRegister(getWalletHome());
		dialogFacebookRegister.init(getWalletHome().getPayAndShareInstance());
		dialogFacebookRegister.show();
	}
	
	public void doAbout (){
		getWalletHome().onInfoFragmentFired();
	}
	
	
	
	public void doLanguageSelect(){

		// The first button selects language "0" and the second selects "1".
		CustomSettingsDialog languageDialog = new CustomSettingsDialog(getContext(), new String[] {AppData.getWord("ayarlar_btn_dilSecimiTr"),AppData.getWord("ayarlar_btn_dilSecimiEn")},
				
				new Commons.OnCustomSettingsDialogButtonClickListener() {

					@Override
					public void onCustomSettingsDialogButtonClick(int resId) {
						switch (resId) {
						case R.id.customSettingsDialogButton1:
							selectedLanguage = "0";
							break;
						case R.id.customSettingsDialogButton2:
							
							selectedLanguage = "1";
							break;

						default:
							break;
						}
						
						// A request is sent only when the choice differs from the current
						// appLanguage, so picking the active language does nothing.
						if (!WalletApp.getAppData().appLanguage.equals(selectedLanguage)) {
							WalletApp.tConnection.getParametersByLanguage(selectedLanguage, THelperLeftMenuSettings.this);						
						}
						
					}
				});

		languageDialog.show();
	}
	

	public void doLogout(){

		// Posting to the UI thread lets doLogout be called from any thread while the alert is
		// still built and shown on the UI thread.
		getWalletHome().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Dialog dialog = InstantAlerts.showAlert(getContext(), AppData.getWord("ayarlar_lbl_cikisYapAciklama"), new String[] { AppData.getWord("uyarimesaji_btn_Ok"), AppData.getWord("uyarimesaji_btn_Cancel") },
						new Commons.OnDialogButtonPressedListener() {

							@Override
							public void onDialogButtonPressed(int resId) {
								// Only the positive button sends the logout request; cancel just
								// closes the alert.
								if (resId == R.id.customDialogPositiveBtn) {
									WalletApp.tConnection.logout(THelperLeftMenuSettings.this);
								}

							}
						});
				dialog.show();
			}
		});

	}
	
	

	
	public void doNFC(){
		// Opens the NFC screen through MainActivity, passing null as its argument.
		getWalletHome().onNFCFragmentFired(null);

	}

}
