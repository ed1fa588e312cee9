/*
 * Shows the paged order history of one payment card and lets the user switch cards or open a
 * detail dialog for a row. The card id and type come in through the fragment arguments.
 * onActivityCreated binds the views, asks for the first page and fills the card header from the
 * app-wide card list. Responses come back through onResponseReceived into rpGetCCHistory, which
 * either replaces the list or appends to it inside a HistoryCardListAdapter wrapped in a
 * HistoryEndlessAdapter. That endless adapter asks for further pages through newItemRequest. The
 * isNewCardSelected flag picks between replacing and appending: choosing a card sets it, and a
 * page request clears it.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.listadapters.CardSelectionHistoryAdapter;
import com.obvevex.util.L;
import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.cards.DialogCardHistoryDetail;
import com.obvevex.vodafonewallet.ui.cards.HistoryCardListAdapter;
import com.obvevex.vodafonewallet.ui.cards.HistoryEndlessAdapter;
import com.obvevex.vodafonewallet.ui.payments.bill.DialogBillHistoryDetail;
import com.obvevex.vodafonewallet.ui.payments.topup.DialogCardTopUpSelectionManager;
import com.obvevex.vodafonewallet.wclasses.BillTransactionModel;
import com.obvevex.vodafonewallet.wclasses.requests.GetCCHistoryReq;
import com.obvevex.vodafonewallet.wclasses.resp.GetCCHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.OrderHistory;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorOrderHistory;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;

public class HistoryCepNakitPaymentFragment extends BaseFragment implements View.OnClickListener, Commons.OnResponseReceiveListener, DialogCardTopUpSelectionManager.OnCardSelectedListener, AdapterView.OnItemClickListener {
    
    /**
     * Starts true so the first response builds a new adapter; newItemRequest sets it false and
     * onCardSelected sets it back to true.
     */
    private boolean isNewCardSelected = true;
    private HistoryCardListAdapter mHistoryAdapter;
    private VectorOrderHistory mHistoryListData;
    /**
     * Page size sent as TakeCount; isAppendingEndlessAdapter compares each response size with it
     * to decide whether more pages may follow.
     */
    private static final int HISTORY_TAKE_COUNT = 50;
    private static final String BUNDLE_CARD_ID = "BUNDLE_CARD_ID";
    private static final String BUNDLE_CARD_TYPE = "BUNDLE_CARD_TYPE";
    
    private ListView lvHistory, lvCardSelection;
    private TextView tvNoHistory, tvHistoryCard, tvHistoryCardNumber, tvHistoryCardBalance;
    private ImageView ivRightArrow;
    private View vCardSelectionContainer;
    
    private String mCardId, mCardType;
    
    /**
     * Time of the last accepted history-row tap, used by onItemClick to drop repeated taps.
     */
    private long mLastClickTime = 0;
    
    /**
     * The id and type are stored in the arguments Bundle and read back by getBundles, because
     * fragment arguments are kept when the fragment is recreated.
     */
    public static HistoryCepNakitPaymentFragment newInstance(String myWalletId, String cardType) {
        HistoryCepNakitPaymentFragment mHistoryCepNakitPaymentFragment = new HistoryCepNakitPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CARD_ID, myWalletId);
        bundle.putString(BUNDLE_CARD_TYPE, cardType);
        mHistoryCepNakitPaymentFragment.setArguments(bundle);
        return mHistoryCepNakitPaymentFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reading the arguments here sets mCardId and mCardType before onActivityCreated builds
        // the first request from them.
        getBundles();
        return fragmentContent;
    }
    
    private void getBundles() {
        mCardId = getArguments().getString(BUNDLE_CARD_ID);
        mCardType = getArguments().getString(BUNDLE_CARD_TYPE);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUI has to run first because setCards writes into the header TextViews, and responses
        // touch the list views that it binds.
        setUI();
        srGetCCHistory();
        setCards();
    }
    
    private void setCards() {
        // The shared card list is read without a null check and each cardID is compared with
        // equals, so both the list and every cardID must be non-null; if the same id appears more
        // than once, the last match sets the header.
        VectorPaymentCards list = WalletApp.getAppData().vectorPaymentCards;
        for (PaymentCards card : list) {
            if (card.cardID.equals(mCardId)) {
                setPaymentCardFields(card);
            }
        }
    }
    
    /**
     * Opening shows the card picker and its container and turns the arrow from 90 to 270 degrees
     * over 400 ms; closing hides them and turns it back.
     */
    private void changeSelectionMode(boolean isSelected) {
        if (isSelected) {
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
        // The pivot is the view's own centre, and fillAfter keeps the final angle after the
        // animation ends, so the arrow stays turned.
        RotateAnimation anim = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        iv.startAnimation(anim);
    }
    
    private void srGetCCHistory() {
        // The first page uses a skip of 0.
        srGetCCHistory(0);
    }
    
    private void srGetCCHistory(int skip) {
        GetCCHistoryReq req = new GetCCHistoryReq();
        try {
            // Integer.valueOf throws on a null or non-numeric string, and in that case the request
            // falls back to card id 0; the card type falls back to 3 in the same way.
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
        req.SkipCount = skip;
        req.TakeCount = HISTORY_TAKE_COUNT;
        // The request is kept in app data so that isAppendingEndlessAdapter can read the TakeCount
        // of the latest request when the response arrives.
        WalletApp.getAppData().getCCHistoryReq = req;
        // This fragment is passed as the listener, so the result comes back through
        // onResponseReceived.
        WalletApp.tConnection.GetCCHistory(req, this);
        
    }
    
    private void setUI() {
        ivRightArrow = (ImageView) findViewById(R.id.iv_history_cepnakit_payment_right_arrow);
        // A zero-length rotation puts the arrow at 90 degrees at once, which is the starting angle
        // that changeSelectionMode uses when it opens the picker.
        rotateIV(ivRightArrow, 0f, 90f, 0);
        lvCardSelection = (ListView) findViewById(R.id.lv_history_cepnakit_card_selection);
        vCardSelectionContainer = findViewById(R.id.v_history_cepnakit_selection_container);
        vCardSelectionContainer.setClickable(true);
        // Tapping the area around the open card picker closes it.
        vCardSelectionContainer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                changeSelectionMode(false);
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires.
        vCardSelectionContainer.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        tvHistoryCard = (TextView) findViewById(R.id.historySelectCardTV);
        tvHistoryCardNumber = (TextView) findViewById(R.id.historySelectCardNumberTV);
        tvHistoryCardBalance = (TextView) findViewById(R.id.historySelectBalanceTV);
        tvHistoryCard.setText(getWord("topUp_from_card"));
        ((TextView) findViewById(R.id.historyGuide1TV)).setText(AppData.getWord("historyDetail_status_success"));
        ((TextView) findViewById(R.id.historyGuide2TV)).setText(AppData.getWord("historyDetail_status_cancelled"));
        ((TextView) findViewById(R.id.historyGuide3TV)).setText(AppData.getWord("historyDetail_status_failed"));
        tvHistoryCard.setOnClickListener(this);
        // The filter icon opens the choice between the payments history and the money-transfer
        // history.
        findViewById(R.id.iv_history_cepnakit_payment_transition_filter).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showSpinnerSelection();
            }
        });
        lvHistory = (ListView) findViewById(R.id.historyLV);
        lvHistory.setOnItemClickListener(this);
        tvNoHistory = (TextView) findViewById(R.id.tv_history_cepnakit_no_data);
        findViewById(R.id.historySelectCardRL).setOnClickListener(this);
    }
    
    @Override
    public void onResponseReceived(int connID, Object responseObj) {
        switch (connID) {
        // Only connection id 82 is handled; responses under any other id are ignored.
        case 82:
            GetCCHistoryResp GetCCHistoryResp = (GetCCHistoryResp)responseObj;
            rpGetCCHistory(GetCCHistoryResp);
            break;
        }
    }
    
    private void rpGetCCHistory(GetCCHistoryResp resp) {
        // A response whose code is not "0" changes nothing on screen.
        if (resp.code.equalsIgnoreCase("0")) {
            // During paging, a null history, or an empty page while rows are already shown, ends
            // the endless loading: appending stops and onDataReady is called so the adapter leaves
            // its loading state.
            if (!isNewCardSelected && ((resp.history == null) || (resp.history.size() == 0 && (mHistoryListData != null && mHistoryListData.size() > 0))) && lvHistory.getAdapter() != null) {
                // hide loading;
                HistoryEndlessAdapter mCurrentEndlessAdapter = ((HistoryEndlessAdapter)lvHistory.getAdapter());
                mCurrentEndlessAdapter.setKeepOnAppending(false);
                mCurrentEndlessAdapter.onDataReady();
            } else if (resp.history != null && resp.history.size() > 0) {
                // A page fetched for the current card is appended to the rows already held; a
                // first load or a card switch replaces them with the new list.
                if (mHistoryListData != null && !isNewCardSelected) {
                    mHistoryListData.addAll(resp.history);
                } else {
                    mHistoryListData = resp.history;
                }
                boolean isAppending = isAppendingEndlessAdapter(resp);
                HistoryEndlessAdapter mCurrentEndlessAdapter = ((HistoryEndlessAdapter)lvHistory.getAdapter());
                // The existing adapters are reused only while paging; after a card switch a new
                // pair is built even if an adapter already exists.
                if (mHistoryAdapter != null && !isNewCardSelected) {
                    mHistoryAdapter.setData(mHistoryListData);
                    mCurrentEndlessAdapter.setKeepOnAppending(isAppending);
                    mCurrentEndlessAdapter.onDataReady();
                } else {
                    mHistoryAdapter = new HistoryCardListAdapter(getSherlockActivity(), mHistoryListData);
                    lvHistory.setAdapter(new HistoryEndlessAdapter(getSherlockActivity(), mHistoryAdapter, R.layout.endless_loading, isAppending) {
                        @Override
                        protected void newItemRequest(int page) {
                            // Clearing the flag makes rpGetCCHistory append the coming page
                            // instead of replacing the list.
                            isNewCardSelected = false;
                            // page counts the pending row too
                            srGetCCHistory(page - 1);
                        }
                    });
                }
                lvHistory.setVisibility(View.VISIBLE);
                tvNoHistory.setVisibility(View.GONE);
            } else {
                // Reached when the first page for a card comes back empty or null, or when paging
                // gets an empty page with no rows held; the no-data text replaces the list.
                lvHistory.setVisibility(View.GONE);
                tvNoHistory.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Returns true when the page is full, for example 50 rows for a TakeCount of 50, so more may
     * follow, and false for a shorter page such as 12 rows. A null response or history also gives
     * true, and any exception, such as no stored request, gives false.
     */
    private boolean isAppendingEndlessAdapter(GetCCHistoryResp resp) {
        boolean result = false;
        try {
            if (resp == null || resp.history == null || resp.history.size() >= WalletApp.getAppData().getCCHistoryReq.TakeCount) {
                result = true;
            }
        } catch (Exception e) {
            
        }
        return result;
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.historySelectCardRL:
            // The header row toggles the card picker: it closes the picker if it is showing and
            // otherwise builds and opens it.
            if (vCardSelectionContainer.getVisibility() == View.VISIBLE) {
                changeSelectionMode(false);
            } else {
                showVirtualCardSelection();
            }
            break;
        
        default:
            break;
        }
    }
    
    private void showSpinnerSelection() {
        // Two options: choice 0 (payments, the current screen) does nothing, and choice 1 passes
        // the current card id to mainActivity.onHistoryFragmentFired.
        final CharSequence[] colors = new CharSequence[]{getWord("leftMenu_menu_payments"), getWord("leftMenu_menu_moneyTransfer")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        builder.setTitle(getWord("leftMenu_menu_payments"));
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                L.i(which);
                
                switch (which) {
                case 0:
                    break;
                case 1:
                    mainActivity.onHistoryFragmentFired(mCardId);
                    break;
                }
                
            }
        });
        builder.show();
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.fragment_history_cepnakit_payment;
    }
    
    @Override
    public boolean onBackPressed() {
        // Back navigation hands the current card id to the same main-activity call used by the
        // filter dialog's second option.
        mainActivity.onHistoryFragmentFired(mCardId);
        return false;
    }
    
    @Override
    public String gaScreenName() {
        return null;
    }
    
    /**
     * Each header text is overwritten only when the new value is non-empty, so an empty name,
     * number or balance leaves the previous card's text in place; the type is kept as a string for
     * the later Integer.valueOf.
     */
    private void setPaymentCardFields(PaymentCards selectedCard) {
        mCardId = selectedCard.cardID;
        mCardType = String.valueOf(selectedCard.cardType);
        if (!TextUtils.isEmpty(selectedCard.cardName)) {
            tvHistoryCard.setText(selectedCard.cardName);
        }
        if (!TextUtils.isEmpty(selectedCard.maskedNumber)) {
            tvHistoryCardNumber.setText(selectedCard.maskedNumber);
        }
        if (!TextUtils.isEmpty(selectedCard.balance)) {
            tvHistoryCardBalance.setText(selectedCard.balance);
            
        }
        mCardId = selectedCard.cardID;
    }
    
    private void showVirtualCardSelection() {
        if (WalletApp.getAppData().vectorPaymentCards != null) {
            VectorPaymentCards cards = new VectorPaymentCards();
            // With cepNakitType fixed at 3, the loop keeps every card whose cardType is not 2.
            int cepNakitType = 3;
            for (PaymentCards c : WalletApp.getAppData().vectorPaymentCards) {
                if (cepNakitType == 2) {
                    // if cepnakiti
                    if (c.cardType == cepNakitType) {
                        cards.add(c);
                    }
                } else {
                    if (c.cardType != 2) {
                        // not cepnakit
                        cards.add(c);
                    }
                }
            }
            final CardSelectionHistoryAdapter cardSelectionHistoryAdapter = new CardSelectionHistoryAdapter(getContext(), cards);
            lvCardSelection.setAdapter(cardSelectionHistoryAdapter);
            // With more than two cards the picker's height is fixed at three 73 dp rows; with two
            // or fewer it keeps its existing layout params.
            if (cardSelectionHistoryAdapter.getCount() > 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.dpToPx(73.0f) * 3);
                lvCardSelection.setLayoutParams(params);
            }
            changeSelectionMode(true);
            lvCardSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a card closes the picker and hands the card to onCardSelected, the
                    // same path as the listener interface.
                    PaymentCards cardSelected = ((CardSelectionHistoryAdapter)parent.getAdapter()).getItem(position);
                    changeSelectionMode(false);
                    onCardSelected(cardSelected, cardSelected.cardType, cardSelected.cardName);
                }
            });
        }
    }
    
    @Override
    public void onCardSelected(PaymentCards selectedCard, int type, String cardName) {
        setPaymentCardFields(selectedCard);
        // Setting the flag makes the coming response replace the list and build new adapters,
        // instead of appending to the previous card's rows.
        isNewCardSelected = true;
        srGetCCHistory();
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) {
        // Taps that come within 500 ms of the last accepted tap are ignored, so a double tap opens
        // only one dialog.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        HistoryEndlessAdapter ccAdapter = (HistoryEndlessAdapter)adapter.getAdapter();
        // The item is read from the wrapped HistoryCardListAdapter, and a position that yields
        // null opens nothing.
        HistoryCardListAdapter mainAdapter = (HistoryCardListAdapter)ccAdapter.getMainAdapter();
        Object obj = mainAdapter.getItem(pos);
        if (obj != null) {
            OrderHistory historyModel = (OrderHistory)obj;
            // transactionType 8 is shown with the bill detail dialog
            if (historyModel.transactionType == 8) {
                DialogBillHistoryDetail dHelper = new DialogBillHistoryDetail();
                // The bill dialog needs a BillTransactionModel, so the order is converted first.
                dHelper.init(getSherlockActivity(), convertToBillTransactionModel(historyModel), 1);
            } else {
                // Other transaction types use the shared DialogCardHistoryDetail instance, which
                // is set up with this order and then shown.
                DialogCardHistoryDetail.Instance.init(getSherlockActivity(), historyModel);
                DialogCardHistoryDetail.Instance.show();
            }
        }
    }
    
    /**
     * Copies the bill-related order fields one by one. transactionId gets the order's
     * transactionType, the numeric orderResult becomes text through concatenation, the card number
     * and type are set empty, and mSISDN gets the subscriber-number label word.
     */
    private BillTransactionModel convertToBillTransactionModel(OrderHistory mOrderHistory) {
        BillTransactionModel mBillTransactionModel = new BillTransactionModel();
        mBillTransactionModel.billPaymentDate = mOrderHistory.endDate;
        mBillTransactionModel.lastPaymentDate = mOrderHistory.billLastPaymentDate;
        mBillTransactionModel.transactionId = mOrderHistory.transactionType;
        mBillTransactionModel.institutionName = mOrderHistory.billInstitutionName;
        mBillTransactionModel.comissionAmount = mOrderHistory.discountAmount;
        mBillTransactionModel.subscriberNoLabel = mOrderHistory.billPaymentFieldValue;
        mBillTransactionModel.paymentAmount = mOrderHistory.amount;
        mBillTransactionModel.additionalInfoInput = "" + mOrderHistory.orderResult;
        mBillTransactionModel.cardNo = "";
        mBillTransactionModel.cardType = "";
        mBillTransactionModel.mSISDN = getWord("subscriber_no_label");
        return mBillTransactionModel;
    }
}
