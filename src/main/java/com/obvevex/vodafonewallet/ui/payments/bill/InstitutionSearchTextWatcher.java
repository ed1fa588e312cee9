/*
 * Filters the institution list as the search text changes, editing the adapter's backing list in
 * place. When the text got shorter, no longer extends the old text, or has a different word count,
 * the list is refilled from InstitutionSearchLibrary.list. Items whose short name starts with none
 * of the typed words are then removed, the adapter is refreshed and the empty label toggled.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;

import java.util.ArrayList;
import java.util.List;

public class InstitutionSearchTextWatcher implements TextWatcher {

	private String oldText;
	private int oldLength = 0;
	private InstitutionListAdapter mAdapter;
	private List<InstitutionListModel> mItemList;
	private final TextView mTvNoInstitution;
	private final String mNoInsMessage;
	
	public InstitutionSearchTextWatcher(InstitutionListAdapter adapter, TextView tvNoInstitution, String noInsMessage) {
		mAdapter = adapter;
		mItemList = adapter.getDatas();
		mTvNoInstitution = tvNoInstitution;
		mNoInsMessage = noInsMessage;
		InstitutionSearchLibrary.list = new ArrayList<InstitutionListModel>(adapter.getDatas());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		oldText = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {
		final String newText = s.toString();
		// Typing "ab" then "abc" filters the already shortened list; deleting back to "a" refills
		// it.
		if(oldLength > newText.length() || !newText.startsWith(oldText) || InstitutionSearchLibrary.isCleanNeeded(newText)) {
			mItemList.clear();
			mItemList.addAll(InstitutionSearchLibrary.list);
		}
		
		mItemList.removeAll(InstitutionSearchLibrary.getExcludeList(s.toString()));
		oldLength = newText.length();
		mAdapter.notifyDataSetChanged();
		
		mTvNoInstitution.setText(mNoInsMessage);
		mTvNoInstitution.setVisibility(mItemList.size()==0? View.VISIBLE : View.GONE);
	}

}
