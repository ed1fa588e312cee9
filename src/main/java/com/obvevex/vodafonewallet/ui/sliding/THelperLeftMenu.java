/*
 * Builds a vertical list of expandable left-menu rows inside a supplied LinearLayout and keeps
 * their opening and closing in step. createLeftMenu clears the container, then appends five row
 * wrappers in a fixed order. Each wrapper is built from a LeftMenuItem factory, wired to the
 * shared click listener and to this object as visibility listener, and recorded in
 * listLeftMenuWrapper. When a row reports a visibility change, onVisibilityChange closes competing
 * open rows or second-level children, then scrolls the ScrollView to the changed layout's top.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.WalletApp;

import java.util.ArrayList;

public class THelperLeftMenu implements LeftMenu.OnVisibilityChangeListener {

	private final Context mContext;
	private ScrollView mScrollView;
	private LinearLayout mWrapperLL;
	private LeftMenu.OnClickLeftMenuItemListener onClickLeftMenuItemListener;
	/**
	 * Holds every wrapper added by the latest createLeftMenu call. It stays null until that method
	 * runs, and onVisibilityChange walks it to find open rows.
	 */
	private ArrayList<LeftMenuWrapperLL> listLeftMenuWrapper;

	
	public THelperLeftMenu(Context context,LinearLayout wrapperLLCz, ScrollView scrollView) {
		super();
		this.mContext = context;
		this.mWrapperLL = wrapperLLCz;
		this.mScrollView = scrollView;
	}

	
	/**
	 * Call again whenever the login state or NFC support changes, because the last row depends on
	 * the logged-in flag at build time. Each row captures the click listener when it is built, so
	 * setOnClickLeftMenuItemListener must be called first.
	 */
	public void createLeftMenu (boolean isNFCSupported) {
		restart();
		listLeftMenuWrapper = new ArrayList<LeftMenuWrapperLL>();
		createTransferRow(isNFCSupported);
	}
	
	private void restart (){

		// Clearing the container first keeps repeated builds from stacking duplicate rows.
		if (mWrapperLL.getChildCount() > 0) {
			mWrapperLL.removeAllViewsInLayout();
		}
	
	}
	
	/**
	 * Rows are added top to bottom in call order. Only the final row varies, between its logged-in
	 * and logged-out variants.
	 */
	private void createTransferRow(boolean isNFCSupported){		


	
		createFirstRow();
		createKolayOdeRow();
		createTemazsizOde(isNFCSupported);
		createKartlarim();
		if (WalletApp.getAppData().isUserLoggedIn()) {
			createOtherRow();
		}else{
			createOtherRowWithoutLogin();
		}
	}
	
	/**
	 * Every create method follows the same steps: obtain the item, wrap it, attach both listeners,
	 * then add the wrapper to the container and to listLeftMenuWrapper. Without the last step the
	 * row would be left out of the close-others logic.
	 */
	private void createOtherRowWithoutLogin(){
		LeftMenuItem mLeftMenuItem =  LeftMenu_Other.createOtherRowWithoutLogin();
		final LeftMenuWrapperLL wrapperLL = new LeftMenuWrapperLL(mContext);
		wrapperLL.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
		wrapperLL.setOnVisibilityChangeListener(this);
		wrapperLL.setLeftMenuItem(mLeftMenuItem);
		mWrapperLL.addView(wrapperLL);
		listLeftMenuWrapper.add(wrapperLL);
	}
	
	private void createOtherRow(){
		LeftMenuItem mLeftMenuItem =  LeftMenu_Other.createOtherRow();
		final LeftMenuWrapperLL wrapperLL = new LeftMenuWrapperLL(mContext);
		wrapperLL.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
		wrapperLL.setOnVisibilityChangeListener(this);
		wrapperLL.setLeftMenuItem(mLeftMenuItem);
		mWrapperLL.addView(wrapperLL);
		listLeftMenuWrapper.add(wrapperLL);
	}
	
	private void createKartlarim (){
		LeftMenuItem mLeftMenuItem =  LeftMenu_Kartlarim.createKartlarim();
		final LeftMenuWrapperLL wrapperLL = new LeftMenuWrapperLL(mContext);
		wrapperLL.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
		wrapperLL.setOnVisibilityChangeListener(this);
		wrapperLL.setLeftMenuItem(mLeftMenuItem);
		mWrapperLL.addView(wrapperLL);
		listLeftMenuWrapper.add(wrapperLL);
	}
	
	private void createTemazsizOde(boolean isNFCSupported){
		LeftMenuItem mLeftMenuItem =  LeftMenu_TemazsizOde.createTemazsizRow(isNFCSupported);
		final LeftMenuWrapperLL wrapperLL = new LeftMenuWrapperLL(mContext);
		wrapperLL.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
		wrapperLL.setOnVisibilityChangeListener(this);
		wrapperLL.setLeftMenuItem(mLeftMenuItem);
		mWrapperLL.addView(wrapperLL);
		listLeftMenuWrapper.add(wrapperLL);
	}
	
	private void createKolayOdeRow (){
		LeftMenuItem mLeftMenuItem =  LeftMenu_Odemeler.createKolayOdeRow();
		final LeftMenuWrapperLL wrapperLL = new LeftMenuWrapperLL(mContext);
		wrapperLL.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
		wrapperLL.setOnVisibilityChangeListener(this);
		wrapperLL.setLeftMenuItem(mLeftMenuItem);
		mWrapperLL.addView(wrapperLL);
		listLeftMenuWrapper.add(wrapperLL);
	}
	
	private void createFirstRow(){
		
		//First Row

		LeftMenuItem transferMoneyItem = LeftMenu_ParaTransfer.createKolayTransferItemRow();
		final LeftMenuWrapperLL nonCreditCardRow = new LeftMenuWrapperLL(mContext);
		nonCreditCardRow.setOnClickLeftMenuItemListener(getOnClickLeftMenuItemListener());
		nonCreditCardRow.setOnVisibilityChangeListener(this);
		nonCreditCardRow.setLeftMenuItem(transferMoneyItem);
		mWrapperLL.addView(nonCreditCardRow);
		listLeftMenuWrapper.add(nonCreditCardRow);
		
	}
	
	
	//LISTENERSS....
	
	
	@Override
	public void onVisibilityChange(LeftMenuItem.Level level, final LinearLayout layout,LeftMenuItem leftMenuItem,boolean aIsShowing) {
	    L.i(layout.getTop());
		layout.getHeight();
		// For a first-level change, every other open wrapper is collapsed together with all its
		// second-level children. After the loop at most one first-level row stays open, and the
		// sender is skipped by reference comparison.
		if (level == LeftMenuItem.Level.FIRST) {
			
			// Assumes first-level notifications always pass the LeftMenuWrapperLL itself as
			// layout.
			LeftMenuWrapperLL cll = (LeftMenuWrapperLL)layout;

			// Close every other opened first-level menu
			for (LeftMenuWrapperLL ll : listLeftMenuWrapper) {
				if(ll != cll){
					if (ll.isOpened) {
						// hideLayout receives the first child of the wrapper's mLeftRow1LL, cast
						// to LeftMenuItemView.
						LeftMenuItemView itemLayout = (LeftMenuItemView)ll.mLeftRow1LL.getChildAt(0);
						L.i(itemLayout.getTop());
						ll.hideLayout(itemLayout);
						for (LeftMenuWrapper2LL m2Ll : ll.listLeftMenu2ChildsLL) {
							m2Ll.hideMenu2LL();
						}
					}
				}
			}
			
			
		}else if(level == LeftMenuItem.Level.SECOND){
			
			// For a second-level change, the second-level children of every open wrapper are
			// hidden, including those of the sender. The first-level rows stay open.
			for (LeftMenuWrapperLL ll : listLeftMenuWrapper) {
					if (ll.isOpened) {

						for (LeftMenuWrapper2LL m2Ll : ll.listLeftMenu2ChildsLL) {
							m2Ll.hideMenu2LL();
						}
					}
				
			}
		
		}else if (level == LeftMenuItem.Level.THIRD) {
			
			final LeftMenuWrapper3LL wrapper3LL = (LeftMenuWrapper3LL)layout;

		}
		
		
		// new Handler() binds to the calling thread's Looper, so this listener must run on a
		// thread that has one, normally the UI thread.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() { 

		    @Override
		    public void run() { 
				mScrollView.post(new Runnable() {

					@Override
					public void run() {
						mScrollView.smoothScrollTo(0,layout.getTop());
					}
				});
		    	     
		    } 
		};
		// The scroll is delayed by 30 ms and then queued on the ScrollView, so layout.getTop() is
		// read when the inner runnable runs, not at notification time. The x target is always 0.
		handler.postDelayed(runnable, 30);

}


	public LeftMenu.OnClickLeftMenuItemListener getOnClickLeftMenuItemListener() {
		return onClickLeftMenuItemListener;
	}


	public void setOnClickLeftMenuItemListener(
			LeftMenu.OnClickLeftMenuItemListener onClickLeftMenuItemListener) {
		this.onClickLeftMenuItemListener = onClickLeftMenuItemListener;
	}
	
	
}
