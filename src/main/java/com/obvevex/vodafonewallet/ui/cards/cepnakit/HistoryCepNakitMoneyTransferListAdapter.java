/*
 * Binds a list of Transaction records to history rows in a list view, showing each one's process
 * name, date string, amount with a currency label and a status colour. The list comes in through
 * the constructor or setData, and setData asks the attached list to redraw. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag. The integer constants at the end are
 * the status codes that getView sorts into green, orange and red groups.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.resp.Transaction;
import com.obvevex.vodafonewallet.wclasses.resp.VectorTransaction;

public class HistoryCepNakitMoneyTransferListAdapter extends BaseAdapter {
    /**
     * getCount calls size() on this list directly, so it must not be null while the adapter is
     * attached to a list.
     */
    public VectorTransaction listData;
    public Context context;
    private LayoutInflater mInflater;
    
    public HistoryCepNakitMoneyTransferListAdapter(Context context, VectorTransaction transactionList) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        listData = transactionList;
    }
    
    /**
     * Only the reference is replaced; notifyDataSetChanged makes the attached list ask for the
     * count and rows again.
     */
    public void setData(VectorTransaction list) {
        listData = list;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return listData.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions are not
        // checked here.
        return position < listData.size() ? listData.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids change meaning whenever setData swaps the list.
        return position;
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once, then cached in a holder
        // set as the tag; recycled rows read the holder back and skip findViewById.
        if (v == null) {
            v = mInflater.inflate(R.layout.history_listrow, null);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.historyRowTitleTV);
            holder.dateAndDesc = (TextView) v.findViewById(R.id.historyRowDescTV);
            holder.amount = (TextView) v.findViewById(R.id.historyRowAmountTV);
            holder.status = (ImageView) v.findViewById(R.id.historyRowGuideV);
            holder.arrow = (ImageView) v.findViewById(R.id.historyRowArrowIV);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        // Indexes the list directly, relying on the list view asking only for positions below
        // getCount.
        final Transaction Tran = listData.get(position);
        
        // Success-like codes 0, 3, 4, 6, 9, 12 and 15 give a green title style and status icon;
        // for example status 15 (process cost) is green.
        if (Tran.status == HISTORY_RETURN_TYPE_SENDING_AMOUNT
                || Tran.status == HISTORY_RETURN_TYPE_INCOMING_AMOUNT_TRANSFER
                || Tran.status == HISTORY_RETURN_TYPE_TOUPTL_AMOUNT
                || Tran.status == HISTORY_RETURN_TYPE_REQUEST_SUCCESS
                || Tran.status == HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_SUCCEED
                || Tran.status == HISTORY_RETURN_TYPE_SUCESSED || Tran.status == HISTORY_RETURN_TYPE_PROCESS_COST) {
            holder.title.setTextAppearance(context, R.style.historyTitleGreen);
            holder.status.setImageResource(R.drawable.ic_history_row_status_green);
        } else if (Tran.status == HISTORY_RETURN_TYPE_WAITING_SENDING_AMOUNT
                || Tran.status == HISTORY_RETURN_TYPE_REQUEST_WAITING
                || Tran.status == HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_WAITING
                || Tran.status == HISTORY_RETURN_TYPE_WAITING) {
            // Waiting codes 2, 7, 10 and 13 get the orange style and icon.
            holder.title.setTextAppearance(context, R.style.historyTitleOrange);
            holder.status.setImageResource(R.drawable.ic_history_row_status_orange);
        } else {
            // Every other value, including the cancel codes 1, 5, 8, 11, 14, 16 and any code not
            // listed, is shown red.
            holder.title.setTextAppearance(context, R.style.historyTitleRed);
            holder.status.setImageResource(R.drawable.ic_history_row_status_red);
        }
        if (Tran.status == HISTORY_RETURN_TYPE_PROCESS_COST || Tran.status == HISTORY_RETURN_TYPE_CANCEL_PROCESS_COST) {}
        else {}
        // The arrow is shown on every row whatever the status.
        holder.arrow.setVisibility(View.VISIBLE);
        holder.title.setText((Tran.processName));
        holder.dateAndDesc.setText((Tran.processDateString));
        // The amount is turned into text by string concatenation, with a space and the currency
        // resource after it.
        holder.amount.setText(Tran.amount + " " + context.getString(R.string.TL));
        
        return v;
    }
    
    /**
     * Holds the row's child views so that a recycled row needs no new lookups.
     */
    static class ViewHolder {
        TextView title;
        TextView dateAndDesc;
        TextView amount;
        ImageView status;
        ImageView arrow;
    }
    
    // Status
    
    public final static int HISTORY_RETURN_TYPE_SENDING_AMOUNT = 0; // Tutar Gonderme
    /**
     * getView compares these codes with Transaction.status, and the colour group a code falls in
     * there, not its numeric order, decides how the row looks.
     */
    public final static int HISTORY_RETURN_TYPE_CANCEL_SENDING_AMOUNT = 1; // Para Gonderme Iptal
    public final static int HISTORY_RETURN_TYPE_WAITING_SENDING_AMOUNT = 2; // Beklemede Iptal
    public final static int HISTORY_RETURN_TYPE_INCOMING_AMOUNT_TRANSFER = 3; // Gelen Tutar Gonderimi
    public final static int HISTORY_RETURN_TYPE_TOUPTL_AMOUNT = 4; // Yukleme
    public final static int HISTORY_RETURN_TYPE_CANCEL_TOUPTL_AMOUNT = 5; // Yukleme Iptal
    
    public final static int HISTORY_RETURN_TYPE_REQUEST_SUCCESS = 6; // Para Talebi Tamamladi
    public final static int HISTORY_RETURN_TYPE_REQUEST_WAITING = 7; // Para Talebi Bekleme
    public final static int HISTORY_RETURN_TYPE_REQUEST_CANCEL = 8; // Para Talebi Iptal
    
    public final static int HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_SUCCEED = 9; // Gelen Para Talebi Tamamladi
    public final static int HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_WAITING = 10; // Gelen Para Talebi Beklemede
    public final static int HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_CANCEL = 11; // Gelen Para Talebi Iptal
    
    public final static int HISTORY_RETURN_TYPE_SUCESSED = 12; // Basarili
    public final static int HISTORY_RETURN_TYPE_WAITING = 13; // Bekliyor
    public final static int HISTORY_RETURN_TYPE_CANCEL = 14; // Iptal
    
    public final static int HISTORY_RETURN_TYPE_PROCESS_COST = 15; // Islem Ucreti
    public final static int HISTORY_RETURN_TYPE_CANCEL_PROCESS_COST = 16; // Islem Ucreti Iptal
}
