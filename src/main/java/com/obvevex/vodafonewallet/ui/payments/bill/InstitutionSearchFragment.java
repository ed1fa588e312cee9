/*
 * Loads the institutions of one type from the server and lets the user filter them and pick one.
 * onCreateView binds the views, reads the type from the arguments, then sends the list request.
 * The reply arrives in onResponseReceived as type 90, which builds the adapter, attaches the
 * search text watcher and restores the last scroll position and search text. Picking a row reports
 * it to the listener given to newInstance and opens the bill search screen for that institution.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.util.KeyBoardUtils;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;
import com.obvevex.vodafonewallet.wclasses.InstitutionTypeResp;
import com.obvevex.vodafonewallet.wclasses.requests.InstitutionListReq;
import com.obvevex.vodafonewallet.wclasses.resp.InstitutionListResp;

public class InstitutionSearchFragment extends BaseBillPaymentFragment {

	/**
	 * Key under which newInstance stores the institution type; getArgumentsFromBundle reads it
	 * back.
	 */
	private static final String KEY_INSTITUTION_TYPE = "KEY_INSTITUTION_TYPE";
	
	private InstitutionTypeResp mInstitutionType;
	private EditText mEtSearch;
	private ListView mLvInstitution;
	
	/**
	 * Search text and first visible row are captured when a row is clicked and kept while this
	 * instance lives, so they are reapplied when the list is rebuilt after the user comes back;
	 * lastSelectedItem starts at 0, the top of the list.
	 */
	private String lastEnteredText;
	private int lastSelectedItem;
	
	/**
	 * Set only by newInstance and kept outside the Bundle; it may be null, and onItemClick checks
	 * for that.
	 */
	private OnItemSelectedListener onItemSelectedListener;
	private TextView mTvNoInstitution;

	public interface OnItemSelectedListener {
		void onItemSelected(InstitutionListModel item);
	}
	
	public static InstitutionSearchFragment newInstance(InstitutionTypeResp institutionType, OnItemSelectedListener onItemSelectedListener) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_INSTITUTION_TYPE, institutionType);
		
		InstitutionSearchFragment f = new InstitutionSearchFragment();
		f.onItemSelectedListener = onItemSelectedListener;
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setUI();
		getArgumentsFromBundle();
		// Needs mInstitutionType, so it must run after getArgumentsFromBundle; a null type would
		// throw here.
		srInstitutionList();	
		return fragmentContent;
	}
	
	@Override
	public void onPause() {
		// Hides the soft keyboard that the search field may have opened before the screen goes
		// away.
		KeyBoardUtils.hide(activity);
		super.onPause();
	}

	private void setUI() {
		activity.setLeftMenuActive(false);
		
		mLvInstitution = (ListView) findViewById(R.id.lv_institution_search);
		mEtSearch = (EditText) findViewById(R.id.et_institution_search);
		mEtSearch.setHint(getWord("faturaodeme_lbl_search"));
		mTvNoInstitution = (TextView) findViewById(R.id.tv_institution_search_no_ins);
	}
	
	private void getArgumentsFromBundle() {
		mInstitutionType = (InstitutionTypeResp) getArguments().getSerializable(KEY_INSTITUTION_TYPE);
	}

	private void srInstitutionList() {
		InstitutionListReq req = new InstitutionListReq();
		req.InstitutionType = mInstitutionType.Id;
		// This fragment is passed as the callback, so the reply comes back through
		// onResponseReceived.
		WalletApp.tConnection.getInstitutionList(req, this);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.fragment_institution_search;
	}
	
	@Override
	public void onResponseReceived(int rspType, Object objResp) {
		// Replies are ignored unless this fragment is the one shown in the main container, so a
		// reply that arrives after navigating away does nothing.
		if(isCurrentFragment()) {
			switch (rspType) {
			case 90:
				InstitutionListResp resp = (InstitutionListResp) objResp;
				// The list is used only when the nested model list exists and has items; otherwise
				// the server message, if any, is shown in the empty label.
				if(resp.InstitutionList != null && resp.InstitutionList.InstitutionListModel != null && resp.InstitutionList.InstitutionListModel.size() > 0) {
					mTvNoInstitution.setVisibility(View.GONE);
					
					// The adapter wraps the response's own list, which the text watcher later
					// filters in place.
					InstitutionListAdapter adapter = new InstitutionListAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, R.id.tv_value, resp.InstitutionList.InstitutionListModel);
					mLvInstitution.setAdapter(adapter);
					mLvInstitution.setSelection(lastSelectedItem);
					mLvInstitution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Stores the first visible row rather than the clicked one, so coming
							// back restores the scroll position.
							lastSelectedItem = mLvInstitution.getFirstVisiblePosition();
							KeyBoardUtils.hideKeyboard(getContext(), mEtSearch);
							
							lastEnteredText = mEtSearch.getText().toString();
							
							// Read through the ListView, so the item comes from the currently
							// filtered list and matches what was tapped.
							InstitutionListModel item = (InstitutionListModel) mLvInstitution.getItemAtPosition(position);
							if(onItemSelectedListener != null) {
								onItemSelectedListener.onItemSelected(item);
							}
							activity.goToFragment(BillSearchFragment.newInstance(item));
						}
					});
					// The watcher copies the still unfiltered list into
					// InstitutionSearchLibrary.list, which becomes the source for every later
					// refill.
					mEtSearch.addTextChangedListener(new InstitutionSearchTextWatcher(adapter, (TextView) findViewById(R.id.tv_institution_search_no_ins), getWord("kurum_search_empty")));
					if(lastEnteredText != null) {
						// Setting the saved text triggers the watcher just added, so the list is
						// filtered again to the earlier search.
						mEtSearch.setText(lastEnteredText);
					}
				} else {
					if(!TextUtils.isEmpty(resp.message)) {
						mTvNoInstitution.setText(resp.message);
						mTvNoInstitution.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Any exception, such as having no activity, counts as not current.
	 */
	private boolean isCurrentFragment() {
		try {
			return getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.bill_payment_main_container) instanceof InstitutionSearchFragment;
		} catch (Exception e) {
		}
		return false;
	}

}
