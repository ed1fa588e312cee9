/*
 * Lists the registered bills, requests them through WalletApp.tConnection when the view is
 * created, and handles deleting them. Results come back through onResponseReceived, keyed by
 * request code. The list response builds a fresh RegisteredBillAdapter, makes header clicks expand
 * or collapse an institution group, and makes row clicks open bill selection for that bill. The
 * delete response shows a result alert whose button requests the list again. A header control
 * toggles the adapter's edit mode and swaps the edit icon for the discard label, and confirming a
 * delete resets both.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.wclasses.requests.DeleteRegisteredBillInquiryReq;
import com.obvevex.vodafonewallet.wclasses.resp.DeleteRegisteredBillResp;
import com.obvevex.vodafonewallet.wclasses.resp.RegisteredBillListResp;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RegisteredBillFragment extends BaseBillPaymentFragment {

    private ExpandableStickyListHeadersListView mLvExpandable;
    private TextView mTvNoBill;

    private RegisteredBillAdapter mBillAdapter;

    public static RegisteredBillFragment newInstance() {
        RegisteredBillFragment fragment = new RegisteredBillFragment();
        // Arguments are set to an empty bundle; nothing in this class reads them.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_registered_bill;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setUI();
        // The list request is sent on every onCreateView, so recreating the view reloads the data.
        srGetRegisteredBillList();
        return fragmentContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sliding is enabled only while this fragment is resumed and is disabled again in onPause.
        activity.setSlidingEnabled(true);
    }

    @Override
    public void onPause() {
        activity.setSlidingEnabled(false);
        super.onPause();
    }

    private void setUI() {

        activity.setLeftMenuActive(true);

        mLvExpandable = (ExpandableStickyListHeadersListView) findViewById(R.id.slv_fragment_registered_bill);
        mTvNoBill = (TextView) findViewById(R.id.tv_registered_bill_no_bill);

        findViewById(R.id.fl_registered_bill_edit_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a list response has created the adapter, so the toggle has no
                // effect before the bills load or when there are none.
                if (mBillAdapter != null) {
                    boolean editMode = !mBillAdapter.isEditMode();
                    mBillAdapter.setEditMode(editMode);

                    // The edit icon and the discard label are shown one at a time, so the header
                    // shows whichever action comes next.
                    findViewById(R.id.iv_registered_bill_edit).setVisibility(editMode ? View.GONE : View.VISIBLE);
                    findViewById(R.id.tv_registered_bill_discard).setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void srGetRegisteredBillList() {
        WalletApp.tConnection.getRegisteredBillList(this);
    }

    @Override
    public void onResponseReceived(int reqCode, Object objResp) {

        // Responses that arrive after another fragment has replaced this one in the bill payment
        // container are dropped, so they cannot touch views of a screen that is not shown.
        if (!isCurrentFragment())
            return;

        DeleteRegisteredBillResp deleteResp = null;
        RegisteredBillListResp resp = null;

        switch (reqCode) {
            // registered bill list
            case 93:
                resp = (RegisteredBillListResp) objResp;
                // A null response or an empty list falls through to the no-bill state instead of
                // building an adapter.
                if (resp != null && resp.registeredBillInquiryList.size() > 0) {

                    mTvNoBill.setVisibility(View.GONE);
                    // Every successful list response replaces the adapter, so after a delete the
                    // list is rebuilt from the server's new data instead of being patched locally.
                    mBillAdapter = new RegisteredBillAdapter(getContext(), resp.registeredBillInquiryList,
                            new RegisteredBillAdapter.OnDeleteListener() {
                        @Override
                        public void onDelete(int billPosition) {
                            deleteBill(billPosition);
                        }
                    });
                    mLvExpandable.setAdapter(mBillAdapter);

                    mLvExpandable.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                        @Override
                        public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                            // Collapsing and expanding work on the header id, which the adapter
                            // takes from the institution id, so a whole institution group toggles
                            // together.
                            if (mLvExpandable.isHeaderCollapsed(headerId)) {
                                mLvExpandable.expand(headerId);
                            } else {
                                mLvExpandable.collapse(headerId);
                            }
                        }
                    });

                    mLvExpandable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The institution comes from the row's group and both query fields
                            // from the row's own bill; the last argument is passed as true.
                            activity.goToFragment(BillSelectionFragment.newInstance(
                                    mBillAdapter.getItem(position).institutionModel,
                                    mBillAdapter.getBill(position).firstQueryField,
                                    mBillAdapter.getBill(position).secondQueryField,
                                    true));
                        }
                    });
                } else {
                    // INVISIBLE hides the edit icon but keeps its space in the header layout.
                    findViewById(R.id.iv_registered_bill_edit).setVisibility(View.INVISIBLE);
                    mLvExpandable.setVisibility(View.GONE);
                    mTvNoBill.setVisibility(View.VISIBLE);
                }
                break;
            // delete registered bill
            case 94:
                deleteResp = (DeleteRegisteredBillResp) objResp;
                // The result alert appears only when code equals "0"; any other code shows the
                // server message as an error.
                if ("0".equals(deleteResp.code)) {
                    InstantAlerts.showAlertWithImage(getContext(), deleteResp.isDeleted,
                                            deleteResp.message, new String[]{getWord("uyarimesaji_btn_Ok")},
                                            new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int buttonId) {
                            // Pressing the alert button sends the list request again, which
                            // rebuilds the adapter through the list case above.
                            srGetRegisteredBillList();
                        }
                    })
                            .show();
                } else {
                    InstantAlerts.showErrorAlert(getContext(), deleteResp.message)
                            .show();
                }
                break;
        }
    }

    private boolean isCurrentFragment() {
        boolean isCurrent = false;

        try {
            // Any exception during the lookup, for example when the fragment has no activity,
            // leaves the result false, so the response is ignored.
            if (getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.bill_payment_main_container) instanceof RegisteredBillFragment)
                isCurrent = true;
        } catch (Exception e) { }

        return isCurrent;
    }

    /**
     * position is the flat row index from the adapter and is resolved only when the user confirms,
     * against the adapter that is current at that moment.
     */
    private void deleteBill(final int position) {
        InstantAlerts.showAlert(getContext(), getWord("kayitlifatura_ask_delete"),
                new String[] {
                    getWord("uyarimesaji_btn_Yes"),
                    getWord("uyarimesaji_btn_No")
                },
                new Commons.OnDialogButtonPressedListener() {
            @Override
            public void onDialogButtonPressed(int buttonId) {

                // Only the positive button sends the delete; the negative button and a cancel
                // leave the list and edit mode unchanged.
                if (buttonId == R.id.customDialogPositiveBtn) {
                    DeleteRegisteredBillInquiryReq req = new DeleteRegisteredBillInquiryReq();
                    req.bilInquiryId = mBillAdapter.getBill(position).id;

                    WalletApp.tConnection.deleteRegisteredBill(req, RegisteredBillFragment.this);

                    // Edit mode ends as soon as the request is sent, without waiting for the
                    // response, and the header icons are reset to match, just as the edit toggle
                    // does when switching off.
                    mBillAdapter.setEditMode(false);
                    findViewById(R.id.iv_registered_bill_edit).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_registered_bill_discard).setVisibility(View.GONE);
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).show();
    }
}
