/*
 * Feeds a list with one row per payment card from a VectorPaymentCards, showing each card's name
 * and masked number. A row is inflated only when no recycled view is given, and its text views are
 * cached in a ViewHolder kept in the view's tag. setData swaps in a new list and asks the list to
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

public class CardSelectionHistoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    public Context context;

    VectorPaymentCards mListData;

    /**
     * The list is kept by reference, so getCount and getView read whatever it holds at draw time.
     */
    public CardSelectionHistoryAdapter(Context c, VectorPaymentCards listData) {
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
        // The row position doubles as the id, so ids describe places in the list, not cards, and
        // shift when setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled row brings its
        // holder back from the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_selection_card_history, null);
            holder = new ViewHolder();

            holder.cardNameTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_name);
            holder.cardNumberTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_number);
            holder.balanceTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_balance);
            holder.defaultCardTV = (TextView) convertView.findViewById(R.id.tv_item_selection_card_default);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PaymentCards card = mListData.get(position);

        // The default label is hidden on every bind whatever the card, so a reused row never shows
        // it.
        holder.defaultCardTV.setVisibility(View.GONE);
        holder.cardNameTV.setText(card.cardName);
        holder.cardNumberTV.setText(card.maskedNumber);

        return convertView;
    }

    /**
     * Caches the row's text views so scrolling does not repeat findViewById for each bind.
     */
    static class ViewHolder {
        TextView cardNameTV;
        TextView cardNumberTV;
        TextView balanceTV;
        TextView defaultCardTV;
    }

}
