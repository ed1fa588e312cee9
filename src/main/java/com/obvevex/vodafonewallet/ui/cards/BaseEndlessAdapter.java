/*
 * Wraps another ListAdapter and, while keepOnAppending is true, adds one extra row after the
 * wrapped rows that shows a pending view. The first time that row is drawn, getView builds the
 * pending view and calls the subclass's newItemRequest. The view is then reused, so no further
 * request fires until onDataReady clears it and refreshes the list. setKeepOnAppending turns the
 * extra row on or off.
 */
package com.obvevex.vodafonewallet.ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

abstract public class BaseEndlessAdapter extends AdapterWrapper {
	protected View pendingView = null;
	/**
	 * Read by getCount and getView, so changing it changes both the row count and whether the
	 * pending row is drawn.
	 */
	protected AtomicBoolean keepOnAppending=new AtomicBoolean(false);
	private Context context=null;
	private int pendingResource=-1;


	
	public BaseEndlessAdapter(ListAdapter wrapped) {
		super(wrapped);

	}
	
	public BaseEndlessAdapter(Context context, ListAdapter wrapped,
			int pendingResource) {
		super(wrapped);

		this.context = context;
		this.pendingResource = pendingResource;
		wrappedAdapter=wrapped;
	}

	ListAdapter wrappedAdapter;

	@Override
	public int getCount() {

		
		// For example, 20 wrapped rows give 21 while appending and 20 otherwise.
		return(keepOnAppending.get() ? super.getCount() + 1 : super.getCount());
	}
	
	@Override
	public int getItemViewType(int position) {
		// The pending row gets IGNORE_ITEM_VIEW_TYPE so the list never recycles it into a normal
		// row; getViewTypeCount counts this extra type.
		return(position == getWrappedAdapter().getCount() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position));
	}
	
	@Override
	public int getViewTypeCount() {
		return(super.getViewTypeCount() + 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		
		if (position == super.getCount() && keepOnAppending.get()) {
			if (pendingView == null) {
				pendingView = getPendingView(parent);
			
			
				if (keepOnAppending.get()) {
					// getCount includes the pending row here, so with 20 wrapped rows the request
					// receives 21.
					newItemRequest(getCount());
				}
			}
			
			result = (pendingView);
		}
		else {
			result = (super.getView(position, convertView, parent));
		}

		return (result);
	}

	/**
	 * Hook for exceptions raised while loading more rows.
	 * The default implementation returns false.
	 *
	 * @param pendingView the View used to page the user
	 * @param e the Exception
	 */
	protected boolean onException(View pendingView, Exception e) {
		return (false);
	}

	protected abstract void newItemRequest(int position);


	protected View getPendingView(ViewGroup parent) {
		// The one-argument constructor leaves context null, so subclasses built that way must
		// override this method.
		if (context == null) {
			throw new RuntimeException("You must either override getPendingView() or supply a pending View resource via the constructor");
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (inflater.inflate(pendingResource, parent, false));
	}
	protected Context getContext() {
		return (context);
	}

	/**
	 * Enables or disables the trailing pending row.
	 */
	public void setKeepOnAppending(boolean keep) {
		keepOnAppending.set(keep);
	}

	/**
	 * Call this when you theoretically have new data.
	 */
	public void onDataReady() {
			// Clearing the cached view makes the next draw of the pending row build a new one and
			// request more items again.
			pendingView = null;
			notifyDataSetChanged();
	}

	
}
