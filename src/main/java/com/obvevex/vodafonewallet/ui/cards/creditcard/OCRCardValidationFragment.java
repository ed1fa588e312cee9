/*
 * Lets the user check and correct card details, then starts registering the credit card.
 * onCreateView fills the fields from the arguments that newInstance stored. onClick validates the
 * fields in a fixed order and shows only the first failure; it then saves the accepted values into
 * AppData and asks for the PIN. The PIN callback builds the request with the number, CVV and PIN
 * encrypted, records the card in the shared OCR helper, and sends the request with this fragment
 * as listener. The reply either hands the 3-D Secure URL to the hosting activity, completes the
 * card at once, or shows the server's error.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.util.MediaHelper;
import com.obvevex.vodafonewallet.BaseOCRFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.ui.payments.bill.BillPaymentActivity;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.StartAddCardReq;
import com.obvevex.vodafonewallet.wclasses.resp.StartAddCreditCardResp;

import java.util.Calendar;

/**
 * Shows what the card scan read (or empty fields for manual entry) for checking and completing:
 * card name, holder, number, expiry "MM/YY" or "MM/20YY" and CVV. After the PIN the card is sent
 * with its photos (StartAddCreditCard, response 68); the bank's 3-D Secure page
 * (OCRStartAddCardFragment) completes it.
 */
public class OCRCardValidationFragment extends BaseOCRFragment implements View.OnClickListener {

	/**
	 * Given as the return screen name when MainActivity opens the bank page.
	 */
	public static final String BUNDLE_OCR_CARD_VALIDATION_FRAGMENT = "BUNDLE_OCR_CARD_VALIDATION_FRAGMENT";

	/**
	 * getString returns null for a key that was never put, and the EditText then shows an empty
	 * field.
	 */
	private static final String BUNDLE_CARD_NAME = "BUNDLE_CARD_NAME";
	private static final String BUNDLE_CARD_NUMBER = "BUNDLE_CARD_NUMBER";
	private static final String BUNDLE_CARD_SKT = "BUNDLE_CARD_SKT";
	private static final String BUNDLE_CARD_CVV = "BUNDLE_CARD_CVV";
	private static final String BUNDLE_PREVIOUS_FRAGMENT = "BUNDLE_PREVIOUS_FRAGMENT";

	private EditText etName, etOwner, etNumber, etSkt, etCvv;
	private String previousFragment;
	private CustomInfoDialog infoDialog;

	/**
	 * The values go into the arguments Bundle so they survive the system recreating the fragment.
	 */
	public static OCRCardValidationFragment newInstance(String cardName, String cardNumber, String octAsSKTDate, String cvv, String previousFragment) {
		Bundle b = new Bundle();
		b.putString(BUNDLE_CARD_NAME, cardName);
		b.putString(BUNDLE_CARD_NUMBER, cardNumber);
		b.putString(BUNDLE_CARD_SKT, octAsSKTDate);
		b.putString(BUNDLE_CARD_CVV, cvv);
		b.putString(BUNDLE_PREVIOUS_FRAGMENT, previousFragment);
		OCRCardValidationFragment f = new OCRCardValidationFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		previousFragment = args.getString(BUNDLE_PREVIOUS_FRAGMENT);

		etName = (EditText) findViewById(R.id.et_ocr_card_validation_name);
		// No argument fills the owner field, so it always starts empty.
		etOwner = (EditText) findViewById(R.id.et_ocr_card_validation_owner);
		etNumber = (EditText) findViewById(R.id.et_ocr_card_validation_number);
		etSkt = (EditText) findViewById(R.id.et_ocr_card_validation_skt);
		etCvv = (EditText) findViewById(R.id.et_ocr_card_validation_cvv);

		etName.setText(args.getString(BUNDLE_CARD_NAME));
		etNumber.setText(args.getString(BUNDLE_CARD_NUMBER));
		etSkt.setText(args.getString(BUNDLE_CARD_SKT));
		etCvv.setText(args.getString(BUNDLE_CARD_CVV));

		// the scanned front (a blank card picture for manual entry)
		((ImageView) findViewById(R.id.iv_ocr_card_validation_front)).setImageBitmap(mHelperOCR.getFrontSideBmp());

		findViewById(R.id.btn_ocr_card_validation_continue).setOnClickListener(this);
		return fragmentContent;
	}

