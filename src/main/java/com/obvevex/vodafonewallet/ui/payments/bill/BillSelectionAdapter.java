/*
 * Renders one row per inquired bill for the bill selection list, pairing fixed labels with each
 * bill's subscriber number, date and amount. The institution name and the subscriber-number label
 * come from the constructor and are the same on every row, while the per-row values are read from
 * the backing list by position. The row at position 0 is drawn without the filter view, which
 * matches the selection screen where only the first bill reacts to taps.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.BillInqueryListModel;

import java.util.List;

public class BillSelectionAdapter extends ArrayAdapter<BillInqueryListModel> {


    private final LayoutInflater mLayoutInflater;

    /**
     * The same list is passed to the superclass, and getView indexes into it directly, so
     * positions must stay within its size.
     */
    private final List<BillInqueryListModel> mDatas;
    private final String mInstitutionName;
    private final String mFieldLabel;

    public BillSelectionAdapter(Context context, int resource, List<BillInqueryListModel> objects, String institutionName, String fieldLabel) {
        super(context, resource, objects);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = objects;
        mInstitutionName = institutionName;
        mFieldLabel = fieldLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the filter hidden
        // below for position 0 never carries over to a row at another position.
        final View row = mLayoutInflater.inflate(R.layout.bill_row, parent, false);
        final TextView name = (TextView) row.findViewById(R.id.tv_bill_row_name);
        final TextView numberLabel = (TextView) row.findViewById(R.id.tv_bill_row_number_title);
        final TextView dateLabel = (TextView) row.findViewById(R.id.tv_bill_row_date_title);
        final TextView amountLabel = (TextView) row.findViewById(R.id.tv_bill_row_amount_title);

        final TextView numberValue = (TextView) row.findViewById(R.id.tv_bill_row_number_value);
        final TextView dateValue = (TextView) row.findViewById(R.id.tv_bill_row_date_value);
        final TextView amountValue = (TextView) row.findViewById(R.id.tv_bill_row_amount_value);


        numberLabel.setText(mFieldLabel);
        dateLabel.setText(AppData.getWord("faturaodeme_lbl_paymentdate"));
        amountLabel.setText(AppData.getWord("faturaodeme_lbl_totalamount"));

        name.setText(mInstitutionName);

        numberValue.setText(mDatas.get(position).SubscriberNumber);
        dateValue.setText(mDatas.get(position).getDate());
        amountValue.setText(String.valueOf(mDatas.get(position).Amount));

        //first bill does not have filter above so we remove
        if (position == 0) {
            row.findViewById(R.id.v_bill_row_filter).setVisibility(View.GONE);
        }

        return row;
    }
}
