/*
 * Runs a transfer whose amount, receiver and request id sit in static fields set by newInstance,
 * while only the caller kind travels in the fragment arguments. Every onResume requests the card
 * list, and the first successful reply (response 37) builds the UI and picks a default card. The
 * OK button then drives this chain: feeCheck (39), a confirmation dialog, the OTP dialog with the
 * PIN dialog prepared behind it, and sendAmountByMSISDNCall (8). All replies pass through
 * onResponseReceived, which ignores them unless this fragment is the one currently in frame_main.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.PaymentOtp;
import com.obvevex.customcomponents.SendMoneyInfoDialog;
import com.obvevex.util.ArrayUtils;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.CardSelectionFragment;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.FeeCheckResult;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.sendAmountByMSISDNResult;

import java.text.DecimalFormat;

/**
 * Sends a fixed amount to a fixed number: a peer-to-peer QR code read by the scanner, or a money
 * request accepted in the notifications. Only the card can be chosen. feeCheck, confirmation, SMS
 * code, PIN and sendAmount as in SendMoneyFragment; the request id goes with the transfer.
 */
public class SendMoneyUnchangeableFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These values are stored in the BUNDLE_CALLED_FROM argument. onBackPressed treats only
	 * CALLED_FROM_NOTIFICATIONS differently; every other value returns to home.
	 */
	public static final int CALLED_FROM_QR = 1;
	public static final int CALLED_FROM_NOTIFICATIONS = 3;
	/** Back from CepNakitCardsFragment, where a card was added or activated. */
	public static final int RETURN_FROM_CARD_ACTIVATION = 75;

	/**
	 * Static, so CepNakitCardsFragment can open this screen again with the same transfer after a
	 * card was added.
	 */
	public static String amount, receiverMsisdn, requestId;

	/**
	 * Read from the arguments in onCreateView. It decides whether setUI opens the card picker at
	 * once and which screen onBackPressed goes back to.
	 */
	private int mCalledFrom;
	private TextView tvCardSelectionValue;
	private RelativeLayout cardSelectionRL;
	private Button mBtnOk;
	/**
	 * Stays null until setUI finds an active default card or the user picks one. While it is null,
	 * the OK button shows an alert instead of calling feeCheck.
	 */
	private Card mSelectedCard = null;
	private CustomMpinDialog mPinDialog;
	private CustomOtpDialog mOtpDialog;
	private CustomInfoDialog infoDialog;

	/**
	 * Each call overwrites the static transfer fields, so every instance sends the values from the
	 * most recent call.
	 */
	public static SendMoneyUnchangeableFragment newInstance(String amount, String msisdn, int calledFrom, String requestId) {
		SendMoneyUnchangeableFragment.amount = amount;
		SendMoneyUnchangeableFragment.receiverMsisdn = msisdn;
		SendMoneyUnchangeableFragment.requestId = requestId;

		SendMoneyUnchangeableFragment f = new SendMoneyUnchangeableFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_CALLED_FROM", calledFrom);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Instances must be created through newInstance, because getArguments() is otherwise null
		// and this line throws.
		mCalledFrom = getArguments().getInt("BUNDLE_CALLED_FROM");
		// The views are not wired here; setUI waits for the card list, because it picks the
		// default card from appData.myCards.
		return fragmentContent;
	}

	private void setUI() {
		((TextView) findViewById(R.id.tv_send_money_unchangeable_amount)).setText(amount + " " + getString(R.string.TL));
		((TextView) findViewById(R.id.tv_send_money_unchangeable_receiver)).setText(receiverMsisdn);

		cardSelectionRL = (RelativeLayout) findViewById(R.id.rl_send_money_unchangeable_card);
		tvCardSelectionValue = (TextView) findViewById(R.id.tv_send_money_unchangeable_card_value);
		cardSelectionRL.setOnClickListener(this);

		mBtnOk = (Button) findViewById(R.id.btn_send_money_unchangeable_ok);
		mBtnOk.setOnClickListener(this);

		// default card: the first active default card
		AppData appData = WalletApp.getAppData();
		// The scan keeps the first card that is both default and active. For cards [A default but
		// inactive, B default and active], B is selected; with none, the label shows the
		// choose-card prompt.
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

		// Back from adding a card the choice is offered again.
		if (mCalledFrom == RETURN_FROM_CARD_ACTIVATION) {
			showCardSelection();
		}
	}

	private void showCardSelection() {
		// The picker reports a null card in two cases. With a valid token the user chose to add a
		// card; with an invalid token the session is no longer valid and the app restarts.
		new CardSelectionFragment(getSherlockActivity(), new Commons.OnCardSelectedListener() {

			@Override
			public void onCardSelected(Card selectedCard, boolean validToken) {
				if (selectedCard != null) {
					mSelectedCard = selectedCard;
					tvCardSelectionValue.setText(mSelectedCard.cardName);
				} else if (validToken) { // add a card
					mainActivity.onCepNakitCardsFragmentFired(4);
				} else { // invalid token -> logout current user
					mainActivity.restartApp();
				}
			}
		}).show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cards are requested again on every resume; the reply arrives as response 37. When the
		// user is not logged in, no request is sent and a local do-login-request broadcast goes
		// out instead.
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
	public void onClick(View view) {
		// The views are matched by identity against the references kept in setUI, so onClick only
		// works after setUI has run.
		if (view == cardSelectionRL) {
			showCardSelection();
		} else if (view == mBtnOk) {
			if (mSelectedCard != null) {
				TraceUtils.addTag(getString(R.string.trace_key_money_sender));
				// The fee check identifies the card by last4digit, and its reply comes back as
				// response 39.
				WalletApp.tConnection.feeCheck(mSelectedCard.last4digit, receiverMsisdn, amount, this);
			} else {
				InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("paragonder_lbl_eksikKartSecim"), new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
			}
		}
	}

	@Override
	public void onResponseReceived(int code, Object response) {
		// A reply that arrives after another fragment has replaced this one in frame_main is
		// dropped. Any exception, such as a missing activity, also counts as not current.
		if (!isCurrentFragment())
			return;

		switch (code) {
			case 37: { // get cards
				GetCardsResult getCardsResult = (GetCardsResult) response;
				if (getCardsResult.code.equalsIgnoreCase("0")) {
					WalletApp.getAppData().myCards = getCardsResult.allCards;
					// mBtnOk is null only until setUI has run. Later resumes just refresh myCards
					// and keep the current card choice.
					if (mBtnOk == null) {
						setUI();
					}
				} else {
					// Whether the user presses OK or cancels the alert, the screen is left through
					// onBackPressed.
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
			case 39: { // fee check
				FeeCheckResult feeCheckResult = (FeeCheckResult) response;
				if (feeCheckResult.code.equalsIgnoreCase("0")) {
					// The amount is shown with two decimals and a dot. For example, "25" formats
					// to "25,00" under a comma locale, which the replace turns into "25.00";
					// "25.5" becomes "25.50".
					DecimalFormat decim = new DecimalFormat("0.00");
					new SendMoneyInfoDialog(getSherlockActivity(), AppData.getWord("paragonder_lbl_onayPopup_Baslik"), AppData.getWord("paragonder_lbl_onayPopupAciklama"),
							new String[] { AppData.getWord("paragonder_btn_onayPopupOnay"), AppData.getWord("paragonder_btn_onayPopupIptal") }, receiverMsisdn,
							decim.format(Double.valueOf(amount)).replace(",", "."), mSelectedCard.cardNo, feeCheckResult.FeeAmount, new Commons.OnCustomInfoDialogButtonClickListener() {

								@Override
								public void onCustomInfoDialogButtonClick(int buttonId) {
									// mPinDialog must be assigned before PaymentOtp.show, because
									// the handler for response 99 passes it to
									// PaymentOtp.verified.
									if (buttonId == R.id.sendMoneyInfoDialogApproveButton) {
										// pin dialog, shown after the sms verification
										mPinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("paragonder_lbl_onayPopup_Baslik"),
												AppData.getWord("paragonder_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {

													@Override
													public void onPINDialogOk(String pin) {
														WalletApp.tConnection.sendAmountByMSISDNCall(amount, receiverMsisdn, pin, mSelectedCard.last4digit,
																requestId, "0", false, SendMoneyUnchangeableFragment.this);
													}
												}, false);

										mOtpDialog = PaymentOtp.show(getSherlockActivity(), SendMoneyUnchangeableFragment.this);
									}
								}
							}, SendMoneyInfoDialog.DialogType.SendMoney).show();
				} else {
					InstantAlerts.showAlert(getSherlockActivity(), feeCheckResult.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
				}
				break;
			}
			case 99: { // sms otp verification result
				// PaymentOtp.verified receives the OTP dialog, the verification reply and the PIN
				// dialog waiting behind it.
				PaymentOtp.verified(getSherlockActivity(), mOtpDialog, (BaseResponse) response, mPinDialog);
				break;
			}
			case 8: { // send amount by msisdn
				sendAmountByMSISDNResult result = (sendAmountByMSISDNResult) response;
				if (result.code.equalsIgnoreCase("0")) {
					// A trace segment and a revenue event are recorded only on code "0". The
					// amount-changed broadcast and callPendingRequest come before the success
					// dialog is shown.
					TraceUtils.addSegment(getString(R.string.trace_key_money_sender), getString(R.string.trace_value_sent_amount), amount, true);

					AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_money_transfer));
					// parseDouble needs a dot-decimal amount: "25.50" gives 25.5.
					adjEvent.setRevenue(Double.parseDouble(amount), "TRY");
					Adjust.trackEvent(adjEvent);

					// refresh cards since amount is transfered
					Intent intent = new Intent();
					intent.setAction("amount-changed");
					LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
					mainActivity.callPendingRequest();

					infoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("paragonder_lbl_basariliSonucBaslik"),
							AppData.getWord("paragonder_lbl_basariliSonucAciklama"), new String[] { AppData.getWord("paragonder_btn_basariliSonucTamam") },
							new Commons.OnCustomInfoDialogButtonClickListener() {

								@Override
								public void onCustomInfoDialogButtonClick(int buttonId) {
									// The dialog is closed before leaving, then onBackPressed
									// chooses the target screen from mCalledFrom.
									infoDialog.dismiss();
									onBackPressed();
								}
							});
					infoDialog.show();
				} else {
					InstantAlerts.showAlert(getSherlockActivity(), result.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
				}
				break;
			}
		}
	}


	private boolean isCurrentFragment() {
		try {
			return getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SendMoneyUnchangeableFragment;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_send_money_unchangeable;
	}

	@Override
	public boolean onBackPressed() {
		// Requests that came from notifications go back to the notifications screen; everything
		// else goes home. Cards are refreshed in both cases, and returning true marks the back
		// press as handled.
		if (mCalledFrom == CALLED_FROM_NOTIFICATIONS)
			mainActivity.onNotificationsFragmentFired(true);
		else
			mainActivity.onHomeFragmentFired(true);

		mainActivity.onRefreshCards();
		return true;
	}

	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameSendMoney);
	}
}