	@Override
	public void onClick(View v) {
		final String name = etName.getText().toString().trim();
		final String owner = etOwner.getText().toString().trim();
		// Every non-digit is removed, so "4111 1111-1111 1111" becomes 16 digits and passes the
		// length check.
		final String number = etNumber.getText().toString().replaceAll("[^0-9]", "");
		final String cvv = etCvv.getText().toString().trim();
		// Parsed here, but only examined after name, owner and number have passed.
		final String[] expiry = parseExpiry(etSkt.getText().toString().trim());

		// The checks run in order and only the first failure is shown. The CVV must be exactly
		// three digits, so a four-digit code is rejected.
		if (TextUtils.isEmpty(name)) {
			showAlert(getWord("ocr_addcard_warning_cardname_empty"));
		} else if (TextUtils.isEmpty(owner)) {
			showAlert(getWord("paragonder_lbl_tumAlanlarEksik"));
		} else if (number.length() != 16) {
			showAlert(getWord("ocr_addcard_warning_cardnumber_invalid"));
		} else if (expiry == null) {
			showAlert(getWord("ocr_addcard_warning_skt_invalid"));
		} else if (!cvv.matches("[0-9]{3}")) {
			showAlert(getWord("ocr_addcard_warning_cvv_empty"));
		} else {
			// Kept for the way back from the bank page, which opens this screen again with them.
			AppData appData = WalletApp.getAppData();
			appData.cardName = name;
			appData.cardNumber = number;
			// Saved as "MM/YYYY", so "7/99" typed becomes "07/2099".
			appData.cardSkt = expiry[0] + "/" + expiry[1];
			appData.cardCvv = cvv;

			// The request is sent only from the dialog's OK callback, using the final locals
			// captured here, so edits made while the dialog is open are not sent.
			new CustomMpinDialog(getSherlockActivity(), getWord("history_filter_OT_CardAddition"), getWord("paragonder_lbl_sifrePopupAciklama"),
					new Commons.OnPINDialogOkListener() {
						@Override
						public void onPINDialogOk(String pin) {
							srStartAddCreditCard(name, owner, number, expiry, cvv, pin);
						}
					}, false).showMPINDialog();
		}
	}

