/*
 * Lets the user request money from another phone number by entering an amount and a receiver
 * through an on-screen numpad, or by picking the receiver from contacts. On creation it builds the
 * views and asks for the user's cards; a card result with an error or with no cards sends the user
 * back home. The numpad's action key or the OK button validates both fields and shows a
 * confirmation dialog, and approving it sends the request. A success result (response code 9)
 * opens a dialog offering call, SMS or done, and each choice ends by going back. The strings
 * amount and requestedMsisdn and the focusedET flag are the shared state that the numpad, the
 * contact picker and the response handlers read and write.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.customcomponents.RequestMoneyInfoDialog;
import com.obvevex.customcomponents.edittext.PatternedEditText;
import com.obvevex.util.EditTextValidatorUtils;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.ViewUtils;
import com.obvevex.util.string.StringHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.PaymentLimit;
import com.obvevex.vodafonewallet.wclasses.requestAmountResult;

import java.util.ArrayList;

public class RequestMoneyFragment extends BaseFragment
		implements Commons.OnNumpadElementPressedListener, View.OnClickListener, View.OnFocusChangeListener {

	FormEditText etAmount;
	PatternedEditText etRequestMoney;
	ImageView contactsIV;
	NumpadLayout numPad;
	/**
	 * Decides which field numpad digits go to: AMOUNT_ET (1) or RECEIVER_ET (2). It starts on the
	 * amount field and only onFocusChange changes it.
	 */
	int focusedET = 1;

	private CustomInfoDialog infoDialog;
	private Button mOkBtn;
	/**
	 * Upper limit for the amount check in doOkClick; setUI replaces it with the request-money
	 * payment limit when that limit parses as an integer.
	 */
	private int maxAmount = 250;

	public static final int AMOUNT_ET = 1;
	public static final int RECEIVER_ET = 2;

	/**
	 * Digits typed for the amount, kept alongside etAmount's text; doOkClick, the request call and
	 * the success texts all read this string rather than the view.
	 */
	String amount = "";
	/**
	 * Receiver number; every numpad press reloads it from etRequestMoney.getRealText(), so a
	 * number filled in from contacts is the starting point for further edits.
	 */
	String requestedMsisdn = "";

	public static RequestMoneyFragment newInstance() {
		return new RequestMoneyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Views must exist before the cards call, because its result can show alerts; that result
		// comes back in onResponseReceived under code 37.
		setUI();
		srGetCards();

		return fragmentContent;
	}

	private void srGetCards() {
		WalletApp.tConnection.getCards(RequestMoneyFragment.this, false);
	}

	private void setUI() {
		// For amount edittext
		etAmount = (FormEditText) findViewById(R.id.et_request_money_amount);

		// The limit list is indexed by the ordinal of RequestMoney, so the list order must match
		// the enum order.
		PaymentLimit paymentLimit = WalletApp.getAppData().initResult.paymentLimitList
				.get(PaymentLimit.PaymentLimitTypes.RequestMoney.ordinal());

		int max = 250;
		// Integer.valueOf throws NumberFormatException for a null or non-numeric MaxValue, and in
		// both cases the limit stays at 250.
		try {
			max = Integer.valueOf(paymentLimit.MaxValue);
		} catch (NumberFormatException e) {
			// keep the default limit
		}

		maxAmount = max;
		EditTextValidatorUtils.addValidator(etAmount, max, getWord("paragonder_lbl_gecersizTutarEngelle"));
		// For requested money receiver
		etRequestMoney = (PatternedEditText) findViewById(R.id.et_request_money_reciever);

		contactsIV = (ImageView) findViewById(R.id.iv_request_money_contacts);

		// For NumpadLayout
		numPad = (NumpadLayout) findViewById(R.id.np_request_money);

		mOkBtn = (Button) findViewById(R.id.btn_request_money_ok);
		mOkBtn.setText(getWord("alert_button_continue"));
		mOkBtn.setOnClickListener(this);

		numPad.setOnNumpadElementPressedListener(this);
		// Disabling keyboard for edittexts.
		KeyBoardUtils.disableEditTextTouch(etAmount);
		KeyBoardUtils.disableEditTextTouch(etRequestMoney);

		etAmount.setOnFocusChangeListener(this);
		etRequestMoney.setOnFocusChangeListener(this);
		contactsIV.setOnClickListener(this);

		// Starting focus on the amount matches focusedET's initial value of AMOUNT_ET.
		etAmount.requestFocus();

	}

	@Override
	public void onNumpadElementPressed(int code) {
		requestedMsisdn = etRequestMoney.getRealText();

		switch (code) {
		case 10:
			// Only numpad action type 0 triggers validation; any other action type makes this key
			// do nothing.
			if (numPad.getNumpadActionType() == 0) {
				doOkClick();
			}
			break;
		case 11:
			if (focusedET == AMOUNT_ET) {
				if (amount.length() > 0) {
					amount = amount.substring(0, amount.length() - 1);
					etAmount.setText(amount);
				}

				// If the field's text no longer has the same length as amount, both are cleared so
				// they cannot drift apart.
				if (etAmount.getText().toString().length() != amount.length()) {
					amount = "";
					etAmount.setText(amount);
				}

				etAmount.setSelection(etAmount.getText().length());
			} else if (focusedET == RECEIVER_ET) {
				if (requestedMsisdn.length() > 0) {
					requestedMsisdn = requestedMsisdn.substring(0, requestedMsisdn.length() - 1);
					etRequestMoney.setText(requestedMsisdn);
					etRequestMoney.setSelection(etRequestMoney.getText().length());
				}
			}
			break;
		case 0:
			if (focusedET == AMOUNT_ET) {
				// An empty field swallows 0, so pressing 0 first leaves "" unchanged, while "5"
				// then 0 gives "50".
				if (etAmount.getText().length() == 0) {
					break;
				}
			} else if (focusedET == RECEIVER_ET) {
				if (etRequestMoney.getText().length() == 0) {
					break;
				}
			}

		default:
			if (focusedET == AMOUNT_ET) {
				// The amount is capped at three digits: with "25", pressing 7 gives "257", and a
				// fourth digit is ignored.
				if (etAmount.getText().toString().length() < 3 && amount.length() < 3) {
					amount = amount + code;
					etAmount.setText(amount);
				}
				// When the field and the string disagree in length, typing starts over with just
				// the pressed digit.
				if (etAmount.getText().toString().length() != amount.length()) {
					amount = String.valueOf(code);
					etAmount.setText(amount);
				}

				etAmount.setSelection(etAmount.getText().length());
			} else if (focusedET == RECEIVER_ET) {
				// The receiver is capped at 10 digits through the numpad; longer values can only
				// arrive from the contact picker.
				if (requestedMsisdn.length() < 10) {
					requestedMsisdn = requestedMsisdn + code;
					etRequestMoney.setText(requestedMsisdn);
					etRequestMoney.setSelection(etRequestMoney.getText().length());
				}
			}
		}
	}

	private void doOkClick() {
		// Amount must be 1 to the request limit with no leading zero; it holds only numpad digits, at most
		// three, so Integer.valueOf cannot overflow here. The receiver needs at least 10
		// characters, and an empty receiver gets the same alert as a short one.
		if (amount.length() > 0 && Integer.valueOf(amount) <= maxAmount && (Integer.valueOf(amount) > 0) && !amount.startsWith("0")) {
			if (requestedMsisdn.length() > 0) {
				if (requestedMsisdn.length() >= 10) {

					// The trace tag opened here gets its requested-amount segment only on a
					// successful response in onResponseReceived.
					TraceUtils.addTag(getString(R.string.trace_key_requests_money));

					RequestMoneyInfoDialog infoDialog = new RequestMoneyInfoDialog(getSherlockActivity(),
							AppData.getWord("paraiste_lbl_onayPopupBaslik"),
							AppData.getWord("paraiste_lbl_onayPopupAciklama"),
							new String[] { AppData.getWord("paraisteme_btn_onayPopupOnay"),
									AppData.getWord("paraisteme_btn_onayPopupIptal") },
							requestedMsisdn, amount, new Commons.OnCustomInfoDialogButtonClickListener() {

								@Override
								public void onCustomInfoDialogButtonClick(int buttonId) {
									// Only the approve button sends the request; the result
									// arrives in onResponseReceived under code 9.
									if (buttonId == R.id.btn_dialog_generic_info_approve) {
										WalletApp.tConnection.requestAmountByMSISDNCall(requestedMsisdn, amount,
												RequestMoneyFragment.this);
									}
								}
							});

					infoDialog.show();
				} else
					InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paraiste_lbl_eksikTelefon"),
							new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
			} else
				InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paraiste_lbl_eksikTelefon"),
						new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();

		} else {
			InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paraiste_lbl_gecersizTutar"),
					new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
		}

	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_request_money;
	}

	@Override
	public boolean onBackPressed() {
		// Clearing both strings before returning home means a later visit starts empty; returning
		// true reports the back press as handled.
		amount = "";
		requestedMsisdn = "";
		mainActivity.onHomeFragmentFired(true);
		return true;
	}

	@Override
	public void onClick(View view2) {
		if (view2 == contactsIV) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Because the activity, not this fragment, starts the picker, the activity receives
			// the result under request code 81.
			getSherlockActivity().startActivityForResult(intent, 81);

		} else if (view2 == mOkBtn) {
			doOkClick();
		}
	}

	/**
	 * On RESULT_OK it reads the picked contact, collects all of its phone numbers, and fills the
	 * receiver directly when there is one or through a choice dialog when there are several; a
	 * contact without a phone shows a toast instead.
	 */
	public void onContactSelected(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			ArrayList<String> phonesArr = new ArrayList<>();
			Uri contactData = data.getData();
			Cursor c = getSherlockActivity().managedQuery(contactData, null, null, null, null);

			if (c.moveToFirst()) {
				c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				String number = "";
				final String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER is read as a string, and only "1" counts as having numbers.
				if (c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
						.equalsIgnoreCase("1")) {
					// Phone rows belong to the contact through CONTACT_ID, so the contact's _ID is
					// used as the selection argument.
					Cursor phones = getSherlockActivity().getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
							new String[] { id }, null);
					while (phones.moveToNext()) {
						number = phones.getString(phones.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.NUMBER));
						phonesArr.add(number);
					}
					phones.close();
					if (phonesArr.size() > 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
						final CharSequence[] items = new CharSequence[phonesArr.size()];

						for (int i = 0; i < items.length; i++) {
							items[i] = phonesArr.get(i);
						}

						DialogInterface.OnClickListener contactPickedListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								String phoneNumber = items[item].toString();
								// The chosen number is formatted before it replaces
								// requestedMsisdn, so doOkClick checks the formatted length.
								phoneNumber = StringHelper.formatPhoneNumber(phoneNumber);
								requestedMsisdn = phoneNumber;
								etRequestMoney.setText(requestedMsisdn);

								etRequestMoney.setSelection(etRequestMoney.getText().length());
							}
						};

						builder.setItems(items, contactPickedListener);
						builder.create().show();
					} else if (phonesArr.size() > 0){
						String phoneNumber = phonesArr.get(0);
						phoneNumber = StringHelper.formatPhoneNumber(phoneNumber);
						requestedMsisdn = phoneNumber;
						etRequestMoney.setText(requestedMsisdn);
						etRequestMoney.setSelection(etRequestMoney.getText().length());
					}
					phones.close();
				} else {
					Toast.makeText(getSherlockActivity(), AppData.getWord("rehber_lbl_numaraYokUyari"),
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	@Override
	public void onFocusChange(View view2, boolean hasFocus) {
		// Only gaining focus updates focusedET; losing focus leaves it unchanged.
		if (view2 == etAmount) {
			if (hasFocus)
				focusedET = AMOUNT_ET;
		} else if (view2 == etRequestMoney) {
			if (hasFocus)
				focusedET = RECEIVER_ET;
		}
	}

	@Override
	public void onResponseReceived(int code, Object response) {
		// Code 37 carries the cards result and code 9 the money-request result; any other code is
		// ignored here.
		if (code == 37) {
			rpGetCards(code, (GetCardsResult) response);
		} else if (code == 9) {
			requestAmountResult requestAmountByMSISDNResult = (requestAmountResult) response;
			// Result code "0" means success, and only then is the trace segment recorded with the
			// requested amount.
			if (requestAmountByMSISDNResult.code.equalsIgnoreCase("0")) {
				TraceUtils.addSegment(getString(R.string.trace_key_requests_money),
						getString(R.string.trace_value_requested_amount),
						amount, true);

				mainActivity.callPendingRequest();
				infoDialog = new CustomInfoDialog(getSherlockActivity(),
						R.drawable.ic_success, AppData.getWord("paraiste_lbl_basariliSonucBaslik"),
						AppData.getWord("paraisteme_lbl_basariliSonucAciklama"), new String[] {
								AppData.getWord("paraisteme_btn_basariliSonucAra"),
								AppData.getWord("paraisteme_btn_basariliSonucSms"),
								AppData.getWord("paraisteme_btn_basariliSonucTamam") },
						new Commons.OnCustomInfoDialogButtonClickListener() {

							@Override
							public void onCustomInfoDialogButtonClick(int buttonId) {
								// Button 3 is done, button 2 is SMS and button 1 is call; each one
								// dismisses the dialog and goes back home.
								if (buttonId == R.id.customInfoDialogButton3) {
									infoDialog.dismiss();
									onBackPressed();

								} else if (buttonId == R.id.customInfoDialogButton2) {
									infoDialog.dismiss();

									// Prefix the number with the country code when needed
									String uri = "smsto:" + requestedMsisdn;
									// A 10-digit number gets "+90", so 5321234567 becomes
									// +905321234567; an 11-digit number starting with 0 gets "+9",
									// so 05321234567 becomes the same +905321234567; any other
									// number is used as entered.
									if ((requestedMsisdn.length() == 10)) {
										String numberWithZero = "+90" + requestedMsisdn;
										uri = "smsto:" + numberWithZero;
									}else if ((requestedMsisdn.length() == 11)) {
										if(requestedMsisdn.charAt(0) == '0') {
											String numberWithZero = "+9" + requestedMsisdn;
											uri = "smsto:" + numberWithZero;
										}
									}else {
										uri = "smsto:" + requestedMsisdn;
									}

									Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
									// The message template's quoted x is replaced with the amount
									// plus ".00", so an amount of "75" reads 75.00.
									smsIntent.putExtra("sms_body", AppData.getWord("paraiste_lbl_basariliSonucSmsYazisi")
											.replace("\"x\"", amount + ".00"));
									startActivity(smsIntent);
									onBackPressed();

								} else if (buttonId == R.id.customInfoDialogButton1) {
									infoDialog.dismiss();

									String numberWithZero;
									Intent dial = new Intent();
									dial.setAction(Intent.ACTION_DIAL);

									// The dial number follows the same country-code rule as the
									// SMS number above.
									if ((requestedMsisdn.length() == 10)) {
										numberWithZero = "+90" + requestedMsisdn;
										dial.setData(Uri.parse("tel:" + numberWithZero));
									} else if ((requestedMsisdn.length() == 11)) {
										if (requestedMsisdn.charAt(0) == '0') {
											numberWithZero = "+9" + requestedMsisdn;
											dial.setData(Uri.parse("tel:" + numberWithZero));
										}
									} else {
										dial.setData(Uri.parse("tel:" + requestedMsisdn));
									}

									startActivity(dial);
									onBackPressed();
								}
							}
						});
				infoDialog.show();
			}
			else if (requestAmountByMSISDNResult.code.equals(Integer.toString(87))) {
				InstantAlerts.showAlert(getSherlockActivity(),
						requestAmountByMSISDNResult.message, new String[] {
								AppData.getWord("uyarimesaji_btn_Ok")
						}, new Commons.OnDialogButtonPressedListener() {

							@Override
							public void onDialogButtonPressed(int resource) {
								onBackPressed();
							}
						}).show();
			} else {
				InstantAlerts.showAlert(getSherlockActivity(),
						requestAmountByMSISDNResult.message, new String[] {
								AppData.getWord("uyarimesaji_btn_Ok")
						}, null).show();
			}
		}
	}

	/**
	 * Code "71" shows the server message and returns home on OK or cancel; code "0" stores the
	 * cards in app data and returns home the same way when the list is null or empty; any other
	 * code does nothing.
	 */
	private void rpGetCards(int code, final GetCardsResult getCardsResult) {
		if (code == 37) {
			if (getCardsResult.code.equalsIgnoreCase("71")) {
				InstantAlerts.showAlert(getSherlockActivity(),
						getCardsResult.message, new String[] {
								AppData.getWord("uyarimesaji_btn_Ok")
						}, new Commons.OnDialogButtonPressedListener() {

							@Override
							public void onDialogButtonPressed(int resource) {
								onBackPressed();
							}
						}, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								onBackPressed();
							}

						}).show();

			} else if (getCardsResult.code.equalsIgnoreCase("0")) {
				WalletApp.getAppData().myCards = getCardsResult.allCards;

				if (!(getCardsResult.allCards != null && getCardsResult.allCards.size() > 0)) {
					InstantAlerts.showAlert(getSherlockActivity(),
							getCardsResult.message,
							new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
							new Commons.OnDialogButtonPressedListener() {

								@Override
								public void onDialogButtonPressed(int resource) {
									onBackPressed();
								}
							},
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialogInterface) {
									onBackPressed();
								}
							}).show();
				}
			}
		}

	}

	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameRequestMoney);
	}

	@Override
	public void slidingMenuOpenFired() {
		// Opening the sliding menu clears focus from the amount field.
		ViewUtils.clearFocusFromEditText(etAmount);
	}
}
