/*
 * Builds one row of the sliding left menu from a LeftMenuItem. It has a header row showing the
 * item and, for expandable items, a second row holding one nested LeftMenuWrapper3LL per child.
 * Clicking the header either toggles the child row with a 300 ms animation and flips the item's
 * isOpened flag, or reports a leaf item to the click listener. Set the listeners before
 * setLeftMenuItem, because children copy the click listener at that moment.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvevex.vodafonewallet.R;
import com.obvevex.anim.IMAnimation;

public class LeftMenuWrapper3LL extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LeftMenuItem mLeftMenuItem;
	private LinearLayout mLeftRow1LL, mLeftRow2LL;
	private LeftMenu.OnVisibilityChangeListener onVisibilityChangeListener;
	private LeftMenu.OnClickLeftMenuItemListener onClickLeftMenuItemListener;


	@SuppressLint("NewApi")
	public LeftMenuWrapper3LL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public LeftMenuWrapper3LL(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LeftMenuWrapper3LL(Context context) {
		super(context);
		mContext = context;
		init();

	}

	/**
	 * Inflates left_menu_row into this layout and keeps its two rows. Unlike LeftMenuWrapperLL,
	 * the child row's visibility is not forced here; setLeftMenuItem sets it from the item's
	 * isOpened flag.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.left_menu_row, this);

		mLeftRow1LL = (LinearLayout) view.findViewById(R.id.leftMenuRow1LL);
		mLeftRow2LL = (LinearLayout) view.findViewById(R.id.leftMenuRow2LL);

	}

	/**
	 * Recursive: each expandable child gets its own wrapper, which builds its own children in
	 * turn, so the whole subtree exists after this call. An expandable item needs a non-null
	 * listLeftMenuItem, since it is iterated here.
	 */
	public void setLeftMenuItem(LeftMenuItem leftMenuItem) {
		mLeftMenuItem = leftMenuItem;
		LeftMenuItemView item= new LeftMenuItemView(mContext);
		item.setLeftMenu(mLeftMenuItem);
		item.mNameTV.setTextSize(15f);
		item.mNameTV.setPadding(50,0,0,0);

		mLeftRow1LL.addView(item);
		mLeftRow1LL.setOnClickListener(this);
		if (mLeftMenuItem.isExpandable) {
			mLeftRow2LL.setVisibility(mLeftMenuItem.isOpened ? View.VISIBLE : View.GONE);
			for (LeftMenuItem l : mLeftMenuItem.listLeftMenuItem) {
				LeftMenuWrapper3LL ly3 = new LeftMenuWrapper3LL(mContext);
				ly3.setLeftMenuItem(l);
				mLeftRow2LL.addView(ly3);
				// Passes the listener held at this moment, so a listener set on this wrapper later
				// does not reach children already built.
				ly3.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());

			}
		}

	}

	/**
	 * Expandable items toggle and update the shared item's isOpened. Other items are forwarded to
	 * the click listener with a null second argument and true, and nothing happens if no listener
	 * is set.
	 */
	@Override
	public void onClick(View v) {
		if (mLeftMenuItem.isExpandable) {
			if (mLeftMenuItem.isOpened) {
				IMAnimation.collapse(mLeftRow2LL, 300);
				mLeftRow2LL.setVisibility(View.GONE);
				mLeftMenuItem.isOpened = false;
			} else {
				IMAnimation.expand(mLeftRow2LL, 300);
				mLeftRow2LL.setVisibility(View.VISIBLE);
				mLeftMenuItem.isOpened = true;
			}
		} else if (getOnClickLeftMenuItemListener() != null) {
			getOnClickLeftMenuItemListener().onClickLeftMenuItem(mLeftMenuItem,
					null, true);
		}
	}

	public LeftMenu.OnVisibilityChangeListener getOnVisibilityChangeListener() {
		return onVisibilityChangeListener;
	}

	public void setOnVisibilityChangeListener(
			LeftMenu.OnVisibilityChangeListener onVisibilityChangeListener) {
		this.onVisibilityChangeListener = onVisibilityChangeListener;
	}

	public LeftMenu.OnClickLeftMenuItemListener getOnClickLeftMenuItemListener() {
		return onClickLeftMenuItemListener;
	}

	public void setOnClickLeftMenuItemListener(
			LeftMenu.OnClickLeftMenuItemListener onClickLeftMenuItemListener) {
		this.onClickLeftMenuItemListener = onClickLeftMenuItemListener;
	}

}
