/*
 * Loads the bill payment history and lists it through HistoryBillListAdapter wrapped in
 * HistoryEndlessAdapter. A tapped row opens a detail dialog. onActivityCreated binds the views and
 * sends the request. Replies reach onResponseReceived, which acts only while this fragment
 * occupies the bill payment container. The first successful reply creates both adapters and then
 * fills the list or shows the empty message. A tap that comes less than 500 ms after the last
 * accepted tap is ignored.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.ui.cards.HistoryEndlessAdapter;
import com.obvevex.vodafonewallet.wclasses.BillTransactionModel;
import com.obvevex.vodafonewallet.wclasses.resp.BillTransactionHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.VectorBillTransactionModel;

public class BillTransactionHistoryFragment extends BaseBillPaymentFragment {

    private HistoryBillListAdapter mHistoryAdapter;
    /**
     * This stays null until the first non-empty reply. The main adapter is created while it is
     * still null, so the list starts with zero rows.
     */
    private VectorBillTransactionModel mHistoryListData;
    ListView lvBillHistory;
    TextView tvNoBillHistory;
    /**
     * Holds the time of the last accepted row tap, in elapsedRealtime milliseconds.
     */
    private long mLastClickTime = 0;

    public BillTransactionHistoryFragment() {}


    public static BillTransactionHistoryFragment newInstance() {
        return new BillTransactionHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return fragmentContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUI();
        srGetBillHistory(0);
    }


    private void setUI() {
        lvBillHistory = (ListView) findViewById(R.id.lv_bill_history);
        tvNoBillHistory = (TextView) findViewById(R.id.tv_history_bill_no_data);
    }

    private void srGetBillHistory(final int skipCount) {
        WalletApp.tConnection.getBillPaymentHistory(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_bill_transaction_history;
    }

    @Override
    public void onResponseReceived(int code, Object objResp) {
        // A reply that arrives after another fragment has replaced this one in the container is
        // dropped.
        if (isCurrentFragment()) {
            switch (code) {
                case 95:
                    BillTransactionHistoryResp resp = (BillTransactionHistoryResp) objResp;
                    rpGetBillHistory(resp);
                    break;
            }
        }
    }

    private void rpGetBillHistory(final BillTransactionHistoryResp resp) {
        // Only a reply whose code is "0", in any letter case, changes the views.
        if (resp.code.equalsIgnoreCase("0")) {
            // An adapter is already set after the first reply. A later reply therefore only stops
            // the loading row: appending is turned off and the endless adapter is told that
            // loading ended, and that reply's rows are not merged.
            if (lvBillHistory.getAdapter() != null) {
                HistoryEndlessAdapter endlessAdapter = (HistoryEndlessAdapter) lvBillHistory.getAdapter();
                endlessAdapter.setKeepOnAppending(false);
                endlessAdapter.onDataReady();
            } else {
                mHistoryAdapter = new HistoryBillListAdapter(getSherlockActivity(), mHistoryListData);

                lvBillHistory.setAdapter(new HistoryEndlessAdapter(getSherlockActivity(), mHistoryAdapter, R.layout.endless_loading, false) {

                    @Override
                    protected void newItemRequest(final int count) {
                        srGetBillHistory(count);
                    }
                });
                lvBillHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // With the last accepted tap at 1000 ms, a tap at 1300 ms is ignored and a
                        // tap at 1500 ms opens the dialog.
                        if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 500) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            HistoryEndlessAdapter ccAdapter = (HistoryEndlessAdapter) parent.getAdapter();
                            HistoryBillListAdapter mainAdapter = (HistoryBillListAdapter) ccAdapter.getMainAdapter();
                            // getItem returns null for a position past the data, so a tap that
                            // maps to no transaction opens nothing.
                            Object obj = mainAdapter.getItem(position);
                            if (obj != null) {
                                BillTransactionModel history = (BillTransactionModel) obj;
                                DialogBillHistoryDetail dialog = new DialogBillHistoryDetail();
                                dialog.init(getSherlockActivity(), history, 3);
                            }

                        }

                    }
                });

            if (resp.billHistory.billTransactionList != null && resp.billHistory.billTransactionList.size() > 0) {
                if (mHistoryListData == null) {
                    mHistoryListData = resp.billHistory.billTransactionList;
                } else {
                    mHistoryListData.addAll(resp.billHistory.billTransactionList);
                }

                boolean isAppending = isAppendingEndlessAdapter(resp);
                final HistoryEndlessAdapter endlessAdapter = (HistoryEndlessAdapter) lvBillHistory.getAdapter();

                if (mHistoryAdapter != null) {
                    mHistoryAdapter.setData(mHistoryListData);
                    endlessAdapter.setKeepOnAppending(isAppending);
                    endlessAdapter.onDataReady();
                }

                lvBillHistory.setVisibility(View.VISIBLE);
                tvNoBillHistory.setVisibility(View.GONE);
            } else {
                    lvBillHistory.setVisibility(View.GONE);
                    tvNoBillHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    }


    private boolean isAppendingEndlessAdapter(final BillTransactionHistoryResp resp) {
        boolean result = true;
        if (resp != null) {
            try {
                // A page shorter than the take count means there are no more pages. With TakeCount
                // 20, a reply of 12 rows gives false and a reply of 20 rows gives true. Any
                // exception, such as one from a null list, also gives false, while a null reply
                // gives true.
                if (resp.billHistory.billTransactionList.size() < WalletApp.getAppData().getCCHistoryReq.TakeCount) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    private boolean isCurrentFragment() {
        boolean isCurrent = false;
        try {
            // Any exception while looking up the activity or its fragment manager counts as not
            // current.
            if (getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.bill_payment_main_container) instanceof BillTransactionHistoryFragment)
                isCurrent = true;
        } catch (Exception e) {
        }
        return isCurrent;
    }

}
