/*
 * Builds the left sliding menu and fills its item list. initSlidingMenuOptions creates the
 * SlidingMenu with its layout, offset and transformers, wires the login, home and title clicks and
 * sets translated labels. initMenu must then be called with that menu to build the items through
 * THelperLeftMenu. mMavManager is static, so a manager passed once to the four-argument initMenu
 * is shared by every later call.
 */
package com.obvevex.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrolix.v2.Mav;
import com.slidingmenu.lib.SlidingMenu;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenu;
import com.obvevex.vodafonewallet.ui.sliding.THelperLeftMenu;

public final class LeftMenuHelper {
	private static Mav mMavManager;
	
	public static SlidingMenu initSlidingMenuOptions(Activity activity, View.OnClickListener loginClickListener,
			View.OnClickListener titleClickListener) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float density = activity.getResources().getDisplayMetrics().density;
		// Screen width in dp: 1080 px at density 3.0 gives 360 dp, slidingDp 310 and an offset of
		// 50 dp. With 411.4 dp the int cast gives 361 and 50.4 dp, so the offset is at least 50
		// and under 51 dp.
		float dpWidth = outMetrics.widthPixels / density;
		int slidingDp = (int) dpWidth - 50;
		final int rightWitdh = UIHelper.dpToPx(dpWidth - slidingDp);
		
		SlidingMenu slidingMenu = new SlidingMenu(activity, SlidingMenu.LEFT);
		slidingMenu.setBackgroundResource(R.drawable.bg_leftmenu);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setSlidingEnabled(true);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setBehindOffset(rightWitdh);
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setFadeDegree(0f);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setFadeMode(2);
		slidingMenu.setMenu(R.layout.wallet_left_menu);
		
		slidingMenu.setBehindCanvasTransformer(new TCanvasTransformerBuilder().getDefault(true));
		slidingMenu.setAboveCanvasTransformer(new TCanvasTransformerBuilder().getDefault(false));
		
		// The login text and the home row share loginClickListener, so it must check the view id
		// if they need different actions.
		slidingMenu.findViewById(R.id.walletLeftLoginTV).setOnClickListener(loginClickListener);
		slidingMenu.findViewById(R.id.ll_left_menu_home).setOnClickListener(loginClickListener);
		slidingMenu.findViewById(R.id.walletLeftTitleLL).setOnClickListener(titleClickListener);
		
		((TextView) slidingMenu.findViewById(R.id.walletLeftLoginTV)).setText(AppData.getWord("leftMenu_login_title"));
		((TextView) slidingMenu.findViewById(R.id.tv_left_menu_homepage)).setText(AppData
				.getWord("leftMenu_header_homePage"));
		
		return slidingMenu;
	}
	
	public static void initMenu(Activity activity, SlidingMenu slidingMenu,
			LeftMenu.OnClickLeftMenuItemListener leftMenuItemListener) {
		// These ids live in R.layout.wallet_left_menu, which initSlidingMenuOptions sets, so
		// slidingMenu must come from there.
		LinearLayout ly = (LinearLayout) slidingMenu.findViewById(R.id.walletLeftLL);
		ScrollView sv = (ScrollView) slidingMenu.findViewById(R.id.walletLeftSV);
		THelperLeftMenu menuHelper = new THelperLeftMenu(activity, ly, sv);
		menuHelper.setOnClickLeftMenuItemListener(leftMenuItemListener);
		
		// Once set, mMavManager is never cleared here, so three-argument calls after a
		// four-argument one also take this branch.
		if (mMavManager != null) {
			mMavManager.setLanguage(getMavLanguage());
			menuHelper.createLeftMenu(true);
		} else {
			menuHelper.createLeftMenu(false);
		}
	}
	
	public static void initMenu(Activity activity, SlidingMenu slidingMenu,
			LeftMenu.OnClickLeftMenuItemListener leftMenuItemListener, Mav mavManager) {
		mMavManager = mavManager;
		initMenu(activity, slidingMenu, leftMenuItemListener);
	}
	
	private static String getMavLanguage() {
		// Reloads the language before reading it; "0" maps to "tr" and any other value to "en".
		AppFunctions.loadLanguage();
		boolean isLanguageTurkish = WalletApp.getAppData().appLanguage.equalsIgnoreCase("0");
		return isLanguageTurkish ? "tr" : "en";
	}
}
