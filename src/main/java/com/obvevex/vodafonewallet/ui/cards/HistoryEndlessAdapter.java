/*
 * Endless history adapter whose pending row is a loading layout with a spinning throbber, instead
 * of the pending resource given to the base class. The keepGoing flag sets whether the pending row
 * appears from the start; subclasses still supply newItemRequest.
 */
package com.obvevex.vodafonewallet.ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;

import com.obvevex.vodafonewallet.R;

abstract public class HistoryEndlessAdapter extends BaseEndlessAdapter {

	private Context context = null;
	private RotateAnimation rotate = null;

	public HistoryEndlessAdapter(Context context, ListAdapter wrapped,
			int pendingResource, boolean keepGoing) {
		super(context, wrapped, pendingResource);

		this.context = context;
		this.keepOnAppending.set(keepGoing);

		// One rotation shared by every pending row: a full turn around the view's center each
		// second, restarting forever.
		rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
	}

	public ListAdapter getMainAdapter() {
		return getWrappedAdapter();
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the fixed loading layout, so the pendingResource passed to the constructor is not
		// inflated here.
		View row = inflater.inflate(R.layout.endless_loading, null);

		View child = row.findViewById(R.id.throbber);
		child.setVisibility(View.VISIBLE);
		child.startAnimation(rotate);

		return (row);
	}
}
