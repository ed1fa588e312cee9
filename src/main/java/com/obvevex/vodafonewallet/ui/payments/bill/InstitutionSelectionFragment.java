/*
 * First bill-payment screen, where the user picks an institution type from a spinner and then an
 * institution. On each resume a logged-in user gets the views bound and the type list reused or
 * requested; for a logged-out user, push data is cleared and a TraceModel event is posted instead.
 * The type-list reply, type 89, fills the spinner after a placeholder at position 0. Tapping the
 * name row opens InstitutionSearchFragment, whose listener stores the picked institution here, and
 * the continue button checks both choices before opening BillSearchFragment.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.ui.other.TraceModel;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;
import com.obvevex.vodafonewallet.wclasses.InstitutionTypeResp;
import com.obvevex.vodafonewallet.wclasses.requests.GetInstitutionTypeList;
import com.obvevex.vodafonewallet.wclasses.requests.GetInstitutionTypeListResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class InstitutionSelectionFragment extends BaseBillPaymentFragment implements View.OnClickListener {

	/**
	 * Argument key for the spinner position saved in onPause and read back on the next resume.
	 */
	private static final String BUNDLE_SELECTED_ITEM_POSITION = "BUNDLE_SELECTED_ITEM_POSITION";
	
	private InstitutionSelectionAdapter mTypeAdapter;
	/**
	 * Index 0 is always the placeholder built from a word entry, and server types start at 1; the
	 * list lives as long as this instance, which lets a resume reuse it.
	 */
	private ArrayList<InstitutionTypeResp> mSpnInstitutionTypeValues = new ArrayList<InstitutionTypeResp>();
	private RelativeLayout mRlInstitutionName;
	private TextView mInstitutionNameDesc;
	private Spinner mSpinnerInstitutionType;
	private View mInstitutionNameFilter;
	/**
	 * Written by the search screen's listener and cleared when the type changes.
	 */
	private InstitutionListModel mSelectedInstitution;
	/**
	 * Last spinner position seen by the listener; 0 means no real type was chosen, which the
	 * continue button checks.
	 */
	private int mSelectedTypePos;
	
	public static InstitutionSelectionFragment newInstance() {
		InstitutionSelectionFragment f = new InstitutionSelectionFragment();

		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_institution_selection;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return fragmentContent;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!WalletApp.getAppData().isUserLoggedIn()){
			WalletApp.getAppData().pushData = null;
			EventBus.getDefault().post(new TraceModel(true));
		}
		else{
			setUI();
			getArgumentsFromBundle();
			WalletApp.tConnection.getCards(this, false);
			activity.setSlidingEnabled(true);
		}
	}
	
	@Override
	public void onPause() {
		activity.setSlidingEnabled(false);
		if(WalletApp.getAppData().isUserLoggedIn()){
			// Saved only for a logged-in user, because only then were the spinner and its list
			// bound in onResume.
			getArguments().putInt(BUNDLE_SELECTED_ITEM_POSITION, mSpinnerInstitutionType.getSelectedItemPosition());
		}
		super.onPause();
	}

	private void getArgumentsFromBundle() {
		// Returns -1 when nothing was saved yet, which sends the code to the request branch.
		int pos = getArguments().getInt(BUNDLE_SELECTED_ITEM_POSITION, -1);
		// -1 means nothing was saved, and an empty mSpnInstitutionTypeValues means this instance
		// has no types yet; in both cases the type list is requested. Otherwise it is reused.
		if(pos != -1 && !mSpnInstitutionTypeValues.isEmpty()) {
			setTypeSpinner();
			mSpinnerInstitutionType.setSelection(pos);
			// Reset to 0 so that, when the spinner reports the restored position, the listener
			// sees a change and clears mSelectedInstitution and the name text.
			mSelectedTypePos = 0;
		} else {
			// The reply comes back through onResponseReceived as type 89.
			WalletApp.tConnection.getInstitutionTypeList(new GetInstitutionTypeList(), this);
		}
	}

	private void setUI() {
		activity.setLeftMenuActive(true);
		TextView mInstitutionNameTitle;
		
		mRlInstitutionName = (RelativeLayout) findViewById(R.id.rl_institution_selection_name);
		mInstitutionNameFilter = findViewById(R.id.view_institution_selection_name_filter);
		mInstitutionNameTitle = (TextView) findViewById(R.id.tv_label);
		mInstitutionNameDesc = (TextView) findViewById(R.id.tv_value);
		mSpinnerInstitutionType = (Spinner) findViewById(R.id.spn_institution_selection_type);

		// The name row stays disabled until a real type is picked in the spinner.
		mRlInstitutionName.setEnabled(false);
		mRlInstitutionName.setOnClickListener(this);
		findViewById(R.id.btn_institution_selection_continue).setOnClickListener(this);
		
		mInstitutionNameTitle.setText(getWord("faturaodeme_btn_kurumadi"));
		mInstitutionNameDesc.setText(getWord("faturaodeme_lbl_kurumtipi"));
	}

	@Override
	public void onResponseReceived(int rspType, Object objResp) {
		// Replies are handled only while this fragment is the one in the main container.
		if(isCurrentFragment()) {
			switch (rspType) {
			case 89:
				GetInstitutionTypeListResp resp = (GetInstitutionTypeListResp) objResp;
				setTypeSpinnerWithResp(resp);
				break;
			case 37:
				// Type 37 is turned into a local REFRESH broadcast for any receivers registered in
				// this app.
				Intent intent = new Intent();
				intent.setAction("REFRESH");
				LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
				break;
			}
		}
	}
	
	private void setTypeSpinnerWithResp(GetInstitutionTypeListResp resp) {
		mSpnInstitutionTypeValues.clear();
		// The placeholder goes first so that server types occupy positions 1 and up.
		mSpnInstitutionTypeValues.add(new InstitutionTypeResp(getWord("faturaodeme_lbl_kurumtipi")));
		mSpnInstitutionTypeValues.addAll(resp.InstitutionTypeList);
		setTypeSpinner();
	}
	
	private boolean isCurrentFragment() {
		try {
			return getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.bill_payment_main_container) instanceof InstitutionSelectionFragment;
		} catch (Exception e) {
		}
		return false;
	}
	
	private void setTypeSpinner() {
		// A new adapter and listener are made on each call, over the same list.
		mTypeAdapter = new InstitutionSelectionAdapter(getContext(), R.layout.two_line_selection_row, R.id.tv_value, mSpnInstitutionTypeValues);
		mSpinnerInstitutionType.setAdapter(mTypeAdapter);
		mSpinnerInstitutionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 neither enables the name row nor clears the institution. Switching
				// from type 2 to type 3 clears the picked institution, while staying on type 2
				// keeps it.
				if(position != 0) {
					mRlInstitutionName.setEnabled(true);
					mInstitutionNameFilter.setVisibility(View.GONE);
					if(mSelectedTypePos != position) {
						mSelectedInstitution = null;
						mInstitutionNameDesc.setText(getWord("faturaodeme_lbl_kurumtipi"));
					}
				}
				mSelectedTypePos = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_institution_selection_name:
			activity.goToFragment(
					InstitutionSearchFragment.newInstance((InstitutionTypeResp) mSpinnerInstitutionType.getSelectedItem(), new InstitutionSearchFragment.OnItemSelectedListener() {
						@Override
						public void onItemSelected(InstitutionListModel item) {
							mSelectedInstitution = item;
						}
					}));
			break;
		case R.id.btn_institution_selection_continue:
			// The type is checked first, then the institution; a missing institution opens the
			// search screen as if the name row had been tapped.
			if (mSelectedTypePos == 0) {
				InstantAlerts.showToast(getContext(), getWord("utilitybill_payment_warning_institution_type")).show();
			} else if (mSelectedInstitution == null) {
				// Calling onClick directly opens the search screen even though the row's enabled
				// flag is not checked here.
				onClick(mRlInstitutionName);
			} else {
				activity.goToFragment(BillSearchFragment.newInstance(mSelectedInstitution));
			}
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
