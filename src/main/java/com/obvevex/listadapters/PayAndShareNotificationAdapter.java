/*
 * Shows a fixed collection of ps_discount entries, one rest_notify_listrow row each. getView
 * inflates a row only when none is recycled and keeps its child views in a ViewHolder tag. It
 * writes the place name to the title, the discount name to the amount view and the discount
 * description to the description view. The constructor's list is held by reference and there is no
 * setter, so the rows can only reflect changes made to that same object.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.resp.Vectorps_discount;
import com.obvevex.vodafonewallet.wclasses.resp.ps_discount;

public class PayAndShareNotificationAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Vectorps_discount listData;

    public PayAndShareNotificationAdapter(Context context, Vectorps_discount notification) {
        mInflater = LayoutInflater.from(context);
        this.listData = notification;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not taken from the discount itself.
        return position;
    }
    //-----------View Getter------------------//

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.rest_notify_listrow, null);
            // Creates a ViewHolder and stores references to the child views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.historyRowTitleTV);
            holder.dateAndDesc = (TextView) convertView.findViewById(R.id.historyRowDescTV);
            holder.amount = (TextView) convertView.findViewById(R.id.historyRowAmountTV);
            holder.status = (ImageView) convertView.findViewById(R.id.historyRowGuideV);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        //bind data to holder
        ps_discount indOffer = listData.get(position);
        // All three texts are set on each bind, so a recycled row never keeps text from a previous
        // discount.
        holder.title.setText(indOffer.place_name);
        holder.amount.setText(indOffer.discount_name);
        holder.dateAndDesc.setText(indOffer.discount_description);
        return convertView;
    }

    static class ViewHolder {
        private TextView title;
        private TextView dateAndDesc;
        private TextView amount;
        ImageView status;
    }
}
