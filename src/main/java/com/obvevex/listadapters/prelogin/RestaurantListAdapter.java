/*
 * Lists ps_place entries, one PSPlaceListItemView per row, created in code rather than inflated
 * and reused through a ViewHolder tag. Each bind hands the place to the item view, then drives its
 * discount badge from the first discount only. setPlaces replaces the list by reference and
 * notifies the view.
 */
package com.obvevex.listadapters.prelogin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvevex.customcomponents.prelogin.pslist.PSPlaceListItemView;
import com.obvevex.util.ArrayUtils;
import com.obvevex.vodafonewallet.wclasses.resp.Vectorps_discount;
import com.obvevex.vodafonewallet.wclasses.resp.ps_discount;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;

import java.util.ArrayList;

public class RestaurantListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ps_place> places;
    /**
     * This id is reported for the position one past the last place, where no place exists.
     */
    public static final int ENDLESS_ID = -1;
    public RestaurantListAdapter(Context context, ArrayList<ps_place> data) {
        this.mContext = context;
        this.places = data;
    }

    @Override
    public int getCount() {
        return this.places.size();
    }

    @Override
    public ps_place getItem(int position) {
        return this.places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // getCount does not count that extra position, so ENDLESS_ID appears only when a caller
        // asks for index size directly. Every other position yields the place's own id.
        return position == places.size() ? ENDLESS_ID : places.get(position).place_id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            PSPlaceListItemView itemView = new PSPlaceListItemView(this.mContext);
            view = itemView;
            holder.itemView = itemView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.itemView.assignPsPlace(this.places.get(position));
        Vectorps_discount discounts = this.places.get(position).discounts;
        // The badge is hidden when ArrayUtils reports no discounts or the first discount name is
        // empty, and is shown explicitly otherwise. This way a recycled row never keeps a stale
        // visibility.
        if ((ArrayUtils.isEmpty(discounts)) || (TextUtils.isEmpty(discounts.get(0).discount_name)))
            holder.itemView.mPsListDiscountPercentTV.setVisibility(View.GONE);
        else
        {
            // Every "%" is stripped, so "20%" becomes "20".
            String discount = discounts.get(0).discount_name.replace("%", "");

            holder.itemView.mPsListDiscountPercentTV.setText(discount);
            holder.itemView.mPsListDiscountPercentTV.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void setPlaces(ArrayList<ps_place> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        PSPlaceListItemView itemView;
    }
}
