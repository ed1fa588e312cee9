/*
 * Lists Card objects as rows with a name, balance, default label and two buttons: add-to-wallet
 * for inactive cards and make-default for active, non-default ones. Both buttons of every row
 * share the single click listener passed in, which receives only the clicked view. Rows are reused
 * through a ViewHolder in the view tag, so getView sets the visibility of each toggled widget on
 * every bind. Labels come from AppData.getWord.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.Card;

import java.util.Vector;

public class CepNakitCardsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	public Context context;
	View.OnClickListener mListener;
	Vector<Card> listData;

	/**
	 * The listener is attached to both buttons in every row; listData is kept by reference.
	 */
	public CepNakitCardsAdapter(Context c, Vector<Card> listData,
								View.OnClickListener listener) {
		context = c;
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		this.listData = listData;
	}

	public void setData(Vector<Card> data) {
		this.listData = data;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cepnakit_cards_listrow,
					null);
			holder = new ViewHolder();

			holder.cardNameTV = (TextView) convertView
					.findViewById(R.id.cepNakitCardsListRowCardNameTV);
			holder.balanceTV = (TextView) convertView
					.findViewById(R.id.cepNakitCardsListRowCardBalanceTV);
			holder.defaultCardTV = (TextView) convertView
					.findViewById(R.id.cepNakitCardsListRowDefaultCardTV);
			holder.addToWalletButton = (Button) convertView
					.findViewById(R.id.cepNakitCardsListRowAddToWalletButton);
			holder.makeDefaultButton = (Button) convertView
					.findViewById(R.id.cepNakitCardsListRowMakeDefaultButton);
			holder.arrowIV = (ImageView) convertView
					.findViewById(R.id.cepnakitListRowArrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Card card = listData.get(position);
		// Listeners and button texts are set again on every bind; no tag or position is put on the
		// buttons here, so the listener gets just the view.
		holder.addToWalletButton.setOnClickListener(mListener);
		holder.addToWalletButton.setText(AppData.getWord("cepnakit_btn_cuzdanaEkleButon"));
		holder.defaultCardTV.setText(AppData.getWord("cepnakit_lbl_varsayilanKart"));
		holder.makeDefaultButton.setOnClickListener(mListener);
		holder.makeDefaultButton.setText(AppData.getWord("cepnakit_btn_yeniKartEkleVarsayilanYap"));
		// Inactive cards show only the add-to-wallet button and hide balance, default label and
		// make-default button; active cards hide add-to-wallet and show either the default label
		// or the make-default button, never both.
		if (!card.isActive) {
			holder.defaultCardTV.setVisibility(View.GONE);
			holder.makeDefaultButton.setVisibility(View.GONE);
			holder.addToWalletButton.setVisibility(View.VISIBLE);
			holder.balanceTV.setVisibility(View.GONE);
			holder.cardNameTV.setTextAppearance(context, R.style.cardListDisabledBold);
		} else {
			holder.addToWalletButton.setVisibility(View.GONE);
			holder.balanceTV.setVisibility(View.VISIBLE);
			holder.cardNameTV.setTextAppearance(context, R.style.cardListEnabledGreenBold);
			if (card.isDefault) {
				holder.defaultCardTV.setVisibility(View.VISIBLE);
				holder.makeDefaultButton.setVisibility(View.GONE);
			} else {
				holder.defaultCardTV.setVisibility(View.GONE);
				holder.makeDefaultButton.setVisibility(View.VISIBLE);
			}
		}

		// Virtual cards show the arrow and fall back to the virtual-card word for a blank name;
		// other cards keep the arrow's space with INVISIBLE and fall back to the card word plus
		// the one-based position, e.g. position 0 gives the word followed by " 1".
		if (card.isVirtual) {
			holder.arrowIV.setVisibility(View.VISIBLE);
			holder.cardNameTV.setText(card.cardName.trim().equalsIgnoreCase("")?AppData.getWord("cepnakit_lbl_sanalKart"):card.cardName);
		} else {
			holder.arrowIV.setVisibility(View.INVISIBLE);
			holder.cardNameTV.setText(card.cardName.trim().equalsIgnoreCase("")?AppData.getWord("paragonder_btn_kartSecimiKart") + " " + (position + 1):card.cardName);
		}
		// The amount is shown as given with " TL" appended; for inactive cards the balance view is
		// hidden anyway.
		holder.balanceTV.setText(card.amount + " TL");
		// Replaces the label text set earlier: non-default cards get an empty string.
		holder.defaultCardTV.setText(card.isDefault?AppData.getWord("cepnakit_lbl_varsayilanKart"):"");
		return convertView;
	}

	/**
	 * Caches the row's views so reuse skips findViewById.
	 */
	static class ViewHolder {
		TextView cardNameTV;
		TextView balanceTV;
		TextView defaultCardTV;
		Button addToWalletButton;
		Button makeDefaultButton;
		ImageView arrowIV;
	}

}
