/*
 * Runs a three-step password change on an on-screen numpad: the current password, then the new
 * one, then the new one again. Which of firstStepLL, secondStepLL and thirdStepLL is visible is
 * the only step state, and every handler tests them in that order to decide which buffer a key or
 * button acts on. Digits are kept in mChangeSfr1 to mChangeSfr3 and copied into the matching
 * EditText after each change. Step buttons and the numpad confirm key move forward once an entry
 * has six digits and, for the new password, passes AndroidUtils.isValidPassword; back buttons and
 * onBackPressed move back and clear entries. When both new entries match, resetMPINCall sends the
 * old and new passwords, and onResponseReceived reacts to the server's result code.
 */
package com.obvevex.vodafonewallet.ui.other;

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
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.wclasses.AbstractResponse;

public class ChangePasswordFragment extends BaseFragment implements Commons.OnNumpadElementPressedListener,
		View.OnClickListener {

	NumpadLayout numPad;
	
	TextView changeSfrStep1State2TV;
	TextView changeSfrStep2State1TV;
	TextView changeSfrStep2State3TV;
	TextView changeSfrStep3State2TV;
	TextView changeSfrStep3State3TV;

	TextView tvStep1Title;
	TextView tvStep2Title;
	TextView tvStep3Title;

    LinearLayout firstStepLL;
    LinearLayout secondStepLL;
    LinearLayout thirdStepLL;

	EditText etChangePass1;
	EditText etChangePass2;
	EditText etChangePass3;

	/**
	 * Digit buffers for the current, new and repeated password; each is capped at six characters
	 * by the default numpad branch.
	 */
	String mChangeSfr1 = "";
	String mChangeSfr2 = "";
	String mChangeSfr3 = "";

	/**
	 * Kept as a field so the dialog's own button listener can dismiss it.
	 */
	CustomInfoDialog successDialog;

	public ChangePasswordFragment() {
		// Required empty public constructor
	}

	public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

    	etChangePass1 = (EditText) findViewById(R.id.changePasswordSetp1PasswordET);
		etChangePass2 = (EditText) findViewById(R.id.changePasswordSetp2PasswordET);
		etChangePass3 = (EditText) findViewById(R.id.changePasswordSetp3PasswordET);

		// Applied to all three fields, because their text is set only from the buffers in
		// onNumpadElementPressed.
		KeyBoardUtils.disableEditTextTouch(etChangePass1);
		KeyBoardUtils.disableEditTextTouch(etChangePass2);
		KeyBoardUtils.disableEditTextTouch(etChangePass3);

		numPad = (NumpadLayout) findViewById(R.id.changePasswordNumpad);
        numPad.setOnNumpadElementPressedListener(ChangePasswordFragment.this);
        // The confirm key (10) only acts while the action type is 0, so this value enables
        // confirmation on this screen.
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

		// changeSfrStep3State3TV gets no listener; it is only changed to show the success icon in
		// onResponseReceived.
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
        return R.layout.fragment_change_password;
    }

    @Override
    public boolean onBackPressed() {
        // Stays false when the first step is visible, after asking for the home screen; true means
        // the press was used to go back one step.
        boolean returningB = false;
        if (firstStepLL.getVisibility() == View.VISIBLE) {
            mainActivity.onHomeFragmentFired(true);
        } else if (secondStepLL.getVisibility() == View.VISIBLE) {
            // Going back from step 2 clears the current password as well, so it must be entered
            // again.
            firstStepLL.setVisibility(View.VISIBLE);
            secondStepLL.setVisibility(View.GONE);
            thirdStepLL.setVisibility(View.GONE);
            mChangeSfr1 = "";
            etChangePass1.setText(mChangeSfr1);
            mChangeSfr2 = "";
            etChangePass2.setText(mChangeSfr2);
            returningB = true;
        } else if (thirdStepLL.getVisibility() == View.VISIBLE) {
            // Going back from step 3 keeps mChangeSfr1 and clears the new and repeated entries.
            firstStepLL.setVisibility(View.GONE);
            secondStepLL.setVisibility(View.VISIBLE);
            thirdStepLL.setVisibility(View.GONE);
            mChangeSfr2 = "";
            etChangePass2.setText(mChangeSfr2);
            mChangeSfr3 = "";
            etChangePass3.setText(mChangeSfr3);
            returningB = true;
        }

        return  returningB;
    }

	@Override
	public void onClick(View v) {
        if (v == changeSfrStep1State2TV) {
			// Unlike the numpad confirm key, a short entry here is kept rather than cleared before
			// the alert.
			if (firstStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr1.length() < 6) {
                    InstantAlerts.showAlert(
                            getSherlockActivity(),
                            AppData.getWord("sifremidegistir_lbl_eskiMpinHatali"),
                            new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                            null).show();
				} else {
                    IMAnimation.rotate3d(firstStepLL, secondStepLL);
					// Step 3 is hidden explicitly so the ordered visibility checks cannot treat it
					// as the active step.
					thirdStepLL.setVisibility(View.GONE);
					isBackButtonActive = true;
				}
			}
		} else if (v == changeSfrStep2State1TV) {
            // The back buttons on steps 2 and 3 reuse onBackPressed, so they clear entries exactly
            // as the system back key does.
            onBackPressed();
		} else if (v == changeSfrStep2State3TV) {
			if (secondStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr2.length() < 6) {
                    InstantAlerts.showAlert(
                            getSherlockActivity(),
                            AppData.getWord("sifremidegistir_lbl_yeniMpinHatali"),
                            new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                            null).show();
                } else if (!AndroidUtils.isValidPassword(mChangeSfr2)) {
                    // A new password with six digits that fails isValidPassword is cleared after
                    // the alert, so the user starts that step again.
                    InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
                    mChangeSfr2 = "";
                    etChangePass2.setText(mChangeSfr2);
                } else {
                    IMAnimation.rotate3d(secondStepLL, thirdStepLL);
					thirdStepLL.setVisibility(View.VISIBLE);
					isBackButtonActive = true;
				}
			}
		} else if (v == changeSfrStep3State2TV) {
			onBackPressed();
		}
	}

	@Override
	public void onNumpadElementPressed(int number) {
		// 10 is the confirm key, 11 deletes the last digit, and any other value is appended as a
		// digit.
		switch (number) {
		case 10:
			if (numPad.getNumpadActionType() == 0) {
				if (firstStepLL.getVisibility() == View.VISIBLE) {
					// A short current password is cleared before the alert is shown, e.g. "1234"
					// becomes "".
					if (mChangeSfr1.length() < 6) {
						mChangeSfr1 = "";
						etChangePass1.setText(mChangeSfr1);

                        InstantAlerts.showAlert(
                                getSherlockActivity(),
                                AppData.getWord("sifremidegistir_lbl_eskiMpinHatali"),
                                new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                null).show();
                    } else {
                        IMAnimation.rotate3d(firstStepLL, secondStepLL);
						thirdStepLL.setVisibility(View.GONE);
						isBackButtonActive = true;
					}
				} else if (secondStepLL.getVisibility() == View.VISIBLE) {
					if (mChangeSfr2.length() < 6) {
						mChangeSfr2 = "";
						etChangePass2.setText(mChangeSfr2);

                        InstantAlerts.showAlert(
                                getSherlockActivity(),
                                AppData.getWord("sifremidegistir_lbl_yeniMpinHatali"),
                                new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                null).show();
                    } else {
                        if( AndroidUtils.isValidPassword(mChangeSfr2) ) {
                            IMAnimation.rotate3d(secondStepLL, thirdStepLL);
                            thirdStepLL.setVisibility(View.VISIBLE);
                            isBackButtonActive = true;
                        } else {
                            InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
                            mChangeSfr2 = "";
                            etChangePass2.setText(mChangeSfr2);
                        }
					}
				} else if (thirdStepLL.getVisibility() == View.VISIBLE) {
					// Step 3's length is not checked on its own; "123456" against "12345" simply
					// fails to match.
					if (mChangeSfr2.equalsIgnoreCase(mChangeSfr3)) {
						// Sends the old and new passwords with this fragment as the listener;
						// onResponseReceived handles response code 32 by casting to
						// AbstractResponse.
						WalletApp.tConnection.resetMPINCall(mChangeSfr1, mChangeSfr2, this);
                    } else {
						// A mismatch restarts the whole flow, clearing the current password too.
						goToFirstStep();

                        InstantAlerts.showAlert(
                                getSherlockActivity(),
                                AppData.getWord("sifremidegistir_lbl_sifreDogrulanamadi"),
                                new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                null).show();
                    }
				}
			}
			break;
		case 11:
			if (firstStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr1.length() > 0) {
					// Deleting from "1234" leaves "123"; an empty buffer is left unchanged.
					mChangeSfr1 = mChangeSfr1.substring(0,
							mChangeSfr1.length() - 1);
					etChangePass1.setText(mChangeSfr1);
					// Moves the cursor to the end of the rewritten text.
					etChangePass1.setSelection(etChangePass1.getText().length());
				}
			} else if (secondStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr2.length() > 0) {
					mChangeSfr2 = mChangeSfr2.substring(0,
							mChangeSfr2.length() - 1);
					etChangePass2.setText(mChangeSfr2);
					etChangePass2.setSelection(etChangePass2.getText().length());
				}
			} else if (thirdStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr3.length() > 0) {
					mChangeSfr3 = mChangeSfr3.substring(0,
							mChangeSfr3.length() - 1);
					etChangePass3.setText(mChangeSfr3);
					etChangePass3.setSelection(etChangePass3.getText().length());
				}
			}
			break;
		default:
			if (firstStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr1.length() < 6) {
					// The int is appended in decimal form, e.g. "12345" plus 7 gives "123457";
					// further digits are ignored once six are held.
					mChangeSfr1 += number;
					etChangePass1.setText(mChangeSfr1);
					etChangePass1.setSelection(etChangePass1.getText().length());
				}
			} else if (secondStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr2.length() < 6) {
					mChangeSfr2 += number;
					etChangePass2.setText(mChangeSfr2);
					etChangePass2.setSelection(etChangePass2.getText().length());
				}
			} else if (thirdStepLL.getVisibility() == View.VISIBLE) {
				if (mChangeSfr3.length() < 6) {
					mChangeSfr3 += number;
					etChangePass3.setText(mChangeSfr3);
					etChangePass3.setSelection(etChangePass3.getText().length());
				}
			}
			break;
		}
	}

	@Override
	public void onResponseReceived(int responseCode, Object response) {
		// Only response code 32 is handled; any other code is ignored.
		switch (responseCode) {
		case 32:
			AbstractResponse resetMPINResult = (AbstractResponse) response;
			// Code "177" takes the success path: the step 3 marker loses its text and gets the
			// success icon, and the server message is shown in a dialog.
			if (resetMPINResult.code.equalsIgnoreCase("177")) {
				changeSfrStep3State3TV.setText("");
				changeSfrStep3State3TV
						.setBackgroundResource(R.drawable.icon_step_success);

				successDialog = new CustomInfoDialog(
						getSherlockActivity(),
						R.drawable.ic_success,
						AppData.getWord("ayarlar_btn_sifreDegistirmeBaslik"),
						resetMPINResult.message,
						new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
						new Commons.OnCustomInfoDialogButtonClickListener() {

							@Override
							public void onCustomInfoDialogButtonClick(int which) {
                                successDialog.dismiss();
							}
						});
				successDialog.show();
				// Home is requested right after the dialog is shown, without waiting for its OK
				// button.
				mainActivity.onHomeFragmentFired(true);
			} else if (resetMPINResult.code.equalsIgnoreCase("51")) {
                InstantAlerts.showAlert(getSherlockActivity(), resetMPINResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                    @Override
                    public void onDialogButtonPressed(int buttonResourceID) {
                        goToFirstStep();
                    }
                }).show();
            } else if (resetMPINResult.code.equalsIgnoreCase("176")) {
                InstantAlerts.showAlert(getSherlockActivity(), resetMPINResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                    @Override
                    public void onDialogButtonPressed(int buttonResourceID) {
                        goToFirstStep();
                    }
                }).show();
            } else {
                // Any other code only shows the server message; the entries and the current step
                // are kept.
                InstantAlerts.showAlert(getSherlockActivity(), resetMPINResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
            }
			break;
		}

	}

	/**
	 * Shows only step 1 and clears all three buffers and fields; it is used after a mismatch and
	 * after codes "51" and "176".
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
