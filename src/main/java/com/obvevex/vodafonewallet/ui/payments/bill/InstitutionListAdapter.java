/*
 * Array adapter that shows each institution's short name in a row with an arrow. It keeps the very
 * list it was given, so the search text watcher can shrink and refill that list in place and then
 * ask the adapter to redraw.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;

import java.util.List;

public class InstitutionListAdapter extends ArrayAdapter<InstitutionListModel> {

	private final LayoutInflater mLayoutInflater;
	private final List<InstitutionListModel> mDatas;

	public InstitutionListAdapter(Context context, int resource, int textViewResourceId, List<InstitutionListModel> objects) {
		super(context, resource, textViewResourceId, objects);
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDatas = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused; the text is read
		// from mDatas at the given position.
		View row = mLayoutInflater.inflate(R.layout.simple_list_item_with_arrow, parent, false);
		TextView line = (TextView) row.findViewById(android.R.id.text1);
		line.setText(mDatas.get(position).InstitutionShortName);
		return row;
	}

	/**
	 * Returns the live backing list, not a copy; InstitutionSearchTextWatcher edits it directly.
	 */
	public List<InstitutionListModel> getDatas() {
		return mDatas;
	}

}
