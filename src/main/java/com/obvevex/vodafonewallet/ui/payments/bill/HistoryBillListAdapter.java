/*
 * Adapts a VectorBillTransactionModel to the bill history list, with one row per transaction
 * showing the institution name, payment date-time and amount. Rows are recycled through a
 * ViewHolder kept in each row's tag. setData swaps in the whole list and notifies the list view. A
 * null list yields zero rows.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.BillTransactionModel;
import com.obvevex.vodafonewallet.wclasses.resp.VectorBillTransactionModel;

public class HistoryBillListAdapter extends BaseAdapter {
    public Context context;
    public VectorBillTransactionModel billTransactionList;

    private final LayoutInflater mInflater;

    public HistoryBillListAdapter(Context context, VectorBillTransactionModel billTransactionList) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.billTransactionList = billTransactionList;
    }

    public void setData(final VectorBillTransactionModel billTransactionList) {
        this.billTransactionList = billTransactionList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return (billTransactionList != null) ? billTransactionList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // A position at or past the end, such as an extra row added by a wrapping adapter, yields
        // null instead of throwing.
        return (index < billTransactionList.size()) ? billTransactionList.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the layout parameters of the row's root from
            // the XML are not applied.
            convertView = mInflater.inflate(R.layout.history_listrow, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.historyRowTitleTV);
            holder.dateAndDesc = (TextView) convertView.findViewById(R.id.historyRowDescTV);
            holder.amount = (TextView) convertView.findViewById(R.id.historyRowAmountTV);
            holder.status = (ImageView) convertView.findViewById(R.id.historyRowGuideV);
            holder.arrow = (ImageView) convertView.findViewById(R.id.historyRowArrowIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BillTransactionModel history = billTransactionList.get(position);
            // Every row gets the green title style and the green status icon, whatever the
            // transaction's outcome.
            holder.title.setTextAppearance(context, R.style.historyTitleGreen);
            holder.status.setImageResource(R.drawable.ic_history_row_status_green);

        holder.title.setText(history.institutionName);

        // Only the 'T' between date and time is replaced. Unlike the detail dialog, the row keeps
        // the server's year-first order and any seconds.
        String temp = history.billPaymentDate.replace("T", " ");

        holder.dateAndDesc.setText(temp);
        // The amount is joined by plain string conversion, so no fixed two-decimal format is
        // applied here, unlike in the detail dialog.
        holder.amount.setText(history.paymentAmount + " " + context.getString(R.string.TL));

        return convertView;
    }

    static class ViewHolder {
        TextView dateAndDesc;
        ImageView status;
        TextView title;
        TextView amount;
        ImageView arrow;
    }

    public static final class billPaymentsResults {
        public static final int bpSucceed = 1;
        public static final int bpFailed = 2;
    }

}
