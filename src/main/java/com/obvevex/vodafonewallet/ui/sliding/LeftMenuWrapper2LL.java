/*
 * A second-level menu section. Row 1 holds a LeftMenuItemView for the item; row 2 starts hidden
 * and holds a LeftMenuWrapper3LL for each child. A click on row 1 toggles row 2 for expandable
 * items, notifying the visibility listener first, and forwards other items to the item-click
 * listener. Open state is kept both in this wrapper and on the item, and showing or hiding rotates
 * the row's right arrow between 0 and 90 degrees. The click listener must be set before
 * setLeftMenuItem, because children copy it when they are created.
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

public class LeftMenuWrapper2LL extends LinearLayout implements
		View.OnClickListener {
	public LinearLayout mLeftRow1LL;
	public LinearLayout mLeftRow2LL;
	public LeftMenuItem leftMenuItem;
	/**
	 * Built only for expandable items and stays null otherwise.
	 */
	public ArrayList<LeftMenuWrapper3LL> listLeftMenu3ChildsLL;

	/**
	 * Mirrors leftMenuItem.isOpened; onClick decides from the item's flag, not this one.
	 */
	public boolean isOpened = false;
	private LeftMenu.OnVisibilityChangeListener mOnVisibilityChangeListener;
	private LeftMenu.OnClickLeftMenuItemListener mOnClickLeftMenuItemListener;
	private Context mContext;

	public LeftMenuWrapper2LL(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LeftMenuWrapper2LL(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public LeftMenuWrapper2LL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(infService);
		View v = li.inflate(R.layout.left_menu_row, this);
		mLeftRow1LL = (LinearLayout) v.findViewById(R.id.leftMenuRow1LL);
		mLeftRow2LL = (LinearLayout) v.findViewById(R.id.leftMenuRow2LL);
		mLeftRow2LL.setVisibility(View.GONE);
		// Only row 1 is wired here; clicks inside row 2 belong to the child wrappers.
		mLeftRow1LL.setOnClickListener(this);
	}

	public void setLeftMenuItem(LeftMenuItem leftItem) {
		leftMenuItem = leftItem;
		// Each call adds another row view and its children; show and hide act on the first child
		// of row 1.
		LeftMenuItemView leftRow1View = new LeftMenuItemView(mContext);
		leftRow1View.setLeftMenu(leftItem);
		// setTextSize without a unit uses scaled pixels; the padding is in raw pixels.
		leftRow1View.mNameTV.setTextSize(17);
		leftRow1View.mNameTV.setPadding(25, 0, 0, 0);
		mLeftRow1LL.addView(leftRow1View);

		if (leftItem.isExpandable) {
			listLeftMenu3ChildsLL = new ArrayList<LeftMenuWrapper3LL>();
			// An expandable item must have a non-null child list, or this loop throws.
			for (LeftMenuItem l : leftItem.listLeftMenuItem) {
				LeftMenuWrapper3LL ly3 = new LeftMenuWrapper3LL(mContext);
				// The listener value is copied now, so setting a new one on this wrapper later
				// does not reach existing children.
				ly3.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
				ly3.setLeftMenuItem(l);
				mLeftRow2LL.addView(ly3);
				listLeftMenu3ChildsLL.add(ly3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// setLeftMenuItem must have run before any click, since leftMenuItem is read without a
		// null check.
		if (leftMenuItem.isExpandable) {
			if (leftMenuItem.isOpened) {
				if (getOnVisibilityChangeListener() != null) {
					// Listener runs before the close step, with isShow false.
					getOnVisibilityChangeListener().onVisibilityChange(leftMenuItem.level,
							LeftMenuWrapper2LL.this, leftMenuItem, false);
				}
				hideMenu2LL();
			} else {
				if (getOnVisibilityChangeListener() != null) {
					getOnVisibilityChangeListener().onVisibilityChange(leftMenuItem.level,
							LeftMenuWrapper2LL.this, leftMenuItem, true);
				}
				showMenu2LL();
			}
		} else {
			// clicked on a row and not own shutter
			if (getOnClickLeftMenuItemListener() != null) {
				getOnClickLeftMenuItemListener().onClickLeftMenuItem(leftMenuItem, null, true);
			}
		}
	}

	public void hideMenu2LL() {

		UIHelper.closeDropdown(mLeftRow2LL, 120);
		mLeftRow2LL.setVisibility(GONE);

		// Both flags are reset so the next click takes the opening branch.
		leftMenuItem.isOpened = false;
		isOpened = false;
		
		// Assumes the first child of row 1 is the LeftMenuItemView added by setLeftMenuItem.
		LeftMenuItemView item = (LeftMenuItemView) mLeftRow1LL.getChildAt(0);
		rotate0Degree(item.mLeftMenuRightIV);
	}

	public void showMenu2LL() {
		UIHelper.openDropdown(mLeftRow2LL, 120);
		leftMenuItem.isOpened = true;
		isOpened = true;

		LeftMenuItemView item = (LeftMenuItemView) mLeftRow1LL.getChildAt(0);
		rotate90Degree(item.mLeftMenuRightIV);
	}

	public LeftMenu.OnVisibilityChangeListener getOnVisibilityChangeListener() {
		return mOnVisibilityChangeListener;
	}

	public void setOnVisibilityChangeListener(
			LeftMenu.OnVisibilityChangeListener mOnVisibilityChangeListener) {
		this.mOnVisibilityChangeListener = mOnVisibilityChangeListener;
	}

	public LeftMenu.OnClickLeftMenuItemListener getOnClickLeftMenuItemListener() {
		return mOnClickLeftMenuItemListener;
	}

	public void setOnClickLeftMenuItemListener(
			LeftMenu.OnClickLeftMenuItemListener mOnClickLeftMenuItemListener) {
		this.mOnClickLeftMenuItemListener = mOnClickLeftMenuItemListener;
	}
	
	private void rotate90Degree(ImageView iv) {
		// Pivot is the arrow's centre in its current pixel size; fill-after keeps it at 90 degrees
		// once the 500 ms run ends.
		RotateAnimation mRotateTriangle = new RotateAnimation(0, 90,
				iv.getWidth() / 2, iv.getHeight() / 2);
		mRotateTriangle.setDuration(500);
		mRotateTriangle.setFillAfter(true);
		iv.startAnimation(mRotateTriangle);
	}
	
	private void rotate0Degree(ImageView iv) {
		// 10 ms returns the arrow to 0 almost at once, and fill-after holds that angle.
		RotateAnimation mRotateTriangle = new RotateAnimation(90, 0,
				iv.getWidth() / 2, iv.getHeight() / 2);
		mRotateTriangle.setDuration(10);
		mRotateTriangle.setFillAfter(true);
		iv.startAnimation(mRotateTriangle);
	}
}
