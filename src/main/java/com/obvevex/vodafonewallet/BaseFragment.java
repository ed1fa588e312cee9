/*
 * Base for fragments hosted by MainActivity: the host is cast to MainActivity and stored in
 * mainActivity on attach, view creation and activity creation, so a different host type throws
 * ClassCastException.
 */
package com.obvevex.vodafonewallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;

/**
 * All fragments containing MainActivity object should be inherited from here
 */
public abstract class BaseFragment extends AbstractFragment implements
		Commons.OnResponseReceiveListener {
	/**
	 * Refreshed at three lifecycle points so subclasses can use it from onAttach on.
	 */
	public MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates itself rather than calling super.onCreateView, so the layout is inflated and
		// the lifecycle logged once here, not twice.
		fragmentContent = inflater.inflate(getLayoutID(), container, false);

		mainActivity = (MainActivity) getSherlockActivity();

		L.recLifeCycle(this);
		return fragmentContent;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mainActivity = (MainActivity) getSherlockActivity();

		L.recLifeCycle(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getSherlockActivity();
		L.recLifeCycle(this);
	}
}
