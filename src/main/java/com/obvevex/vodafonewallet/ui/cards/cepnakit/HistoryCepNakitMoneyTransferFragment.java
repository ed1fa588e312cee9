/*
 * Shows the transaction history of one card, loading more pages as the list scrolls, and lets the
 * user switch card or jump to payment history. onActivityCreated wires the views and then asks for
 * the payment cards. The code-77 reply picks the card to show, which is the one named in the
 * arguments or else the first, and asks for its first history page. Each code-80 reply either
 * builds the list inside an endless adapter or appends to it. The fields mCardNumber,
 * getCepNakitHistoryResp and isNewCardSelected carry state between replies: the last reply
 * supplies the finish key and last date for the next page, and the flag decides whether a reply
 * replaces or extends the list.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.CardSelectionHistoryAdapter;
import com.obvevex.util.L;
import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.cards.HistoryEndlessAdapter;
import com.obvevex.vodafonewallet.ui.payments.topup.DialogCardTopUpSelectionManager;
import com.obvevex.vodafonewallet.wclasses.requests.GetCepNakitHistoryReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.resp.GetCepNakitHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.Transaction;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorTransaction;

import java.util.ArrayList;
import java.util.List;

public class HistoryCepNakitMoneyTransferFragment extends BaseFragment implements Commons.OnResponseReceiveListener,
		DialogCardTopUpSelectionManager.OnCardSelectedListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	/**
	 * Sentinel card id meaning no card was passed in; getBundles falls back to it, and any other
	 * value marks the screen as opened for a specific card.
	 */
	public static final String CARD_FIRST_OPEN_ID = "CARD_FIRST_OPEN_ID";

	public static final int ADAPTER_PAYMENT = 0;

	public static final int ADAPTER_TRANSFER = 1;

	/**
	 * Argument key under which newInstance stores the card id that getBundles reads back.
	 */
	private static final String BUNDLE_KEY_CARD_ID = "BUNDLE_KEY_CARD_ID";

	private ListView lvHistory;

	/**
	 * Inner row adapter; lvHistory holds it wrapped in a HistoryEndlessAdapter, which is the type
	 * the rest of the code casts lvHistory.getAdapter() to.
	 */
	private HistoryCepNakitMoneyTransferListAdapter mHistoryAdapter;

	/**
	 * Transactions gathered across pages for the current card; a new card replaces them and each
	 * later page extends them.
	 */
	private VectorTransaction mHistoryListData;

	private TextView tvHistoryCard, tvHistoryCardNumber, tvHistoryCardBalance;

	private PaymentCards mPaymentCard;

	/**
	 * Card id sent with history requests; newItemRequest reuses it to ask for the next page.
	 */
	private String mCardNumber;

	/**
	 * True means the next history reply starts a fresh list, on first load or a card switch; it is
	 * cleared just before a next-page request so that reply is appended.
	 */
	private boolean isNewCardSelected;

	private View vCardSelectionContainer;

	private ListView lvCardSelection;

	/**
	 * Cards offered in the selection list; cepNakitsCards refills it with every card whose
	 * cardType is not 2.
	 */
	private VectorPaymentCards mVectorCepNakitCards;

	private ImageView ivRightArrow;

	/**
	 * Latest history reply; its historyFinishKey, lastItemDate and isLastPage drive the next page
	 * request.
	 */
	GetCepNakitHistoryResp getCepNakitHistoryResp;

	private TextView tvNoHistory;

	private String mCardIdRedirect;

	/**
	 * True when a usable card id was passed, so rpGetPaymentsCards looks for that card instead of
	 * taking the first one.
	 */
	private boolean isPreviousFragmentHistory = false;

	private Spinner spinnerHistory;

	/**
	 * Stores the card id to open in the arguments; a null or empty id is later treated as
	 * CARD_FIRST_OPEN_ID.
	 */
	public static HistoryCepNakitMoneyTransferFragment newInstance(String cardId) {
		HistoryCepNakitMoneyTransferFragment historyCepNakitMoneyTransferFragment = new HistoryCepNakitMoneyTransferFragment();
		Bundle b = new Bundle();
		b.putString(BUNDLE_KEY_CARD_ID, cardId);
		historyCepNakitMoneyTransferFragment.setArguments(b);
		return historyCepNakitMoneyTransferFragment;
	}

	/**
	 * Starts in new-card mode so the first history reply builds a fresh list.
	 */
	public HistoryCepNakitMoneyTransferFragment() {
		isNewCardSelected = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Reads the arguments before returning the inherited fragmentContent view; the views
		// inside it are looked up later in setUI.
		getBundles();

		return fragmentContent;
	}

	private void getBundles() {
		// If there are no arguments, the resulting exception is caught and the sentinel is used.
		try {
			mCardIdRedirect = getArguments().getString(BUNDLE_KEY_CARD_ID);
		} catch (Exception e) {
			mCardIdRedirect = CARD_FIRST_OPEN_ID;
		}

		// A null or empty id also maps to the sentinel, so isPreviousFragmentHistory is false
		// whenever no usable id came in.
		if (mCardIdRedirect == null || mCardIdRedirect.equals("")) {
			mCardIdRedirect = CARD_FIRST_OPEN_ID;
		}

		isPreviousFragmentHistory = !mCardIdRedirect.equals(CARD_FIRST_OPEN_ID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found before the card request is sent, because its reply writes into
		// tvHistoryCard and the other header views.
		setUI();
		srGetPaymentsCard();
	}

	private void srGetPaymentsCard() {
		GetPaymentCardsReq req = new GetPaymentCardsReq();
		req.ActiveCCList = "";
		req.RequestType = 3;
		req.LanguageCode = WalletApp.getAppData().appLanguage;

		// The reply arrives in onResponseReceived under code 77.
		WalletApp.tConnection.GetPaymentCards(req, this);
	}

	/**
	 * Stores the card id before sending so later page requests reuse it; empty finishKey and
	 * lastDate, as the one-argument overload passes, ask for the first page.
	 */
	private void srGetCepNakitHistory(String cardNumber, String finishKey, String lastDate) {
		this.mCardNumber = cardNumber;
		GetCepNakitHistoryReq req = new GetCepNakitHistoryReq();
		req.CardNumber = cardNumber;
		req.FinishKey = finishKey;
		req.LastDate = lastDate;
		WalletApp.tConnection.GetCepNakitHistory(req, this);
	}

	private void srGetCepNakitHistory(String cardNumber) {
		srGetCepNakitHistory(cardNumber, "", "");
	}

	private void showVirtualCardSelection() {
		// Does nothing until the card list has arrived.
		if (mVectorCepNakitCards != null) {

			VectorPaymentCards cards = new VectorPaymentCards();
			// With cardType fixed at 3, the loop takes the else branch for every card and keeps
			// each card whose cardType is not 2.
			int cardType = 3;

			for (PaymentCards c : mVectorCepNakitCards) {

				if (cardType == 2) {

					if (c.cardType == cardType) {
						cards.add(c);
					}

				} else {

					if (c.cardType != 2) {
						cards.add(c);
					}

				}

			}

			CardSelectionHistoryAdapter cardSelectionHistoryAdapter = new CardSelectionHistoryAdapter(getContext(), cards);

			lvCardSelection.setAdapter(cardSelectionHistoryAdapter);

			// With three or more cards the list is fixed at three rows of 73 dp, which is 219 dp,
			// and scrolls beyond that; with one or two cards it keeps its layout height.
			if (cardSelectionHistoryAdapter.getCount() > 2) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						UIHelper.dpToPx(73) * 3);
				lvCardSelection.setLayoutParams(params);
			}

			changeSelectionMode(true);

			// A chosen card closes the list and goes through onCardSelected, which restarts the
			// history for that card.
			lvCardSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					PaymentCards cardSelected = ((CardSelectionHistoryAdapter) parent.getAdapter()).getItem(position);

					changeSelectionMode(false);
					onCardSelected(cardSelected, cardSelected.cardType, cardSelected.cardName);

				}
			});
		}
	}

	/**
	 * Shows or hides the list and its overlay together, turning the arrow between 90 and 270
	 * degrees over 400 ms from the 90-degree rest angle that setUI sets.
	 */
	private void changeSelectionMode(boolean isSelectionEnabled) {
		if (isSelectionEnabled) {
			lvCardSelection.setVisibility(View.VISIBLE);
			vCardSelectionContainer.setVisibility(View.VISIBLE);
			rotateIV(ivRightArrow, 90f, 270f, 400);
		} else {
			lvCardSelection.setVisibility(View.GONE);
			vCardSelectionContainer.setVisibility(View.GONE);
			rotateIV(ivRightArrow, 270f, 90f, 400);
		}

	}

	private void setUI() {

		ivRightArrow = (ImageView) findViewById(R.id.iv_history_cepnakit_transfers_right_arrow);
		// A zero-duration rotation puts the arrow at 90 degrees at once, and fillAfter keeps it
		// there.
		rotateIV(ivRightArrow, 0f, 90f, 0);

		lvCardSelection = (ListView) findViewById(R.id.lv_history_cepnakit_card_selection);
		vCardSelectionContainer = findViewById(R.id.v_history_cepnakit_selection_container);
		// Tapping the overlay outside the list closes the selection.
		vCardSelectionContainer.setClickable(true);
		vCardSelectionContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSelectionMode(false);
			}
		});

		vCardSelectionContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires.
				return false;
			}
		});



		tvHistoryCard = (TextView) findViewById(R.id.historySelectCardTV);
		tvHistoryCardNumber = (TextView) findViewById(R.id.historySelectCardNumberTV);
		tvHistoryCardBalance = (TextView) findViewById(R.id.historySelectBalanceTV);



		((TextView) findViewById(R.id.historyGuide1TV)).setText(AppData.getWord("historyDetail_status_success"));

		((TextView) findViewById(R.id.historyGuide2TV)).setText(AppData.getWord("historyDetail_status_waiting"));

		((TextView) findViewById(R.id.historyGuide3TV)).setText(AppData.getWord("historyDetail_status_cancelled"));


		findViewById(R.id.iv_history_transition_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpinnerSelection();
			}
		});

		spinnerHistory = (Spinner) findViewById(R.id.spinner_cep_nakit_card_history);
		addItemsOnSpinner();
		tvHistoryCard.setOnClickListener(this);
		lvHistory = (ListView) findViewById(R.id.historyLV);

		lvHistory.setOnItemClickListener(this);

		tvNoHistory = (TextView) findViewById(R.id.tv_history_cepnakit_transfers_no_data);

		findViewById(R.id.historySelectCardRL).setOnClickListener(this);
	}

	/**
	 * Offers two entries from the filter icon. Only the first, payments, acts, and only once a
	 * card is known, by handing that card's id and type to the main activity.
	 */
	private void showSpinnerSelection() {
		final CharSequence[] colors = { getWord("leftMenu_menu_payments"), getWord("leftMenu_menu_moneyTransfer") };
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(getWord("leftMenu_menu_moneyTransfer"));
		builder.setItems(colors, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				L.i(Integer.valueOf(which));
				if (which == 0 && mPaymentCard != null) {

					mainActivity.onHistoryCepNakitPaymentFragmentFired(String.valueOf(mPaymentCard.cardID),
							String.valueOf(mPaymentCard.cardType));
				}
			}
		});
		builder.show();
	}

	/**
	 * Fills the history spinner with two fixed labels and attaches its own selection listener, so
	 * the fragment's onItemSelected is not the listener on this spinner.
	 */
	private void addItemsOnSpinner() {

		List<String> list = new ArrayList<String>();
		list.add("\u00d6demeler");
		list.add("Para Transferi");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerHistory.setAdapter(adapter);
		spinnerHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getSherlockActivity(), "test", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_history_cep_nakit_money_transfers;
	}

	@Override
	public boolean onBackPressed() {
		// Back always returns to the home screen and reports the event as handled.
		mainActivity.onHomeFragmentFired(true);
		return true;
	}

	@Override
	public String gaScreenName() {
		return null;
	}

	@Override
	public void onResponseReceived(int code, Object objResp) {
		// As the casts show, code 77 carries the card-list reply and code 80 the history reply;
		// other codes are ignored.
		switch (code) {

			case 77:
				GetPaymentCardsResp resp = (GetPaymentCardsResp) objResp;
				// Stores the whole card list in app data before its code is checked.
				WalletApp.getAppData().vectorPaymentCards = resp.cards;

				boolean isWillCont = rpGetPaymentsCards(resp);

				if (isWillCont) {

					// History is requested only after a successful card reply; an exception while
					// reading the card id falls back to an empty card number.
					try {
						srGetCepNakitHistory(String.valueOf(mPaymentCard.cardID));
					} catch (Exception e) {
						srGetCepNakitHistory("");
					}
				}

				break;

			case 80:

				GetCepNakitHistoryResp r = (GetCepNakitHistoryResp) objResp;
				rpGetCepNakitHistory(r);

				break;
		}
	}

	/**
	 * A successful reply has three outcomes: end of paging, a page with rows, or no rows at all.
	 * Any other code shows the server message.
	 */
	private void rpGetCepNakitHistory(GetCepNakitHistoryResp resp) {

		this.getCepNakitHistoryResp = resp;

		if (resp.code.equalsIgnoreCase("0")) {

			// Detects the end of paging. When an appended page (not a new card) has no transaction
			// list, or an empty one while rows are already shown, the endless adapter is told to
			// stop appending. For example, an empty third page after two full pages lands here.
			if (!isNewCardSelected && (resp.transactions == null || (resp.transactions.size() == 0
					&& mHistoryListData != null && mHistoryListData.size() > 0)) && lvHistory.getAdapter() != null) {
				HistoryEndlessAdapter endlessAdapter = (HistoryEndlessAdapter) lvHistory.getAdapter();
				endlessAdapter.setKeepOnAppending(false);
				endlessAdapter.onDataReady();
			} else if (resp.transactions != null && resp.transactions.size() > 0) {
				// A later page extends the existing list, while a new card replaces it with this
				// reply's rows.
				if (mHistoryListData != null && !isNewCardSelected) {
					mHistoryListData.addAll(resp.transactions);
				} else {
					mHistoryListData = resp.transactions;
				}

				// Appending continues while the reply is not marked as the last page.
				boolean isAppending = isAppendingEndlessAdapter();
				HistoryEndlessAdapter endlessAdapter = null;

				// On a later page the existing adapters are refreshed in place; otherwise new ones
				// are built, which also drops the previous card's rows.
				if (mHistoryAdapter != null && !isNewCardSelected) {
					mHistoryAdapter.setData(mHistoryListData);
					endlessAdapter = (HistoryEndlessAdapter) lvHistory.getAdapter();
					endlessAdapter.setKeepOnAppending(isAppending);
					endlessAdapter.onDataReady();
				} else {
					mHistoryAdapter = new HistoryCepNakitMoneyTransferListAdapter(getSherlockActivity(), mHistoryListData);
					lvHistory.setAdapter(new HistoryEndlessAdapter(getSherlockActivity(), mHistoryAdapter, R.layout.endless_loading,
							isAppending) {
						@Override
						protected void newItemRequest(int count) {
							isNewCardSelected = false;
							srGetCepNakitHistory(mCardNumber, getCepNakitHistoryResp.historyFinishKey, getCepNakitHistoryResp.lastItemDate);

						}
					});
				}

				lvHistory.setVisibility(View.VISIBLE);
				tvNoHistory.setVisibility(View.GONE);
			} else {
				// show no history found
				lvHistory.setVisibility(View.GONE);
				tvNoHistory.setVisibility(View.VISIBLE);
			}
		} else {
			InstantAlerts
					.showAlert(getSherlockActivity(), resp.message, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null)
					.show();
		}
	}

	/**
	 * Rotates about the view's centre. fillAfter keeps the final angle, so each turn starts from
	 * where the previous one ended.
	 */
	private void rotateIV(ImageView iv, float fromDegree, float toDegree, int duration) {
		RotateAnimation rotateAnim = new RotateAnimation(fromDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(duration);
		rotateAnim.setFillAfter(true);

		iv.startAnimation(rotateAnim);
	}

	/**
	 * Picks the card to show and returns whether history may be loaded, which is true only for a
	 * non-empty card list with code "0".
	 */
	private boolean rpGetPaymentsCards(GetPaymentCardsResp resp) {

		boolean isWillCont = false;

		if (resp != null && resp.cards != null && resp.cards.size() >= 1) {

			// Defaults to the first card. With a passed-in id, the loop moves to the matching
			// card, the last match wins if ids repeat, and the first card stays if none matches.
			PaymentCards card = resp.cards.get(0);

			if (isPreviousFragmentHistory) {
				for (PaymentCards c : resp.cards) {
					if (c.cardID.equals(mCardIdRedirect)) {
						card = c;
					}
				}
			}

			// Set before the code check, so mPaymentCard holds a card even when the reply carries
			// an error code.
			mPaymentCard = card;

			if (resp.code.equalsIgnoreCase("0")) {
				isWillCont = true;
				mVectorCepNakitCards = resp.cards;

				// Replaces the list assigned just above with a filtered copy.
				cepNakitsCards(resp.cards);

				if (!TextUtils.isEmpty(card.cardName)) {
					tvHistoryCard.setText(card.cardName);
				}
				if (!TextUtils.isEmpty(card.maskedNumber)) {
					tvHistoryCardNumber.setText(card.maskedNumber);
				}

				if (!TextUtils.isEmpty(card.balance)) {
					tvHistoryCardBalance.setText(card.balance);
				}

				mCardNumber = card.cardID;

			} else if (resp.code.equalsIgnoreCase("71")) {

				InstantAlerts.showAlert(getSherlockActivity(), resp.message,
						new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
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

			} else {
				InstantAlerts.showAlert(getSherlockActivity(), resp.message,
						new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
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
		} else {

			// An empty card list still shows the response's message and leaves. A null response
			// shows nothing, and the screen stays without history.
			if (resp != null) {
				InstantAlerts.showAlert(getSherlockActivity(), resp.message,
						new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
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
		}

		return isWillCont;
	}

	/**
	 * Rebuilds the selectable list from scratch, dropping every card with cardType 2; for example,
	 * cards of types 1, 2 and 3 leave those of types 1 and 3.
	 */
	private void cepNakitsCards(VectorPaymentCards cards) {

		if (mVectorCepNakitCards != null && mVectorCepNakitCards.size() > 0) {
			mVectorCepNakitCards = null;
		}

		mVectorCepNakitCards = new VectorPaymentCards();

		for (PaymentCards c : cards) {
			if (c.cardType != 2) {
				mVectorCepNakitCards.add(c);
			}
		}
	}

	private boolean isAppendingEndlessAdapter() {
		// False before any history reply and once the server marks the last page.
		return getCepNakitHistoryResp != null && !getCepNakitHistoryResp.isLastPage;
	}

	@Override
	public void onCardSelected(PaymentCards selectedCard, int type, String cardName) {
		mPaymentCard = selectedCard;
		setPaymentCardFields(selectedCard);

		isNewCardSelected = true;
		srGetCepNakitHistory(mCardNumber);
	}

	private void setPaymentCardFields(PaymentCards selectedCard) {
		if (!TextUtils.isEmpty(selectedCard.cardName)) {
			tvHistoryCard.setText(selectedCard.cardName);
		}
		if (!TextUtils.isEmpty(selectedCard.maskedNumber)) {
			tvHistoryCardNumber.setText(selectedCard.maskedNumber);
		}

		if (!TextUtils.isEmpty(selectedCard.balance)) {
			tvHistoryCardBalance.setText(selectedCard.balance);
		}

		// Keeps mCardNumber in step with the shown card, so the request in onCardSelected uses it.
		mCardNumber = selectedCard.cardID;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Both the card name and its enclosing row toggle the card selection list.
			case R.id.historySelectCardTV:
			case R.id.historySelectCardRL:

				if (vCardSelectionContainer.getVisibility() == View.VISIBLE) {
					changeSelectionMode(false);
				} else {
					showVirtualCardSelection();
				}

				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Position 0 opens payment history for the current card, passing its id and type as
		// strings.
		if (pos == 0) {
			mainActivity.onHistoryCepNakitPaymentFragmentFired(String.valueOf(mPaymentCard.cardID),
					String.valueOf(mPaymentCard.cardType));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// LIST VIEW CARD MONEY TRANSFER ITEM CLICK
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

		// Items come from the endless adapter that wraps the rows; a null item opens nothing.
		HistoryEndlessAdapter ccAdapter = (HistoryEndlessAdapter) adapter.getAdapter();
		Object obj = ccAdapter.getItem(pos);
		if (obj != null) {
			Transaction history = (Transaction) obj;

			// Reuses the shared dialog instance, filling it with the tapped transaction before
			// showing it.
			DialogCepNakitHistory.Instance.init(getSherlockActivity(), history);
			DialogCepNakitHistory.Instance.show();
		}

	}
}
