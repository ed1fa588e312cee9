/*
 * Feeds a list of Package rows. getView inflates the packages_listrow layout only when no recycled
 * row is offered, caches its name, price and buy-button views in a ViewHolder stored as the row's
 * tag, then binds the Package at that position. Sub-option rows get a tick icon and no click
 * handler; every other row gets an add icon wired to the listener given at construction. setData
 * swaps the whole vector and triggers a redraw.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;

import java.util.Vector;

public class PackagesListAdapter extends BaseAdapter
{

    public Context context;

    Vector<com.obvevex.vodafonewallet.wclasses.Package> listData;

    private LayoutInflater mInflater;

    /**
     * One listener instance is attached to the buy button of every row that is not a sub-option.
     */
    View.OnClickListener mListener;

    public PackagesListAdapter(Context ctx, Vector<com.obvevex.vodafonewallet.wclasses.Package> data, View.OnClickListener listener)
    {
        context = ctx;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        this.listData = data;
    }

    /**
     * Replaces the backing vector by reference and calls notifyDataSetChanged, so the list queries
     * getCount and getView again.
     */
    public void setData(Vector<com.obvevex.vodafonewallet.wclasses.Package> data)
    {
        this.listData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so the same package gets a different id whenever setData
        // reorders the vector.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.packages_listrow, null);
            holder = new ViewHolder();
            holder.packageNameTV = (TextView) convertView.findViewById(R.id.packagesListRowNameTV);
            holder.packagePriceTV = (TextView) convertView.findViewById(R.id.packagesListRowPriceTV);
            holder.buyButton = (ImageButton) convertView.findViewById(R.id.packagesListRowBuyButton);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        com.obvevex.vodafonewallet.wclasses.Package packege = listData.get(position);
        if (packege.isSubOption)
        {
            holder.buyButton.setImageResource(R.drawable.ic_tick);
            // A recycled row may still carry mListener from an earlier binding that was not a
            // sub-option, so the listener has to be cleared here.
            holder.buyButton.setOnClickListener(null);
            holder.packageNameTV.setText(packege.desciription);
            // The price text is the price, one space, then the currency, so 5 and "EUR" give "5
            // EUR".
            holder.packagePriceTV.setText(packege.optionPrice + " " + packege.optionPriceCurrency);
        }
        else
        {
            holder.buyButton.setImageResource(R.drawable.ic_add);
            holder.buyButton.setOnClickListener(mListener);
            holder.packageNameTV.setText(packege.desciription);
            holder.packagePriceTV.setText(packege.optionPrice + " " + packege.optionPriceCurrency);
        }
        return convertView;
    }

    static class ViewHolder
    {
        TextView packageNameTV;
        TextView packagePriceTV;
        ImageButton buyButton;
    }
}
