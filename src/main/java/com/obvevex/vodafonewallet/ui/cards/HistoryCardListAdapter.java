/*
 * Turns a list of order-history entries into list rows that show the merchant name, the start date
 * and the net amount, colored by order result. Rows are recycled through a ViewHolder stored in
 * each row's tag. setData swaps in a new list and asks the view to redraw.
 */
package com.obvevex.vodafonewallet.ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.MathUtils;
import com.obvevex.vodafonewallet.wclasses.resp.OrderHistory;
import com.obvevex.vodafonewallet.wclasses.resp.VectorOrderHistory;

public class HistoryCardListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    public Context context;
    /**
     * Replaced by setData; getCount and getView read it directly, so it must not be null when the
     * list draws.
     */
    public VectorOrderHistory listOrderHistory;

    public HistoryCardListAdapter(Context parentContext, VectorOrderHistory orderHistory) {
        context = parentContext;
        mInflater = LayoutInflater.from(context);
        listOrderHistory = orderHistory;
    }

    /**
     * Codes compared against OrderHistory.orderResult when choosing a row's color.
     */
    public static final class OrderResults {
        public static final int ORUnsucceed = 0;
        public static final int ORSucceed = 1;
        public static final int ORCancelled = 2;
        public static final int ORPending = 3;
    }

    public void setData(VectorOrderHistory orderHistory) {
        listOrderHistory = orderHistory;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listOrderHistory.size();
    }

    @Override
    public Object getItem(int index) {
        // Indexes at or past the end return null instead of throwing; negative indexes are passed
        // straight to the list.
        if (index < listOrderHistory.size()) {
            return listOrderHistory.get(index);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids do not follow items across setData calls.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // View lookups run only when a row is first inflated; recycled rows reuse the holder
            // from the tag.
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

        OrderHistory orderHistory = listOrderHistory.get(position);
        // Succeeded rows are green, cancelled rows orange, and all others, including unsucceeded
        // and pending, red.
        if (orderHistory.orderResult == OrderResults.ORSucceed) {
            holder.title.setTextAppearance(context, R.style.historyTitleGreen);
            holder.status.setImageResource(R.drawable.ic_history_row_status_green);
        } else if (orderHistory.orderResult == OrderResults.ORCancelled) {
            holder.title.setTextAppearance(context, R.style.historyTitleOrange);
            holder.status.setImageResource(R.drawable.ic_history_row_status_orange);

        } else {
            holder.title.setTextAppearance(context, R.style.historyTitleRed);
            holder.status.setImageResource(R.drawable.ic_history_row_status_red);
        }
        
        holder.title.setText(orderHistory.merchantName);
        String date = orderHistory.startDate;
        date = date.replace("T", " ");
        holder.dateAndDesc.setText(date);

        // Shows the amount after discount, followed by the TL string resource.
        String amountStr = MathUtils.subtractDecimalsWithFormat(orderHistory.amount,
                orderHistory.discountAmount);
        holder.amount.setText(amountStr + " " + context.getString(R.string.TL));

        return convertView;
    }

    static class ViewHolder {
        TextView title, dateAndDesc, amount;
        ImageView arrow, status;
    }
}
