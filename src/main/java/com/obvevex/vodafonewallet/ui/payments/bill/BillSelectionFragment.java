/*
 * Requests the list of payable bills for one institution and subscriber number, then shows them
 * through BillSelectionAdapter or shows a no-bill message. newInstance packs the institution,
 * subscriber number, optional contract number and a registered-bills flag into the arguments.
 * onCreateView unpacks them and then either sends the inquiry or, when a list is already held,
 * redraws it. The reply arrives in onResponseReceived, which stores it and builds the list.
 * Tapping the first bill opens BillPayFragment with that bill, the contract number and the flag.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;
import com.obvevex.vodafonewallet.wclasses.requests.BillInquiryReq;
import com.obvevex.vodafonewallet.wclasses.resp.GetBillInquiryListResp;

public class BillSelectionFragment extends BaseBillPaymentFragment {

    private static final String BUNDLE_INSTITUTION = "BUNDLE_INSTITUTION";
    private static final String BUNDLE_SUBSCRIBER_NO = "BUNDLE_SUBSCRIBER_NO";
    private static final String BUNDLE_CONTRACT_NO = "BUNDLE_CONTRACT_NO";
    private static final String BUNDLE_CAME_REGISTERED = "BUNDLE_CAME_REGISTERED";

    private InstitutionListModel mInstitution;
    private String mSubscriberNo;
    private String mContractNo;
    private ListView mLVBills;
    /**
     * Only onCreate clears this. onCreateView can run again on the same instance, and it then
     * reuses the held list instead of querying again.
     */
    private GetBillInquiryListResp mBillList;

    /**
     * Indicating that this Fragment is launched by Registered Bills
     */
    private boolean mCameFromRegisteredBill;

    public static BaseBillPaymentFragment newInstance(InstitutionListModel institution, String subscriberNo, String contractNo, boolean cameFromRegisteredBill) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_INSTITUTION, institution);
        bundle.putString(BUNDLE_SUBSCRIBER_NO, subscriberNo);
        // A null contract number leaves the key out. Bundle.getString returns null for a missing
        // key, so mContractNo ends up null either way.
        if (contractNo != null)
            bundle.putString(BUNDLE_CONTRACT_NO, contractNo);
        bundle.putBoolean(BUNDLE_CAME_REGISTERED, cameFromRegisteredBill);

        final BillSelectionFragment f = new BillSelectionFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBillList = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The arguments are read before the inquiry below, because the inquiry needs mInstitution
        // and mSubscriberNo.
        setUI();
        getArgumentsFromBundle();

        if (mBillList == null)
            srGetBillInquiryList();
        else
            rpGetBillInquiryList();

        return fragmentContent;
    }

    private void setUI() {
        activity.setLeftMenuActive(false);

        mLVBills = (ListView) findViewById(R.id.lv_bill_selection);

        final View vgTitle = findViewById(R.id.rl_bill_selection_title);
        final TextView tvTitle = (TextView) vgTitle.findViewById(R.id.title);
        tvTitle.setText(getWord("faturasecim_lbl_baslik"));
    }

    private void getArgumentsFromBundle() {
        mInstitution = (InstitutionListModel) getArguments().getSerializable(BUNDLE_INSTITUTION);
        mSubscriberNo = getArguments().getString(BUNDLE_SUBSCRIBER_NO);
        mContractNo = getArguments().getString(BUNDLE_CONTRACT_NO);

        mCameFromRegisteredBill = getArguments().getBoolean(BUNDLE_CAME_REGISTERED);
    }

    private void srGetBillInquiryList() {
        BillInquiryReq req = new BillInquiryReq();
        req.InstitutionId = mInstitution.InstitutionId;
        // Only the institution id and the subscriber number go into the request. The contract
        // number is kept for the payment screen.
        req.FirstQueryField = mSubscriberNo;

        WalletApp.tConnection.getBillInquiryList(req, this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_bill_selection;
    }

    @Override
    public void onResponseReceived(int code, Object objResp) {
        switch (code) {
            // Only response code 91 is handled. Its object is cast to the bill inquiry response
            // and kept so that later view rebuilds can reuse it.
            case 91:
                mBillList = (GetBillInquiryListResp) objResp;
                rpGetBillInquiryList();
                break;
        }
    }

    private void rpGetBillInquiryList() {
        // A null at any step of the response chain or the institution ends the method through the
        // catch, and the views stay as they were.
        try {
            // Server can return lists with no element
            if (mBillList.BillInquiryList.BillList == null || mBillList.BillInquiryList.BillList.size() == 0)
                findViewById(R.id.tv_bill_selection_no_bill).setVisibility(View.VISIBLE);
            else {
                findViewById(R.id.tv_bill_selection_no_bill).setVisibility(View.GONE);

                // Each row shows the institution's short name and its subscriber-number label next
                // to the bill's own values.
                final BillSelectionAdapter adapter = new BillSelectionAdapter(getContext(), R.layout.bill_row, mBillList.BillInquiryList.BillList, mInstitution.InstitutionShortName, mInstitution.SubscriberNoLabel);

                mLVBills.setAdapter(adapter);
                mLVBills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the first bill can be selected
                        if (position == 0)
                            activity.goToFragment(BillPayFragment.newInstance(mInstitution, adapter.getItem(position), mCameFromRegisteredBill, mContractNo));
                    }
                });
            }
        } catch(NullPointerException e) { }

    }

}
