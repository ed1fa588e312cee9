/*
 * Shows payment cards from a VectorPaymentCards as top-up selection rows, each with the card name
 * in the enabled red bold style and its masked number. Rows are inflated from their own layout and
 * reused through a ViewHolder stored in the view tag. setData replaces the list and triggers a
 * redraw.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;

public class CardSelectionTopUpListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    public Context context;

    VectorPaymentCards mListData;

    /**
     * The list is held by reference; getCount and getView read it directly each time.
     */
    public CardSelectionTopUpListAdapter(Context c, VectorPaymentCards listData) {
        context = c;
        mInflater = LayoutInflater.from(context);
        mListData = listData;
    }

    public void setData(VectorPaymentCards listData) {
        mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public PaymentCards getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fresh rows are inflated without a parent, then their four text views are cached in the
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_selection_card_top_up, null);
            holder = new ViewHolder();

            holder.cardNameTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_topup_name);
            holder.cardNumberTV = (TextView) convertView.findViewById(R.id.tv_item_selection_topup_card_number);
            holder.balanceTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_topup_balance);
            holder.defaultCardTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_topup_default);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PaymentCards card = mListData.get(position);

        // Styles are reapplied on every bind, so recycled rows look the same whichever card they
        // showed before.
        holder.cardNameTV.setTextAppearance(context, R.style.cardListEnabledRedBold);
        holder.cardNumberTV.setTextAppearance(context, R.style.cardListEnabledNormal);
        // The label ends up gone for every card, as the second visibility call replaces the first.
        holder.defaultCardTV.setVisibility(View.VISIBLE);
        holder.defaultCardTV.setVisibility(View.GONE);
        holder.cardNameTV.setText(card.cardName);
        holder.cardNumberTV.setText(card.maskedNumber);
        return convertView;
    }

    /**
     * Caches the four text views found when a row is first inflated.
     */
    static class ViewHolder {
        TextView cardNameTV;
        TextView cardNumberTV;
        TextView balanceTV;
        TextView defaultCardTV;
    }

}