	/**
	 * "MM/YY" or "MM/YYYY" of a month not yet past, as {"MM", "YYYY"}; null otherwise.
	 */
	private static String[] parseExpiry(String skt) {
		// Accepts a month of one or two digits and a year of two or four digits; "12-25" or
		// "1/202" return null.
		if (!skt.matches("[0-9]{1,2}/([0-9]{2}|[0-9]{4})"))
			return null;
		String[] parts = skt.split("/");
		int month = Integer.parseInt(parts[0]);
		// A two-digit year is read as 20YY, so "03/99" gives 2099.
		int year = Integer.parseInt(parts[1].length() == 2 ? "20" + parts[1] : parts[1]);
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1. The current month itself still passes: in
		// the third month of a year, "03/YY" for that year is accepted and "02/YY" is not.
		if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < now.get(Calendar.MONTH) + 1))
			return null;
		// The month is padded to two digits and the year is always four.
		return new String[] { String.format("%02d", month), String.valueOf(year) };
	}

	private void srStartAddCreditCard(String name, String owner, String number, String[] expiry, String cvv, String pin) {
		StartAddCardReq req = new StartAddCardReq();
		req.CardName = name;
		req.OwnerName = owner;
		// LM and LY carry the month and four-digit year exactly as parseExpiry returned them.
		req.LM = expiry[0];
		req.LY = expiry[1];
		// Both photos are read from the OCR helper at the moment of sending.
		req.FrontBase64Data = MediaHelper.getBase64EncodingImage(mHelperOCR.getFrontSideBmp());
		req.BackBase64Data = MediaHelper.getBase64EncodingImage(mHelperOCR.getBackSideBmp());
		try {
			// number and CVV travel together, split by the delimiter
			req.ParametricCode = TSecurity.TripleDesEncrypt(number + StartAddCardReq.DELIMETER + cvv, "YOUR_TRIPLE_DES_KEY_HERE");
			req.mPin = TSecurity.TripleDesEncrypt(pin, "YOUR_TRIPLE_DES_KEY_HERE");
		} catch (Exception e) {
			L.e("TripleDesEncryption", e);
		}

		// OCRStartAddCardFragment stores the card under this name and type when the bank answers.
		OtherCardsDynamic card = new OtherCardsDynamic();
		card.cardName = name;
		card.cardImageType = OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard;
		// Must be set before sending, because the Success branch reads the card back from the
		// helper.
		mHelperOCR.setOtherCardOnProcess(card);

		// this is passed as listener, so the reply arrives in onResponseReceived.
		WalletApp.tConnection.StartAddCreditCard(req, this);
	}

	@Override
	public void onResponseReceived(int code, Object objResp) {
		// Replies to any other request are ignored here.
		if (code != 68)
			return;

		final StartAddCreditCardResp resp = (StartAddCreditCardResp) objResp;
		SherlockFragmentActivity activity = getSherlockActivity();
		switch (resp.result) {
			case StartAddCreditCardResp.CardAdditionResults.StepOneOf3DSecurePaymentIsSuccess:
				// MainActivity also receives this screen's name so it can come back here;
				// BillPaymentActivity takes only the URL.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).onStartAddCardFragmentFired(resp.urlOf3D, BUNDLE_OCR_CARD_VALIDATION_FRAGMENT);
				} else if (activity instanceof BillPaymentActivity) {
					((BillPaymentActivity) activity).onStartAddCardFragmentFired(resp.urlOf3D);
				}
				break;
			case StartAddCreditCardResp.CardAdditionResults.Success:
				// added without a bank page
				OtherCardsDynamic card = mHelperOCR.getOtherCardOnProcess();
				// Completes the card with the name and type saved before sending, plus the
				// server's card id and encrypted CVV. cardID has to be numeric text for parseInt.
				mHelperOCR.onCompleted(activity, card.cardName, resp.encryptedCVV, card.cardImageType, Integer.parseInt(resp.cardID), "", "", false);
				infoDialog = new CustomInfoDialog(activity, R.drawable.ic_success, AppData.getWord("cepnakit_lbl_basariliSonucBaslik"), resp.message,
						new String[] { AppData.getWord("cepnakit_btn_basariliSonucButon") }, new Commons.OnCustomInfoDialogButtonClickListener() {
							@Override
							public void onCustomInfoDialogButtonClick(int buttonId) {
								// The dialog closes and the screen goes back only after the user
								// confirms.
								infoDialog.dismiss();
								onBackPressed();
							}
						});
				infoDialog.show();
				break;
			default:
				// The server's errorMessage is shown first; message is used when errorMessage is
				// null or empty.
				showAlert(TextUtils.isEmpty(resp.errorMessage) ? resp.message : resp.errorMessage);
				break;
		}
	}

	private void showAlert(String message) {
		// Shows one OK button and passes a null listener; nothing in this screen reacts to the
		// press.
		InstantAlerts.showAlert(getSherlockActivity(), message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_ocr_card_validation;
	}

	@Override
	public boolean onBackPressed() {
		// MainActivity is told which screen opened this one, and other hosts just pop the back
		// stack. Returning true marks the back press as handled.
		if (getSherlockActivity() instanceof MainActivity) {
			((MainActivity) getSherlockActivity()).onCreditCardsFragmentFired(previousFragment);
		} else {
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		}
		return true;
	}

	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameOtherCards);
	}
}
