/*
 * Loads phone credit, with input coming from a numpad that writes into whichever of the two fields
 * last gained focus. Static fields carry the caller kind and the typed amount and number across a
 * trip to add a card. onResume requests cards, and the first successful reply (response 37) builds
 * the UI. doClickBtn validates the input, then shows the confirmation dialog, the OTP dialog and
 * the PIN dialog, and finally calls toUpTl (42). A picked contact comes back through
 * onContactSelected.
 */
package com.obvevex.vodafonewallet.ui.payments.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.customcomponents.PaymentOtp;
import com.obvevex.customcomponents.TopUpCepLiraInfoDialog;
import com.obvevex.customcomponents.edittext.PatternedEditText;
import com.obvevex.util.ArrayUtils;
import com.obvevex.util.EditTextValidatorUtils;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.ViewUtils;
import com.obvevex.util.string.StringHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.CardSelectionFragment;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.PaymentLimit;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.toUpTlResult;

import java.util.ArrayList;

/**
 * Loads phone credit (TL) to a number from a wallet card: amount on the numpad, number typed or
 * picked from the contacts (request 82), card chosen in CardSelectionFragment. Confirmation
 * (TopUpCepLiraInfoDialog), SMS code and PIN, then toUpTl (response 42).
 */
public class TopUpCepLiraFragment extends BaseFragment implements Commons.OnNumpadElementPressedListener, View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Set by CepNakitCardsFragment to RETURN_FROM_CARD_ACTIVATION before it opens this screen
	 * again; read once and cleared.
	 */
	public static int calledFrom = 0;
	public static final int RETURN_FROM_CARD_ACTIVATION = 1;

	/** Kept while a card is being added, so the screen comes back filled in. */
	private static String amountToSend = "", phoneToSend = "";

	/**
	 * These values mark which field receives numpad input.
	 */
	private static final int AMOUNT_ET = 1;
	private static final int RECEIVER_ET = 2;
	/**
	 * Changed only in onFocusChange, when a field gains focus; it starts on the amount field.
	 */
	private int focusedET = AMOUNT_ET;

	private int mCalledFrom;
	private FormEditText etAmount;
	private PatternedEditText etReceiver;
	private ImageView ivContacts;
	private RelativeLayout cardSelectionRL;
	private TextView tvCardSelectionValue;
	private NumpadLayout numPad;
	private Button mBtnOk;
	/**
	 * Upper bound for the amount. It is replaced by the TopUp payment limit when MaxValue parses
	 * as an integer.
	 */
	private int mMaxAmount = 250;
	private Card mSelectedCard = null;
	private CustomMpinDialog mPinDialog;
	private CustomOtpDialog mOtpDialog;
	private CustomInfoDialog infoDialog;

	public static TopUpCepLiraFragment newInstance() {
		return new TopUpCepLiraFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The static value is read once and reset to 0, so later instances open as a fresh screen.
		mCalledFrom = calledFrom;
		calledFrom = 0;
		return fragmentContent;
	}

	private void setUI() {
		// Saved input is kept only when coming back from card activation; any other entry starts
		// with empty fields.
		if (mCalledFrom != RETURN_FROM_CARD_ACTIVATION) {
			amountToSend = phoneToSend = "";
		}

		etAmount = (FormEditText) findViewById(R.id.et_top_up_cep_lira_amount);
		etAmount.setText(amountToSend);

		// The limit list is indexed by the ordinal of PaymentLimitTypes.TopUp, so it must be
		// ordered like that enum.
		PaymentLimit paymentLimit = WalletApp.getAppData().initResult.paymentLimitList.get(PaymentLimit.PaymentLimitTypes.TopUp.ordinal());
		try {
			// For example, "500" sets the limit to 500. "500.00" or null throws a
			// NumberFormatException, and the limit stays at 250.
			mMaxAmount = Integer.valueOf(paymentLimit.MaxValue);
		} catch (NumberFormatException e) {
			// keep the default limit
		}
		EditTextValidatorUtils.addValidator(etAmount, mMaxAmount, getWord("paragonder_lbl_gecersizTutarEngelle"));

		etReceiver = (PatternedEditText) findViewById(R.id.et_top_up_cep_lira_receiver);
		etReceiver.setText(phoneToSend);

		ivContacts = (ImageView) findViewById(R.id.iv_top_up_cep_lira_contacts);
		cardSelectionRL = (RelativeLayout) findViewById(R.id.rl_top_up_cep_lira_card);
		tvCardSelectionValue = (TextView) findViewById(R.id.tv_top_up_cep_lira_card_value);

		numPad = (NumpadLayout) findViewById(R.id.np_top_up_cep_lira);
		numPad.setOnNumpadElementPressedListener(this);

		mBtnOk = (Button) findViewById(R.id.btn_top_up_cep_lira_ok);
		mBtnOk.setOnClickListener(this);

		// Touch input is disabled on both fields, so text reaches them only through the numpad
		// handler and the contact picker.
		KeyBoardUtils.disableEditTextTouch(etAmount);
		KeyBoardUtils.disableEditTextTouch(etReceiver);
		etAmount.setOnFocusChangeListener(this);
		etReceiver.setOnFocusChangeListener(this);
		ivContacts.setOnClickListener(this);
		cardSelectionRL.setOnClickListener(this);

		// default card: the first active default card
		AppData appData = WalletApp.getAppData();
		if (!ArrayUtils.isEmpty(appData.myCards)) {
			for (int i = 0; i < appData.myCards.size(); ++i) {
				Card card = appData.myCards.get(i);
				if (card.isDefault && card.isActive) {
					mSelectedCard = card;
					break;
				}
			}
		}
		tvCardSelectionValue.setText(mSelectedCard != null ? mSelectedCard.cardName : getWord("preLogin_easyPay_chooseCard_title"));

		// Coming back from card activation opens the picker again, so the new card can be chosen
		// straight away.
		if (mCalledFrom == RETURN_FROM_CARD_ACTIVATION) {
			showCardSelection();
		}

		// Focusing the amount field sets focusedET, so the first digits go into the amount.
		etAmount.requestFocus();
	}

	private void showCardSelection() {
		new CardSelectionFragment(getSherlockActivity(), new Commons.OnCardSelectedListener() {

			@Override
			public void onCardSelected(Card selectedCard, boolean validToken) {
				if (selectedCard != null) {
					mSelectedCard = selectedCard;
					tvCardSelectionValue.setText(mSelectedCard.cardName);
				} else if (validToken) { // add a card
					// The typed values are saved in the statics before leaving. The receiver is
					// saved with getRealText, the unpatterned text that etReceiver.setText accepts
					// again.
					amountToSend = etAmount.getText().toString();
					phoneToSend = etReceiver.getRealText();
					mainActivity.onCepNakitCardsFragmentFired(5);
				} else { // invalid token -> logout current user
					mainActivity.restartApp();
				}
			}
		}).show();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (WalletApp.getAppData().isUserLoggedIn()) {
			WalletApp.getAppData().pushData = null;
			WalletApp.tConnection.getCards(this, false);
		} else {
			Intent intent = new Intent();
			intent.setAction("do-login-request");
			LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
		}
	}

	@Override
	public void onNumpadElementPressed(int code) {
		String receiver = etReceiver.getRealText();
		String amount = etAmount.getText().toString();

		// Key code 10 submits the form, 11 deletes the last character, and any other code is
		// appended as a digit.
		switch (code) {
			case 10:
				doClickBtn();
				break;
			case 11:
				// Deleting from an empty field does nothing. After each edit the cursor is moved
				// to the end.
				if (focusedET == AMOUNT_ET && amount.length() > 0) {
					etAmount.setText(amount.substring(0, amount.length() - 1));
					etAmount.setSelection(etAmount.getText().length());
				} else if (focusedET == RECEIVER_ET && receiver.length() > 0) {
					etReceiver.setText(receiver.substring(0, receiver.length() - 1));
					etReceiver.setSelection(etReceiver.getText().length());
				}
				break;
			default:
				// no leading zero in the amount
				if (focusedET == AMOUNT_ET && amount.length() < 3 && !(code == 0 && amount.length() == 0)) {
					etAmount.setText(amount + code);
					etAmount.setSelection(etAmount.getText().length());
				} else if (focusedET == RECEIVER_ET && receiver.length() < 10) {
					etReceiver.setText(receiver + code);
					etReceiver.setSelection(etReceiver.getText().length());
				}
				break;
		}
	}

	private void doClickBtn() {
		final String receiver = etReceiver.getRealText();
		final String amount = etAmount.getText().toString();

		// Checks run in order and only the first failure is shown. Since the fields hold digits
		// only, valueOf cannot fail; with the default limit, "300" exceeds 250 and is rejected.
		if (amount.length() <= 0 || receiver.length() <= 0) {
			showAlert(AppData.getWord("paragonder_lbl_tumAlanlarEksik"));
		} else if (receiver.length() < 10) {
			showAlert(AppData.getWord("paragonder_lbl_eksikTelefon"));
		} else if (Integer.valueOf(amount) > mMaxAmount || Integer.valueOf(amount) <= 0) {
			showAlert(AppData.getWord("topUp_warning_enter_valid_amount"));
		} else if (mSelectedCard == null) {
			showAlert(AppData.getWord("paragonder_lbl_eksikKartSecim"));
		} else {
			new TopUpCepLiraInfoDialog(getSherlockActivity(), AppData.getWord("leftMenu_leaf_cepLira"), null,
					new String[] { AppData.getWord("preLogin_easyPay_btn_authorize"), AppData.getWord("paragonder_btn_onayPopupIptal") }, receiver, amount,
					mSelectedCard.cardNo, new Commons.OnCustomInfoDialogButtonClickListener() {

						@Override
						public void onCustomInfoDialogButtonClick(int buttonId) {
							if (buttonId == R.id.cepLiraInfoDialogApproveButton) {
								// pin dialog, shown after the sms verification
								mPinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("leftMenu_leaf_cepLira"),
										AppData.getWord("paragonder_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {

											@Override
											public void onPINDialogOk(String pin) {
												// The receiver and amount are the values captured
												// when the button was pressed, and the card is
												// identified by last4digit.
												WalletApp.tConnection.toUpTl(receiver, mSelectedCard.last4digit, pin, amount, false, TopUpCepLiraFragment.this);
											}
										}, false);
								// The OTP dialog opens first. mPinDialog is already assigned
								// because the handler for response 99 passes it to
								// PaymentOtp.verified.
								mOtpDialog = PaymentOtp.show(getSherlockActivity(), TopUpCepLiraFragment.this);
							}
						}
					}, TopUpCepLiraInfoDialog.TopUpCepLiraDialogType.TopUpCepLira, null).show();
		}
	}

	private void showAlert(String message) {
		InstantAlerts.showAlert(getSherlockActivity(), message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
	}

	@Override
	public void onClick(View view) {
		if (view == ivContacts) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Request code 82 is used; the hosting activity receives the result, which is expected
			// to reach onContactSelected.
			getSherlockActivity().startActivityForResult(intent, 82);
		} else if (view == cardSelectionRL) {
			showCardSelection();
		} else if (view == mBtnOk) {
			doClickBtn();
		}
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		// Only a gain of focus changes the target field, so losing focus keeps the last one.
		if (view == etAmount && focused)
			focusedET = AMOUNT_ET;
		else if (view == etReceiver && focused)
			focusedET = RECEIVER_ET;
	}

	public void onContactSelected(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;

		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here,
		// unlike the phones cursor below.
		Cursor c = getSherlockActivity().managedQuery(data.getData(), null, null, null, null);
		if (!c.moveToFirst())
			return;

		// The contact's HAS_PHONE_NUMBER column must read "1"; otherwise a toast explains that the
		// contact has no number.
		if (!c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
			Toast.makeText(getSherlockActivity(), AppData.getWord("rehber_lbl_numaraYokUyari"), Toast.LENGTH_LONG).show();
			return;
		}

		String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
		final ArrayList<String> phonesArr = new ArrayList<String>();
		// Collects every number stored for the chosen contact id.
		Cursor phones = getSherlockActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		while (phones.moveToNext()) {
			phonesArr.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		}
		phones.close();

		// several numbers: let the user pick one
		if (phonesArr.size() > 1) {
			// With several numbers, the user picks one from a list; with exactly one, it is used
			// directly; with none, the field is left unchanged.
			final CharSequence[] items = phonesArr.toArray(new CharSequence[phonesArr.size()]);
			new AlertDialog.Builder(getSherlockActivity()).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					setReceiver(items[item].toString());
				}
			}).create().show();
		} else if (phonesArr.size() > 0) {
			setReceiver(phonesArr.get(0));
		}
	}

	private void setReceiver(String phoneNumber) {
		// The number goes through StringHelper.formatPhoneNumber before it is set, and the cursor
		// moves to the end so numpad edits continue there.
		etReceiver.setText(StringHelper.formatPhoneNumber(phoneNumber));
		etReceiver.setSelection(etReceiver.getText().length());
	}

	@Override
	public void onResponseReceived(int code, Object response) {
		if (!isCurrentFragment())
			return;

		switch (code) {
			case 37: { // get cards
				GetCardsResult getCardsResult = (GetCardsResult) response;
				if (getCardsResult.code.equalsIgnoreCase("0")) {
					WalletApp.getAppData().myCards = getCardsResult.allCards;
					// etAmount is null only before setUI has run, so later card replies just
					// refresh myCards.
					if (etAmount == null) {
						setUI();
					}
				} else {
					InstantAlerts.showAlert(getSherlockActivity(), getCardsResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
							new Commons.OnDialogButtonPressedListener() {
								@Override
								public void onDialogButtonPressed(int resource) {
									onBackPressed();
								}
							}, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									onBackPressed();
								}
							}).show();
				}
				break;
			}
			case 99: { // sms otp verification result
				PaymentOtp.verified(getSherlockActivity(), mOtpDialog, (BaseResponse) response, mPinDialog);
				break;
			}
			case 42: { // top up
				toUpTlResult result = (toUpTlResult) response;
				if (result.code.equalsIgnoreCase("0")) {
					// The saved input is cleared only on success, so a failed top-up keeps it for
					// another try.
					amountToSend = phoneToSend = "";

					// refresh cards since amount is spent
					Intent intent = new Intent();
					intent.setAction("amount-changed");
					LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);

					// The success dialog shows the server's message rather than a fixed text.
					infoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("cepnakit_lbl_basariliSonucBaslik"), result.message,
							new String[] { AppData.getWord("ceplira_btn_basariliSonucTamam") }, new Commons.OnCustomInfoDialogButtonClickListener() {

								@Override
								public void onCustomInfoDialogButtonClick(int buttonId) {
									infoDialog.dismiss();
									onBackPressed();
								}
							});
					infoDialog.show();
				} else {
					showAlert(result.message);
				}
				break;
			}
		}
	}


	private boolean isCurrentFragment() {
		try {
			// Replies are handled only while this fragment is in frame_main; any exception counts
			// as not current.
			return getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof TopUpCepLiraFragment;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_top_up_cep_lira;
	}

	@Override
	public boolean onBackPressed() {
		// Back always returns home and refreshes the cards.
		mainActivity.onHomeFragmentFired(true);
		mainActivity.onRefreshCards();
		return true;
	}

	@Override
	public String gaScreenName() {
		return "TL Yukleme";
	}

	@Override
	public void slidingMenuOpenFired() {
		// Opening the sliding menu removes focus from the amount field.
		ViewUtils.clearFocusFromEditText(etAmount);
	}
}
