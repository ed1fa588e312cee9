/*
 * Runs a three-step numeric PIN change: the current PIN, a new PIN, then the new PIN again, all
 * typed only through an on-screen numpad. The active step is never stored in a field; it is read
 * from which of the three step layouts is visible, and numpad presses, step buttons and back
 * presses all branch on that visibility. Each of these edits the matching digit buffer. Once the
 * repeat matches the new PIN, resetMPINCall sends the old and new PIN with this fragment as
 * callback, and onResponseReceived reacts to request 32 by its result code.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.anim.IMAnimation;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.wclasses.AbstractResponse;

/**
 * Registers itself both as numpad listener and as click listener for the step buttons, so every
 * input path ends in the methods below and shares the same buffers.
 */
public class ChangePasswordFragment2 extends BaseSignInFragment implements Commons.OnNumpadElementPressedListener, View.OnClickListener {

	EditText etChangePass1, etChangePass2, etChangePass3;
	NumpadLayout numPad;
	TextView tvStep1Title, tvStep2Title, tvStep3Title, changeSfrStep1State2TV, changeSfrStep2State1TV, changeSfrStep2State3TV,
			changeSfrStep3State2TV, changeSfrStep3State3TV;
	LinearLayout firstStepLL, secondStepLL, thirdStepLL;
	/**
	 * Digit buffers for the three steps; the edit texts only mirror them, so every change rewrites
	 * the text from these strings. The digit branch caps each one at six characters.
	 */
	String mChangeSfr1  = "";
	String mChangeSfr2  = "";
	String mChangeSfr3 = "";
	CustomInfoDialog successDialog;
	
