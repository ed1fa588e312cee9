/*
 * Shows a paged transaction history for one payment card, filtered to cards whose cardType is 2,
 * in a fragment. On activity creation it builds the views and requests the card list. The card
 * response (code 77) picks a card, fills the header and then requests the first history page.
 * History responses (code 82) either replace or append to the list. A HistoryEndlessAdapter wraps
 * the list adapter and asks for later pages. Picking another card from the slide-down selection
 * list sets isNewCardSelected, so the next page replaces the old data and gets a fresh adapter.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.CardSelectionHistoryAdapter;
import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.cards.DialogCardHistoryDetail;
import com.obvevex.vodafonewallet.ui.cards.HistoryCardListAdapter;
import com.obvevex.vodafonewallet.ui.cards.HistoryEndlessAdapter;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.THelperQr;
import com.obvevex.vodafonewallet.ui.payments.bill.DialogBillHistoryDetail;
import com.obvevex.vodafonewallet.ui.payments.topup.DialogCardTopUpSelectionManager;
import com.obvevex.vodafonewallet.wclasses.BillTransactionModel;
import com.obvevex.vodafonewallet.wclasses.requests.GetCCHistoryReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.resp.GetCCHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.OrderHistory;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorOrderHistory;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;

public class HistoryCreditCardFragment extends BaseFragment implements View.OnClickListener, Commons.OnResponseReceiveListener, DialogCardTopUpSelectionManager.OnCardSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Page size for each history request, 50 by default. isAppendingEndlessAdapter compares a
     * page's size against it, through the stored request, to decide whether more pages may exist.
     */
    public static int HISTORY_TAKE_COUNT = 50;
    private HistoryCardListAdapter mHistoryAdapter;
    private VectorOrderHistory mHistoryListData;
    private VectorPaymentCards mVectorCepNakitCards;
    private String mCardId, mCardType;
    private TextView mHistoryCardTV, mHistoryCardNumberTV, mHistoryCardBalanceTV, historySelectBalanceDescTV;
    private TextView mNoHistoryTV;
    /**
     * True from a card pick until the endless adapter asks for more rows. While true, a history
     * page replaces the list data and a new adapter is built instead of appending to the old one.
     */
    private boolean isNewCardSelected;
    private ImageView ivRightArrow;
    private ListView lvCardSelection, lvHistory;
    private View vCardSelectionContainer;
    /**
     * Shared by onClick (1000 ms window) and onItemClick (500 ms window). A tap on one can
     * therefore swallow a quick tap on the other.
     */
    private long mLastClickTime = 0;

    /**
     * Opening turns the arrow from 90 to 270 degrees and closing turns it back, so the arrow
     * points the opposite way while the list is shown.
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

    private void rotateIV(ImageView iv, float fromDegree, float toDegree, int duration) {
        RotateAnimation rotateAnim = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(duration);
        // fillAfter keeps the arrow at its end angle. Without it the arrow would snap back to its
        // layout orientation when the animation ends.
        rotateAnim.setFillAfter(true);
        iv.startAnimation(rotateAnim);
    }

    public static HistoryCreditCardFragment newInstance() {
        return new HistoryCreditCardFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUI();
        // History is not requested here. It is only requested from the card-list response, once a
        // card id and type are known.
        srGetPaymentsCard();
    }

    private void srGetPaymentsCard() {
        GetPaymentCardsReq req = new GetPaymentCardsReq();
        req.ActiveCCList = THelperQr.getActiveCreditCardsId(getContext());
        req.RequestType = 4;
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        WalletApp.tConnection.GetPaymentCards(req, this);
    }

    private void srGetCCHistory() {
        srGetCCHistory(0);
    }

    /**
     * Skip count 0 loads the first page. Later pages pass the number of rows already loaded.
     */
    private void srGetCCHistory(int skipCount) {
        GetCCHistoryReq req = new GetCCHistoryReq();
        // A missing or non-numeric id sends 0 instead of failing, and a bad type falls back to 3.
        // For example, a null mCardId makes Integer.valueOf throw, so CardId becomes 0.
        try {
            req.CardId = Integer.valueOf(mCardId);
        } catch (Exception e) {
            req.CardId = 0;
        }
        try {
            req.CardType = Integer.valueOf(mCardType);
        } catch (Exception e) {
            req.CardType = 3;
        }
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        req.MaxDate = "";
        req.MinDate = "";
        req.OrderType = -1;
        req.SkipCount = skipCount;
        req.TakeCount = HISTORY_TAKE_COUNT;
        // The request is stored on the app data so isAppendingEndlessAdapter can read its
        // TakeCount when the response arrives.
        WalletApp.getAppData().getCCHistoryReq = req;
        WalletApp.tConnection.GetCCHistory(req, this);
    }

    private void setUI() {
        ivRightArrow = (ImageView) findViewById(R.id.iv_history_credit_card_right_arrow);
        // With duration 0 and fillAfter, this sets the arrow's resting angle to 90 degrees at
        // once, which matches the closed state changeSelectionMode expects.
        rotateIV(ivRightArrow, 0f, 90f, 0);
        lvCardSelection = (ListView) findViewById(R.id.lv_history_credit_card_selection);
        vCardSelectionContainer = findViewById(R.id.v_history_credit_card_selection_container);
        // A tap on the container outside the list closes the selection panel.
        vCardSelectionContainer.setClickable(true);
        vCardSelectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSelectionMode(false);
            }
        });
        // These touch listeners return false, so they never consume events and normal click
        // handling still runs.
        vCardSelectionContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        lvCardSelection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        mHistoryCardTV = (TextView) findViewById(R.id.historySelectCardTV);
        mHistoryCardNumberTV = (TextView) findViewById(R.id.historySelectCardNumberTV);
        mHistoryCardBalanceTV = (TextView) findViewById(R.id.historySelectBalanceTV);
        historySelectBalanceDescTV = (TextView) findViewById(R.id.historySelectBalanceDescTV);
        // The transaction filter icon is hidden on this screen.
        findViewById(R.id.iv_history_cepnakit_payment_transition_filter).setVisibility(View.GONE);

        mHistoryCardTV.setText(getWord("topUp_from_card"));

        ((TextView) findViewById(R.id.historyGuide1TV)).setText(AppData.getWord("historyDetail_status_success"));
        ((TextView) findViewById(R.id.historyGuide2TV)).setText(AppData.getWord("historyDetail_status_cancelled"));
        ((TextView) findViewById(R.id.historyGuide3TV)).setText(AppData.getWord("historyDetail_status_failed"));

        mHistoryCardTV.setOnClickListener(this);
        lvHistory = (ListView) findViewById(R.id.historyLV);
        lvHistory.setOnItemClickListener(this);
        mNoHistoryTV = (TextView) findViewById(R.id.tv_history_credit_card_no_data);

        findViewById(R.id.historySelectCardRL).setOnClickListener(this);
    }

    @Override
    public void onResponseReceived(int code, Object objResp) {
        switch (code) {
            case 77: {
                GetPaymentCardsResp resp = (GetPaymentCardsResp) objResp;
                // The full card list is cached on the app data before filtering.
                // showVirtualCardSelection later rebuilds the picker from this cache.
                WalletApp.getAppData().vectorPaymentCards = resp.cards;
                // The history is only requested when a usable card was found and the response code
                // was "0".
                boolean isWillCont = rpGetPaymentsCards(resp);
                if (isWillCont)
                    srGetCCHistory();
                break;
            }
            case 82:
                GetCCHistoryResp respHistory = (GetCCHistoryResp) objResp;
                rpGetCCHistory(respHistory);
                break;
            default:
                break;
        }
    }

    /**
     * Returns whether the history request should follow. Every branch that shows an alert returns
     * false.
     */
    private boolean rpGetPaymentsCards(GetPaymentCardsResp resp) {
        boolean shouldContinue = false;
        if (resp == null || resp.cards == null || resp.cards.size() < 1) {
            shouldContinue = false;
            showNoCard(resp.message);
        } else {
            PaymentCards card = null;
            // Each card with cardType 2 overwrites the previous one, so the last matching card in
            // the response is the one shown.
            for (PaymentCards c : resp.cards) {
                if (c.cardType == 2) {
                    card = c;
                }
            }

            if (card == null) {
                shouldContinue = false;
                // Passing the activation word as the message makes showNoCard's button open the
                // credit cards screen instead of going back.
                showNoCard(AppData.getWord("main_activate_card"));
            } else {
                // The id and type are stored before the response code is checked, so they are set
                // even when an error alert follows.
                mCardId = card.cardID;
                mCardType = String.valueOf(card.cardType);
                if (resp.code.equalsIgnoreCase("0")) {
                    mVectorCepNakitCards = resp.cards;
                    cepNakitsCards(resp.cards);
                    if (!TextUtils.isEmpty(card.cardName)) {
                        mHistoryCardTV.setText(card.cardName);
                    }
                    if (!TextUtils.isEmpty(card.maskedNumber)) {
                        mHistoryCardNumberTV.setText(card.maskedNumber);
                    }
                    setBalance(card.balance);
                    shouldContinue = true;
                } else if (resp.code.equalsIgnoreCase("71")) {
                    shouldContinue = false;
                    InstantAlerts.showAlert(getSherlockActivity(), resp.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                        public void onDialogButtonPressed(int resource) {
                            onBackPressed();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    }).show();
                } else {
                    shouldContinue = false;
                    InstantAlerts.showAlert(getSherlockActivity(), resp.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                        public void onDialogButtonPressed(int resource) {
                            onBackPressed();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    }).show();
                }
            }
        }
        return shouldContinue;
    }

    private void showNoCard(final String message) {
        InstantAlerts.showAlert(getSherlockActivity(), message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
            public void onDialogButtonPressed(int resource) {
                // The choice is made by comparing the message text to the localized activation
                // word. Only that exact text leads to the credit cards screen.
                if (message.equals(AppData.getWord("main_activate_card")))
                    mainActivity.onCreditCardsFragmentFired(null);
                else
                    onBackPressed();
            }
        }).show();
    }

    /**
     * Rebuilds mVectorCepNakitCards from scratch so it holds only the cardType 2 entries of the
     * given list.
     */
    private void cepNakitsCards(VectorPaymentCards cards) {
        if (mVectorCepNakitCards != null && mVectorCepNakitCards.size() > 0) {
            mVectorCepNakitCards = null;
        }
        mVectorCepNakitCards = new VectorPaymentCards();
        for (PaymentCards c : cards) {
            if (c.cardType == 2) {
                mVectorCepNakitCards.add(c);
            }
        }

    }

    private void rpGetCCHistory(GetCCHistoryResp resp) {
        // Responses with a code other than "0" are ignored and leave the current list as it is.
        if (resp.code.equalsIgnoreCase("0")) {
            // An empty page after existing data means the end of the history was reached
            if (!isNewCardSelected && resp.history != null && resp.history.size() == 0 && mHistoryListData != null && mHistoryListData.size() > 0 && lvHistory.getAdapter() != null) {
                HistoryEndlessAdapter endlessAdapter = (HistoryEndlessAdapter) lvHistory.getAdapter();
                endlessAdapter.setKeepOnAppending(false);
                endlessAdapter.onDataReady();
            } else {
                if (resp.history != null && resp.history.size() > 0) {
                    // Data is appended only when a list already exists and no new card was picked.
                    // Otherwise the page becomes the whole list.
                    if (mHistoryListData != null && !isNewCardSelected) {
                        mHistoryListData.addAll(resp.history);
                    } else {
                        mHistoryListData = resp.history;
                    }
                    // Example with a take count of 50: a page of 50 rows keeps the loading row for
                    // another request, while a page of 30 stops appending.
                    boolean isAppending = isAppendingEndlessAdapter(resp);
                    HistoryEndlessAdapter endlessAdapter = (HistoryEndlessAdapter) lvHistory.getAdapter();
                    // An existing adapter is reused only for an appended page. A new card, or the
                    // first load, builds a new HistoryEndlessAdapter around a new list adapter.
                    if (mHistoryAdapter != null && !isNewCardSelected) {
                        mHistoryAdapter.setData(mHistoryListData);
                        endlessAdapter.setKeepOnAppending(isAppending);
                        endlessAdapter.onDataReady();
                    } else {
                        mHistoryAdapter = new HistoryCardListAdapter(getSherlockActivity(), mHistoryListData);
                        lvHistory.setAdapter(new HistoryEndlessAdapter(getSherlockActivity(), mHistoryAdapter, R.layout.endless_loading, isAppending) {
                            @Override
                            protected void newItemRequest(int count) {
                                // Clearing the flag makes the response to this request append. The
                                // count from the endless adapter, less its pending row, is sent as
                                // the skip count.
                                isNewCardSelected = false;
                                // For example, a count of 51 requests with SkipCount 50.
                                srGetCCHistory(count - 1);
                            }
                        });
                    }
                    lvHistory.setVisibility(View.VISIBLE);
                    mNoHistoryTV.setVisibility(View.GONE);
                } else {
                    // Reached when the first page for a card, or the page after a card pick, is
                    // empty. The list is hidden and the no-data text is shown.
                    lvHistory.setVisibility(View.GONE);
                    mNoHistoryTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A null response or null history counts as "more may follow". A page at least as large as the
     * stored request's TakeCount also does.
     */
    private boolean isAppendingEndlessAdapter(GetCCHistoryResp resp) {
        if (resp == null || resp.history == null)
            return true;
        if (resp.history.size() >= WalletApp.getAppData().getCCHistoryReq.TakeCount)
            return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps within one second of the last handled tap are dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        switch (v.getId()) {
            case R.id.historySelectCardRL:
            case R.id.historySelectCardTV:
                // The header toggles the card picker: it closes an open panel, or otherwise builds
                // and opens it.
                if (vCardSelectionContainer.getVisibility() == View.VISIBLE) {
                    changeSelectionMode(false);
                } else {
                    showVirtualCardSelection();
                }
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_history_credit_card;
    }

    @Override
    public boolean onBackPressed() {
        // Back always leads to the home screen and reports the event as handled.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public String gaScreenName() {
        return null;
    }

    /**
     * Besides the id and type, this fills the header. The name and masked number are only replaced
     * when the new card has non-empty values, so blank fields keep the previous card's text.
     */
    private void setPaymentCardFields(PaymentCards selectedCard) {
        mCardId = selectedCard.cardID;
        mCardType = String.valueOf(selectedCard.cardType);
        if (!TextUtils.isEmpty(selectedCard.cardName)) {
            mHistoryCardTV.setText(selectedCard.cardName);
        }
        if (!TextUtils.isEmpty(selectedCard.maskedNumber)) {
            mHistoryCardNumberTV.setText(selectedCard.maskedNumber);
        }
        setBalance(selectedCard.balance);
        mCardId = selectedCard.cardID;
    }

    private void setBalance(String balance) {
        int visible = View.GONE;
        // An empty balance or a "-" hides both the amount and its description label.
        if (!TextUtils.isEmpty(balance) && !balance.equals("-")) {
            mHistoryCardBalanceTV.setText(balance);
            visible = View.VISIBLE;
        }
        mHistoryCardBalanceTV.setVisibility(visible);
        historySelectBalanceDescTV.setVisibility(visible);
    }

    /**
     * Does nothing when no card list has been cached yet by the card-list response.
     */
    private void showVirtualCardSelection() {
        if (WalletApp.getAppData().vectorPaymentCards != null) {
            VectorPaymentCards cards = new VectorPaymentCards();
            // cardType is fixed at 2, so only the first branch runs and the picker lists only
            // cards whose type is 2.
            int cardType = 2;
            for (PaymentCards c : WalletApp.getAppData().vectorPaymentCards) {
                if (cardType == 2) {
                    if (c.cardType == cardType)
                        cards.add(c);
                } else {
                    if (c.cardType != 2)
                        cards.add(c);
                }
            }
            CardSelectionHistoryAdapter cardSelectionHistoryAdapter = new CardSelectionHistoryAdapter(getContext(), cards);
            lvCardSelection.setAdapter(cardSelectionHistoryAdapter);
            // With three or more cards the list height is fixed at three rows of 73 dp each, 219
            // dp in pixels, so it scrolls. With two or fewer, the layout params are left as they
            // are.
            if (cardSelectionHistoryAdapter.getCount() > 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.dpToPx(73) * 3);
                lvCardSelection.setLayoutParams(params);
            }
            changeSelectionMode(true);
            lvCardSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PaymentCards cardSelected = ((CardSelectionHistoryAdapter) parent.getAdapter()).getItem(position);
                    changeSelectionMode(false);
                    // The panel closes before the history for the chosen card is requested.
                    onCardSelected(cardSelected, cardSelected.cardType, cardSelected.cardName);
                }
            });
        }
    }

    @Override
    public void onCardSelected(PaymentCards selectedCard, int type, String cardName) {
        // The flag must be set before the request so its response replaces the old card's rows
        // instead of appending to them.
        isNewCardSelected = true;
        mCardId = selectedCard.cardID;
        mCardType = String.valueOf(selectedCard.cardType);
        setPaymentCardFields(selectedCard);
        srGetCCHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        // Row taps within 500 ms of the last handled tap, on a row or on the header, are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        HistoryEndlessAdapter ccAdapter = (HistoryEndlessAdapter) adapter.getAdapter();
        // The row is read from the wrapped list adapter, not from the endless wrapper that the
        // ListView holds.
        HistoryCardListAdapter mainAdapter = (HistoryCardListAdapter) ccAdapter.getMainAdapter();
        Object obj = mainAdapter.getItem(pos);
        if (obj != null) {
            OrderHistory history = (OrderHistory) obj;
            // Rows with transactionType 8 open the bill detail dialog with a converted model. All
            // other rows use the shared card history detail instance.
            if (history.transactionType == 8) {
                DialogBillHistoryDetail dialog = new DialogBillHistoryDetail();
                dialog.init(getSherlockActivity(), convertToBillTransactionModel(history), 2);
            } else {
                DialogCardHistoryDetail.Instance.init(getSherlockActivity(), history);
                DialogCardHistoryDetail.Instance.show();
            }
        }
    }

    /**
     * Copies order fields into a bill model for the bill detail dialog. The card number and type
     * are set to empty strings, and the subscriber field gets a localized label instead of a value
     * from the order.
     */
    private BillTransactionModel convertToBillTransactionModel(OrderHistory mOrderHistory) {
        BillTransactionModel b = new BillTransactionModel();
        b.billPaymentDate = mOrderHistory.endDate;
        b.lastPaymentDate = mOrderHistory.billLastPaymentDate;
        b.transactionId = mOrderHistory.transactionType;
        b.institutionName = mOrderHistory.billInstitutionName;
        b.comissionAmount = mOrderHistory.discountAmount;
        b.subscriberNoLabel = mOrderHistory.billPaymentFieldValue;
        b.paymentAmount = mOrderHistory.amount;
        // Concatenating with an empty string turns the order result into text for the string
        // field.
        b.additionalInfoInput = mOrderHistory.orderResult + "";
        b.cardNo = "";
        b.cardType = "";
        b.mSISDN = getWord("subscriber_no_label");
        return b;
    }
}
