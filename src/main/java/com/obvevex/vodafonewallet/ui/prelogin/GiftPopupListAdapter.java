/*
 * Backs a popup list with one row per discount of a place. Each row shows the discount's
 * description at top left and its name at bottom right. The row count comes from the place's
 * earned-discount count, not from the size of the discount list. getView indexes the list
 * directly, so that count must not exceed the list's size.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.resp.ps_discount;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;

public class GiftPopupListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * This place supplies both the row count and the discount objects for each row.
     */
    private final ps_place mPs_place;

    public GiftPopupListAdapter(Context mContext, ps_place mPlace){
        mInflater = (LayoutInflater) mContext .getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        mPs_place = mPlace;
    }
    @Override
    public int getCount() {
        // Any exception while reading the count, such as a null place, gives 0 rows.
        int retVal = 0;
        try {
            retVal = mPs_place.user_earned_discount_count;
        }catch (Exception e){

        }
        return retVal;
    }
    @Override
    public Object getItem(int position) {
        // A missing list or an out-of-range position returns null instead of throwing.
        Object retval = null;
        try {
            retval = mPs_place.discounts.get(position);
        }catch (Exception e){

        }
        return retval;
    }
    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. The holder only
        // groups the lookups and is not stored as a tag.
        final View itemView = mInflater.inflate(R.layout.popup_list_row, null);
        final ViewHolder mHolder = new ViewHolder();
        mHolder.popupRowBottomLeftTV = (TextView)itemView.findViewById(R.id.popupRowBottomLeftTV);
        mHolder.popupRowBottomRightTV = (TextView) itemView.findViewById(R.id.popupRowBottomRightTV);
        mHolder.popupRowTopLeftTV = (TextView) itemView.findViewById(R.id.popupRowTopLeftTV);
        mHolder.popupRowTopRightTV = (TextView) itemView.findViewById(R.id.popupRowTopRightTV);
        // Unlike getItem, this lookup has no guard, so a position past the end of the discount
        // list throws here.
        mHolder.popupRowTopLeftTV.setText(mPs_place.discounts.get(position).discount_description);
        mHolder.popupRowBottomRightTV.setText(mPs_place.discounts.get(position).discount_name);
        return itemView;
    }
	
	static class ViewHolder {
	    TextView popupRowBottomLeftTV;
	    TextView popupRowBottomRightTV;
	    TextView popupRowTopLeftTV;
	    TextView popupRowTopRightTV;
	}
	
}
