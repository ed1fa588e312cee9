/*
 * Renders one LeftMenuItem as a row: the row inflates left_menu_item into itself, and setLeftMenu
 * then fills it. The icon is hidden when iconRes is 0. The name is set, and a delimiter image is
 * shown or hidden by the item's level. onClick shows or hides this whole row for expandable items
 * and only logs otherwise; nothing here registers it as a click listener.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;

public  class LeftMenuItemView extends LinearLayout implements
		View.OnClickListener {
	private LeftMenuItem mMenuItem;
	/**
	 * Kept for inflation and for resource lookups in fillArea.
	 */
	private final Context mContext;
	public ImageView mLeftIV;
	public TextView mNameTV;
	public ImageView mLeftSubDelimIV;
	public ImageView mLeftMenuRightIV;
	private LinearLayout menuSubRowLL;
	private LinearLayout menuSubParentLL;

	public LinearLayout getMenuSubRowLL() {
		return menuSubRowLL;
	}

	public void setMenuSubRowLL(LinearLayout menuSubRowLL) {
		this.menuSubRowLL = menuSubRowLL;
	}

	public LinearLayout getMenuSubParentLL() {
		return menuSubParentLL;
	}

	public void setMenuSubParentLL(LinearLayout menuSubParentLL) {
		this.menuSubParentLL = menuSubParentLL;
	}

	@SuppressLint("NewApi")
	public LeftMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public LeftMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LeftMenuItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(infService);
		// Inflated with this as root, so the row's children attach directly to this layout.
		View v = li.inflate(R.layout.left_menu_item, this);
		mLeftIV = (ImageView) v.findViewById(R.id.leftMenuLeftIV);
		mNameTV = (TextView) v.findViewById(R.id.leftMenuMenuNameTV);
		mLeftSubDelimIV = (ImageView) v.findViewById(R.id.leftMenuSubIV);
		mLeftMenuRightIV = (ImageView) v.findViewById(R.id.leftMenuRightIV);
		// mMenuItem is still null at this point, so this call returns without effect.
		onClick(this);
	}

	public void setLeftMenu(LeftMenuItem leftMenu) {
		mMenuItem = leftMenu;
		fillArea();
	}

	private void fillArea() {
		// Any exception from the icon step is swallowed, so name and delimiter are still set.
		try {
			if (mMenuItem.iconRes == 0) {
				mLeftIV.setVisibility(GONE);
			} else {
				mLeftIV.setBackgroundResource(mMenuItem.iconRes);
			}
		} catch (Exception e) {
		}
		mNameTV.setText(mMenuItem.menuName);

		// SECOND shows the delimiter at its layout size, THIRD turns it into a full-height
		// coloured bar, and FIRST or a null level hides it.
		if (mMenuItem.level == LeftMenuItem.Level.SECOND) {
			mLeftSubDelimIV.setVisibility(VISIBLE);
		} else if (mMenuItem.level == LeftMenuItem.Level.THIRD) {

			// third level: a narrow full-height colored bar as delimiter
			ViewGroup.LayoutParams lp = mLeftSubDelimIV.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Raw pixels, not density-independent units.
			lp.width = 26;
			mLeftSubDelimIV.setLayoutParams(lp);
			mLeftSubDelimIV.setBackgroundColor(mContext.getResources().getColor(
							R.color.left_menu_sub2));

			mLeftSubDelimIV.setVisibility(VISIBLE);
		} else {
			mLeftSubDelimIV.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (mMenuItem != null) {
			if (mMenuItem.isExpandable) {
				// An opened expandable item hides this row; a closed one makes it visible.
				if (mMenuItem.isOpened) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
					openRows();
				}
			} else {
				L.i("onclicked");
			}
		}
	}

	private void openRows() {

	}
}
