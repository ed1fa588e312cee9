/*
 * Turns pending money requests into history_listrow rows that read as notifications. Each bind
 * sets a localized title, fills a two-line description from a localized template with the
 * requester MSISDN and the amount string, and hides the amount and status views. The ViewHolder is
 * created with the row and recovered from its tag on reuse. The request list is held by reference.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.resp.PendingRequestAmount;

import java.util.ArrayList;

public class TransferNotificationAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<PendingRequestAmount> listData;

    public TransferNotificationAdapter(Context context, ArrayList<PendingRequestAmount> allRequests) {
        mInflater = LayoutInflater.from(context);
        this.listData = allRequests;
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
    //-----------View Getter------------------//

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_listrow, null);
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
        PendingRequestAmount pReq = listData.get(pos);
        // Style and title text are applied again on every bind, and every row gets the same
        // localized title.
        holder.title.setTextAppearance(WalletApp.getAppContext(), R.style.black16normal);
        holder.title.setText(AppData.getWord("bildirimler_lbl_baslik"));

        // Single-line mode is turned off and two lines are set, so the filled template wraps
        // instead of being cut to one line.
        holder.dateAndDesc.setSingleLine(false);
        holder.dateAndDesc.setLines(2);
        try {
            // The quoted tokens "x" and "y", quotes included, are replaced by the MSISDN and the
            // amount. With MSISDN 5321112233 and amount "50", a template reading "x" asks "y"
            // becomes 5321112233 asks 50. Any exception, such as a null replacement value, leaves
            // "-" and is logged.
            holder.dateAndDesc.setText(AppData.getWord("bildirimler_lbl_aciklama").replace("\"x\"", pReq.requesterMSISDN).replace("\"y\"", pReq.amountStr));
        } catch (Exception e) {
            holder.dateAndDesc.setText("-");
            L.ex(e);
        }
        // Both views are hidden on every bind, so no row, recycled or new, shows them.
        holder.status.setVisibility(View.GONE);
        holder.amount.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        private TextView title;
        private TextView dateAndDesc;
        private TextView amount;
        ImageView status;
    }
}
