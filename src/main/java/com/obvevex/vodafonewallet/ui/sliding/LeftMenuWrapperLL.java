/*
 * Top-level row of the sliding left menu: shows one LeftMenuItem in a header row and, when the
 * item is expandable, a dropdown row of LeftMenuWrapper2LL children that starts hidden. Clicking
 * the header first notifies the visibility listener with the item's level and the state the row is
 * moving to. It then rotates the header's right-hand arrow between 0 and 90 degrees and opens or
 * closes the dropdown, while clicking a leaf reports it to the click listener instead. Open state
 * is kept twice, in the public isOpened field and on the item, and the hide and show methods
 * update both.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.R;

import java.util.ArrayList;

public class LeftMenuWrapperLL extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	public LeftMenuItem leftMenuItem;
	public LinearLayout mLeftRow1LL, mLeftRow2LL;
	/**
	 * Children in the order they were added; created only for expandable items, so it stays null
	 * for leaves.
	 */
	public ArrayList<LeftMenuWrapper2LL> listLeftMenu2ChildsLL;
	public boolean isOpened = false;
	private LeftMenu.OnVisibilityChangeListener onVisibilityChangeListener;
	private LeftMenu.OnClickLeftMenuItemListener onClickLeftMenuItemListener;

	public LeftMenuWrapperLL(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LeftMenuWrapperLL(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public LeftMenuWrapperLL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.left_menu_row, this);

		mLeftRow1LL = (LinearLayout) view.findViewById(R.id.leftMenuRow1LL);
		mLeftRow2LL = (LinearLayout) view.findViewById(R.id.leftMenuRow2LL);

		// The dropdown starts hidden whatever the item's isOpened flag says.
		mLeftRow2LL.setVisibility(View.GONE);
	}

	/**
	 * Both listeners are copied to each child here, so they must be set on this wrapper before
	 * this call. Null entries in the item's child list get no view and are left out of
	 * listLeftMenu2ChildsLL.
	 */
	public void setLeftMenuItem(LeftMenuItem leftMenuItem) {
		this.leftMenuItem = leftMenuItem;
		LeftMenuItemView item = new LeftMenuItemView(mContext);
		item.mNameTV.setTextSize(19f);
		item.setLeftMenu(leftMenuItem);

		mLeftRow1LL.addView(item);
		mLeftRow1LL.setOnClickListener(this);
		if (leftMenuItem.isExpandable) {
			listLeftMenu2ChildsLL = new ArrayList<LeftMenuWrapper2LL>();
			for (LeftMenuItem l : leftMenuItem.listLeftMenuItem) {

				LeftMenuWrapper2LL ly2 = new LeftMenuWrapper2LL(mContext);
				if (l != null) {
					ly2.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
					ly2.setLeftMenuItem(l);
					ly2.setOnVisibilityChangeListener(getOnVisibilityChangeListener());

					mLeftRow2LL.addView(ly2);
					listLeftMenu2ChildsLL.add(ly2);
				}
			}

		}

	}

	/**
	 * Animated close over 120 ms through UIHelper. The arrow is not rotated here; onClick does
	 * that before calling this.
	 */
	public void hideLayout() {
		UIHelper.closeDropdown(mLeftRow2LL, 120);
		mLeftRow2LL.setVisibility(View.GONE);
		leftMenuItem.isOpened = false;
		isOpened = false;

	}

	/**
	 * Closes at once with no dropdown animation, and resets the arrow of the given item view
	 * instead.
	 */
	public void hideLayout(LeftMenuItemView left) {
		rotate0Degree(left.mLeftMenuRightIV);
		mLeftRow2LL.setVisibility(View.GONE);
		leftMenuItem.isOpened = false;
		isOpened = false;

	}

	/**
	 * Animated open over 200 ms. Unlike hideLayout, no setVisibility call is made here.
	 */
	public void showLayout() {
		UIHelper.openDropdown(mLeftRow2LL, 200);
		leftMenuItem.isOpened = true;
		isOpened = true;
	}

	/**
	 * The visibility listener is told before any layout change happens, with true when opening and
	 * false when closing.
	 */
	@Override
	public void onClick(View v) {

		if (leftMenuItem.isExpandable) {
			if (leftMenuItem.isOpened) {
				if (getOnVisibilityChangeListener() != null)
					getOnVisibilityChangeListener().onVisibilityChange(
							leftMenuItem.level, this, leftMenuItem, false);

				// v is the header row, and its first child is the LeftMenuItemView added in
				// setLeftMenuItem.
				LinearLayout layout = (LinearLayout) v;
				LeftMenuItemView item = (LeftMenuItemView) layout.getChildAt(0);
				ImageView i = item.mLeftMenuRightIV;
				rotate0Degree(i);

				hideLayout();
			} else {
				if (getOnVisibilityChangeListener() != null)
					getOnVisibilityChangeListener().onVisibilityChange(
							leftMenuItem.level, this, leftMenuItem, true);

				LinearLayout layout = (LinearLayout) v;
				LeftMenuItemView item = (LeftMenuItemView) layout.getChildAt(0);
				ImageView i = item.mLeftMenuRightIV;
				rotate90Degree(i);
				showLayout();
			}
		} else if (getOnClickLeftMenuItemListener() != null) {
			getOnClickLeftMenuItemListener().onClickLeftMenuItem(leftMenuItem,
					null, true);
		}
	}

	/**
	 * The pivot is the icon's centre in pixels, read at call time. fillAfter keeps the 90 degree
	 * pose after the 500 ms animation ends, so the arrow stays turned while the dropdown is open.
	 */
	private void rotate90Degree(ImageView iv) {
		RotateAnimation mRotateTriangle = new RotateAnimation(0, 90,
				iv.getWidth() / 2, iv.getHeight() / 2);
		mRotateTriangle.setDuration(500);
		mRotateTriangle.setFillAfter(true);
		iv.startAnimation(mRotateTriangle);
	}

	private void rotate0Degree(ImageView iv) {
		RotateAnimation mRotateTriangle = new RotateAnimation(90, 0,
				iv.getWidth() / 2, iv.getHeight() / 2);
		mRotateTriangle.setDuration(500);
		mRotateTriangle.setFillAfter(true);
		iv.startAnimation(mRotateTriangle);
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
