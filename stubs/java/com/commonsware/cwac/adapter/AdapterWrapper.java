// Stand-in for cwac-adapter (com.commonsware.cwac.adapter.AdapterWrapper): a small working replacement written from this app's calls.
package com.commonsware.cwac.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * A ListAdapter that hands every call on to the adapter it wraps, so subclasses can change a few of
 * them (e.g. add rows). Changes reported by the wrapped adapter are reported by the wrapper too.
 */
public class AdapterWrapper extends BaseAdapter {

	private final ListAdapter wrapped;

	public AdapterWrapper(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	/** Positions past the wrapped rows (rows a subclass added) have no item: null. */
	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	/** Positions past the wrapped rows have id -1. */
	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return wrapped.getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// This stub answers true past the wrapped rows, just as getItem and getItemId give null
		// and -1 there; the library's wrapper hands every position to the wrapped adapter.
		return position < wrapped.getCount() ? wrapped.isEnabled(position) : true;
	}
}
