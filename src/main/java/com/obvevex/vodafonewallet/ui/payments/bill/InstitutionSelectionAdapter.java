/*
 * Spinner adapter for institution types. The closed spinner shows a two-line row with a fixed
 * label and the selected type's name. The open list shows one line per type, but position 0, the
 * placeholder that InstitutionSelectionFragment puts first, is drawn as an empty LinearLayout so
 * it appears as a blank row.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.InstitutionTypeResp;

import java.util.ArrayList;

public class InstitutionSelectionAdapter extends ArrayAdapter<InstitutionTypeResp> {

	private ArrayList<InstitutionTypeResp> mDatas;
	private LayoutInflater mLayoutInflater;

	public InstitutionSelectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<InstitutionTypeResp> objects) {
		super(context, resource, textViewResourceId, objects);
		mDatas = objects;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// A new row is inflated on each call; when nothing real is chosen, position 0 shows the
		// placeholder's name as the value.
		View row = mLayoutInflater.inflate(R.layout.two_line_selection_row, parent, false);
		ImageView iv = (ImageView) row.findViewById(R.id.iv_arrow);
		iv.setImageResource(R.drawable.ic_arrow_down_gray);
		TextView title = (TextView) row.findViewById(R.id.tv_label);
		TextView desc = (TextView) row.findViewById(R.id.tv_value);
		title.setText(AppData.getWord("faturaodeme_btn_kurumtipi"));
		desc.setText(mDatas.get(position).Name);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = mLayoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		TextView line = (TextView) row.findViewById(android.R.id.text1);
		// Position 0 is the placeholder: the inflated row is dropped and an empty layout is
		// returned in its place.
		if (position == 0) {
			row = new LinearLayout(getContext());
		} else {
			line.setText(mDatas.get(position).Name);
		}
		return row;
	}
	
}