	/**
	 * Takes no arguments; every buffer starts empty and the first visible step is whatever the
	 * layout declares.
	 */
	public static ChangePasswordFragment2 newInstance() {
		return new ChangePasswordFragment2();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
	
		etChangePass1 = (EditText) findViewById(R.id.changePasswordSetp1PasswordET);
		etChangePass2 = (EditText) findViewById(R.id.changePasswordSetp2PasswordET);
		etChangePass3 = (EditText) findViewById(R.id.changePasswordSetp3PasswordET);
		// With touch disabled the system keyboard cannot change the fields behind the buffers'
		// backs, which keeps text and buffer equal.
		KeyBoardUtils.disableEditTextTouch(etChangePass1);
		KeyBoardUtils.disableEditTextTouch(etChangePass2);
		KeyBoardUtils.disableEditTextTouch(etChangePass3);
		
		numPad = (NumpadLayout) findViewById(R.id.changePasswordNumpad);
		numPad.setOnNumpadElementPressedListener(this);
		// The continue key (id 10) acts only while the action type is 0; any other value makes
		// continue a no-op.
		numPad.setNumpadActionType(0);
		
		firstStepLL = (LinearLayout) findViewById(R.id.changePasswordStep1);
		secondStepLL = (LinearLayout) findViewById(R.id.changePasswordStep2);
		thirdStepLL = (LinearLayout) findViewById(R.id.changePasswordStep3);
		
		tvStep1Title = (TextView) findViewById(R.id.changePasswordSetp1TitleTV);
		tvStep2Title = (TextView) findViewById(R.id.changePasswordSetp2TitleTV);
		tvStep3Title = (TextView) findViewById(R.id.changePasswordSetp3TitleTV);
		
		changeSfrStep1State2TV = (TextView) findViewById(R.id.changePasswordStep1State2TV);
		changeSfrStep2State1TV = (TextView) findViewById(R.id.changePasswordStep2State1TV);
		changeSfrStep2State3TV = (TextView) findViewById(R.id.changePasswordStep2State3TV);
		changeSfrStep3State2TV = (TextView) findViewById(R.id.changePasswordStep3State2TV);
		changeSfrStep3State3TV = (TextView) findViewById(R.id.changePasswordStep3State3TV);
		
		// The third step's third-state view gets no listener; it is only restyled as a success
		// marker in onResponseReceived.
		changeSfrStep1State2TV.setOnClickListener(this);
		changeSfrStep2State1TV.setOnClickListener(this);
		changeSfrStep2State3TV.setOnClickListener(this);
		changeSfrStep3State2TV.setOnClickListener(this);
		
		tvStep1Title.setText(AppData.getWord("ayarlar_lbl_sifreDegistirmeSuankiSifreBaslik"));
		tvStep2Title.setText(AppData.getWord("ayarlar_lbl_sifreDegistirmeYeniSifreBaslik"));
		tvStep3Title.setText(AppData.getWord("ayarlar_lbl_sifreDegistirmeTekrarSifreBaslik"));
	
		return fragmentContent;
	}

	
	@Override
	public int getLayoutID() {
		// The layout must contain every id looked up in onCreateView, or the casts there fail.
		return R.layout.fragment_change_password;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when the press was consumed by stepping back, false on step one so the host
		// can handle it.
		boolean result = false;
		if (firstStepLL.getVisibility() == View.VISIBLE) {
			result = false;
		}else if(secondStepLL.getVisibility() == View.VISIBLE){
			firstStepLL.setVisibility(View.VISIBLE);
			secondStepLL.setVisibility(View.GONE);
			thirdStepLL.setVisibility(View.GONE);
			// Going back from step two also clears the current PIN, so the user retypes it, while
			// stepping back from step three keeps it.
			mChangeSfr1  = "";
			etChangePass1.setText(mChangeSfr1);
			mChangeSfr2  = "";
			etChangePass2.setText(mChangeSfr2);
			result = true;
		} else if(thirdStepLL.getVisibility() == View.VISIBLE) {
			firstStepLL.setVisibility(View.GONE);
			secondStepLL.setVisibility(View.VISIBLE);
			thirdStepLL.setVisibility(View.GONE);
			mChangeSfr2  = "";
			etChangePass2.setText(mChangeSfr2);
			mChangeSfr3 = "";
			etChangePass3.setText(mChangeSfr3);
			result = true;
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// These forward buttons repeat the continue-key checks, except that step one here leaves a
		// short entry in place, whereas the continue key clears it.
		if(v == changeSfrStep1State2TV){
			if(firstStepLL.getVisibility()==View.VISIBLE){
				// Because digits are capped at six, a length under six simply means the entry is
				// not complete yet.
				if(mChangeSfr1 .length() < 6){
					InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("sifremidegistir_lbl_eskiMpinHatali"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
				}else{
					IMAnimation.rotate3d(firstStepLL, secondStepLL);
					thirdStepLL.setVisibility(View.GONE);
					// Backbutton handling
					isBackButtonActive = true;
				}
			}	
		}else if(v == changeSfrStep2State1TV){
			onBackPressed();
		}else if(v == changeSfrStep2State3TV){
			if(secondStepLL.getVisibility()==View.VISIBLE){
				if(mChangeSfr2 .length() < 6){
					InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("sifremidegistir_lbl_yeniMpinHatali"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
				}else if(!AndroidUtils.isValidPassword(mChangeSfr2)){
					InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
					// A full six-digit PIN that isValidPassword rejects is wiped, so the step
					// restarts empty.
					mChangeSfr2  = "";
					etChangePass2.setText(mChangeSfr2 );
				}else{
					IMAnimation.rotate3d(secondStepLL, thirdStepLL);
					thirdStepLL.setVisibility(View.VISIBLE);
					// Backbutton handling
					isBackButtonActive = true;
				}
			}	
		}else if(v == changeSfrStep3State2TV){
			onBackPressed();
		}

	}
	
	@Override
	public void onNumpadElementPressed(int id) {
		// Id 11 is backspace, 10 is continue, and any other id is taken as a digit and appended by
		// its decimal text, e.g. pressing 7 while the buffer is "12" gives "127".
		switch (id) {
		case 11: // backspace
			if (firstStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr1 .length() > 0) {
					// Drops the last digit only when one exists, so backspace on an empty buffer
					// does nothing.
					mChangeSfr1  = mChangeSfr1 .substring(0, mChangeSfr1 .length() - 1);
					etChangePass1.setText(mChangeSfr1 );
					// Moves the cursor back to the end after the text is replaced.
					etChangePass1.setSelection(etChangePass1.getText().length());
				}
			}else if(secondStepLL.getVisibility()==View.VISIBLE){
				if (mChangeSfr2 .length() > 0) {
					mChangeSfr2 = mChangeSfr2 .substring(0, mChangeSfr2 .length() - 1);
					etChangePass2.setText(mChangeSfr2);
				    etChangePass2.setSelection(etChangePass2.getText().length());
				}
			}else if(thirdStepLL.getVisibility() == View.VISIBLE){
				if (mChangeSfr3.length() > 0) {
					mChangeSfr3 = mChangeSfr3.substring(0, mChangeSfr3.length() - 1);
					etChangePass3.setText(mChangeSfr3);
					etChangePass3.setSelection(etChangePass3.getText().length());
				}
			}
			break;
		case 10: // continue
			if (numPad.getNumpadActionType() == 0) {
				if (firstStepLL.getVisibility() == View.VISIBLE) {
				
					if (mChangeSfr1 .length() < 6) {
						mChangeSfr1  = "";
						etChangePass1.setText(mChangeSfr1 );
						InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("sifremidegistir_lbl_eskiMpinHatali"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
					} else {
						IMAnimation.rotate3d(firstStepLL, secondStepLL);
						// The third step is hidden explicitly after the animation so that only
						// step two stays on screen.
						thirdStepLL.setVisibility(View.GONE);
						// Backbutton handling
						isBackButtonActive = true;
					}
					
				}else if(secondStepLL.getVisibility()==View.VISIBLE) {
					
					if(mChangeSfr2  .length() < 6){
						mChangeSfr2  = "";
						etChangePass2.setText(mChangeSfr2 );
						InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("sifremidegistir_lbl_yeniMpinHatali"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
					} else {
						if(AndroidUtils.isValidPassword(mChangeSfr2)) {
							IMAnimation.rotate3d(secondStepLL, thirdStepLL);
							thirdStepLL.setVisibility(View.VISIBLE);
							// Backbutton handling
							isBackButtonActive = true;
						} else {
							InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
							mChangeSfr2  = "";
							etChangePass2.setText(mChangeSfr2 );
						}
					}
					
				}else if (thirdStepLL.getVisibility() == View.VISIBLE) {
					
					// On digit strings this is plain equality. The repeat has no length check, but
					// a shorter repeat such as "1234" can never equal a six-digit new PIN, so it
					// falls into the mismatch branch.
					if (mChangeSfr2 .equalsIgnoreCase(mChangeSfr3)) {
						// Sends the current and new PIN; onResponseReceived only acts on request
						// ID 32. Unlike the earlier steps this branch does not set
						// isBackButtonActive.
						WalletApp.tConnection.resetMPINCall(mChangeSfr1, mChangeSfr2, this);
					} else {
						// A mismatch restarts from step one and clears all three buffers,
						// including the current PIN.
						goToFirstStep();
						InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("sifremidegistir_lbl_sifreDogrulanamadi"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
					}
					
				}
			}
			break;
		default:
			if(firstStepLL.getVisibility() == View.VISIBLE){
				// Digits beyond six are ignored silently rather than raising an alert.
				if(mChangeSfr1.length()<6){
					mChangeSfr1 += String.valueOf(id);
					etChangePass1.setText(mChangeSfr1);
					etChangePass1.setSelection(etChangePass1.getText().length());
				}
			}else if(secondStepLL.getVisibility()==View.VISIBLE){
				if(mChangeSfr2.length()<6){
					mChangeSfr2+=String.valueOf(id);
					etChangePass2.setText(mChangeSfr2);
					etChangePass2.setSelection(etChangePass2.getText().length());
				}		
			}else if(thirdStepLL.getVisibility() == View.VISIBLE){
				if(mChangeSfr3.length()<6){
					mChangeSfr3+=String.valueOf(id);
					etChangePass3.setText(mChangeSfr3);
					etChangePass3.setSelection(etChangePass3.getText().length());
				}
			}
			break;
		}

	}
	
	@Override
	public void onResponseReceived(int requestID, Object dto) {
		// Responses with any other request ID are ignored. The dto is cast to AbstractResponse
		// without a check, and codes are compared as strings.
		if (requestID == 32){
			AbstractResponse resetMPINResult = (AbstractResponse) dto;
			if (resetMPINResult.code.equalsIgnoreCase("177")) {
				// On code 177 the step-three marker loses its text and shows the success icon.
				changeSfrStep3State3TV.setText("");
				changeSfrStep3State3TV.setBackgroundResource(R.drawable.icon_step_success);
				// Kept in a field so the anonymous button listener can dismiss the same dialog.
				successDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, 
						AppData.getWord("ayarlar_btn_sifreDegistirmeBaslik"), 
						resetMPINResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnCustomInfoDialogButtonClickListener() {
							
							@Override
							public void onCustomInfoDialogButtonClick(int id) {
								successDialog.dismiss();
							}
						});
				successDialog.show();
				// Called right after the dialog is shown, without waiting for its button.
				activity.finishWithLoginResult(true);
			} else if (resetMPINResult.code.equalsIgnoreCase("51")) {
				// Codes 51 and 176 both show the server message and return to a cleared step one
				// only when OK is pressed.
				InstantAlerts.showAlert(getSherlockActivity(), resetMPINResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, 
				new Commons.OnDialogButtonPressedListener() {
					
					@Override
					public void onDialogButtonPressed(int buttonId) {
						goToFirstStep();
					}
				}).show();
			} else if (resetMPINResult.code.equalsIgnoreCase("176")) {
				InstantAlerts.showAlert(getSherlockActivity(), resetMPINResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, 
				new Commons.OnDialogButtonPressedListener() {
					
					@Override
					public void onDialogButtonPressed(int buttonId) {
						goToFirstStep();
					}
				}).show();
			} else {
				// Any other code shows the message but keeps the buffers and the visible step, so
				// the user can resend the same entries with continue.
				InstantAlerts.showAlert(getSherlockActivity(), resetMPINResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
			}
		}
	}
	
	/**
	 * Unlike onBackPressed, this clears all three buffers and shows only step one, whichever step
	 * was active.
	 */
	private void goToFirstStep() {
		firstStepLL.setVisibility(View.VISIBLE);
		secondStepLL.setVisibility(View.GONE);
		thirdStepLL.setVisibility(View.GONE);
		mChangeSfr1 = "";
		mChangeSfr2 = "";
		mChangeSfr3 = "";
		etChangePass1.setText(mChangeSfr1);
		etChangePass2.setText(mChangeSfr2);
		etChangePass3.setText(mChangeSfr3);
	}

	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameChangePassword);
	}

}
