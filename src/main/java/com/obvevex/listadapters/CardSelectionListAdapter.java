/*
 * Binds a Vector of Card objects to list rows that show each card's name, number, balance and
 * default marker, styled by whether the card is active. Rows are reused through a ViewHolder in
 * the view tag, so getView reapplies text and styles on each bind rather than relying on what the
 * reused row last showed. Labels come from AppData.getWord lookups, and setData replaces the list
 * and triggers a redraw.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.Card;

import java.util.Vector;

public class CardSelectionListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	public Context context;
	Vector<Card> listData;

	public CardSelectionListAdapter(Context c, Vector<Card> listData) {
		context = c;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	public void setData(Vector<Card> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Card getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.card_selection_listrow, null);
			holder = new ViewHolder();

			holder.cardNameTV = (TextView) convertView.findViewById(R.id.cardSelectionRowCardNameTV);
			holder.cardNumberTV = (TextView) convertView.findViewById(R.id.cardSelectionRowCardNumberTV);
			holder.balanceTV = (TextView) convertView.findViewById(R.id.cardSelectionRowCardBalanceTV);
			holder.defaultCardTV = (TextView) convertView.findViewById(R.id.cardSelectionRowDefaultCardTV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Card card = listData.get(position);

		// Inactive cards get the disabled styles; only active cards change the default label's
		// visibility, showing it when the card is the default and hiding it otherwise.
		if (!card.isActive) {
			holder.cardNameTV.setTextAppearance(context, R.style.cardListDisabledBold);
			holder.cardNumberTV.setTextAppearance(context, R.style.cardListDisabledNormal);
		} else {
			holder.cardNameTV.setTextAppearance(context, R.style.cardListEnabledRedBold);
			holder.cardNumberTV.setTextAppearance(context, R.style.cardListEnabledNormal);
			if (card.isDefault) {
				holder.defaultCardTV.setVisibility(View.VISIBLE);
			} else {
				holder.defaultCardTV.setVisibility(View.GONE);
			}
		}
		// A blank or whitespace-only name falls back to a generated label: virtual cards get the
		// virtual-card word, others get the card word plus a one-based index, e.g. position 2 with
		// a name of "  " shows the card word followed by " 3". Non-blank names are shown as
		// stored, untrimmed.
		holder.cardNameTV.setText(card.cardName.trim().equalsIgnoreCase("")?(card.isVirtual?AppData.getWord("cepnakit_lbl_sanalKart"):AppData.getWord("paragonder_btn_kartSecimiKart") + " " + (position + 1)):card.cardName);
		holder.cardNumberTV.setText(card.cardNo);
		// A balance of "-" after trimming shows the not-activated word in parentheses; any other
		// amount gets the TL string appended, e.g. "12,50" becomes "12,50 " followed by that
		// string.
		holder.balanceTV.setText(card.amount.trim().equalsIgnoreCase("-")?"("+AppData.getWord("paragonder_lbl_kartSecimiEtkinlestirilmemis")+")":card.amount + " " + context.getString(R.string.TL));
		// Active cards whose balance is "-" get the deactive style, others the balance style;
		// inactive cards replace the text set above with the not-activated word, without
		// parentheses.
		if (card.isActive) {
			holder.balanceTV.setTextAppearance(context, card.amount.trim().equalsIgnoreCase("-")?R.style.cardListDeactiveNormal:R.style.cardListCardBalance);
			holder.balanceTV.setVisibility(View.VISIBLE);
		} else {
			holder.balanceTV.setVisibility(View.VISIBLE);
			holder.balanceTV.setTextAppearance(context, R.style.cardListDisabledNormal);
			holder.balanceTV.setText(AppData.getWord("paragonder_lbl_kartSecimiEtkinlestirilmemis"));
		}
		// Non-default cards get empty label text.
		holder.defaultCardTV.setText(card.isDefault?AppData.getWord("ceplira_lbl_kartSecimiVarsayilan"):"");
		return convertView;
	}

	static class ViewHolder {
		TextView cardNameTV;
		TextView cardNumberTV;
		TextView balanceTV;
		TextView defaultCardTV;
	}

}
