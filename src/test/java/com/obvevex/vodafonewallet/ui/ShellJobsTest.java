/*
 * Robolectric tests that drive the home screen's own jobs end to end through AppHost and check
 * which activity or fragment ends on top, what dialogs say and what the shared app data holds.
 * Each test builds a fresh AppHost, reaches MainActivity with home(), and taps left-menu rows
 * found by walking the static MainActivity.mSlidingMenu view tree, so the menu must be opened
 * first. Asynchronous work is stepped with host.runUntil, given a millisecond limit and a
 * condition, or null where the test only lets time pass. Dialog content is read through
 * AppHost.latestDialog and AppHost.texts, whose bracketed strings the assertions compare.
 */
package com.obvevex.vodafonewallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import com.google.android.gcm.GCMRegistrar;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.GCMIntentService;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.HistoryCepNakitMoneyTransferFragment;
import com.obvevex.vodafonewallet.ui.login.LoginFragment;
import com.obvevex.vodafonewallet.ui.login.SignInActivity;
import com.obvevex.vodafonewallet.ui.moneytransfers.SendMoneyFragment;
import com.obvevex.vodafonewallet.ui.other.AboutFragment;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItem;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapper2LL;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapperLL;

/** The home shell's own jobs, each from the left menu: menu, language, share, about; session expiry; the app's push. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	@Test
	public void leftMenuOpensClosesExpandsAndAsksForLogin() throws Exception {
		AppHost host = new AppHost();
		final MainActivity main = host.home();
		// The menu icon sits in the action bar's custom view, not in the activity layout, so it is
		// looked up there.
		View menuIcon = main.getSupportActionBar().getCustomView().findViewById(R.id.actionBarVfLeftMenuIV);
		menuIcon.performClick();
		assertTrue(MainActivity.mSlidingMenu.isMenuShowing());
		// The five bracketed labels are the top-level groups in their order on screen.
		assertEquals("[Money Transfer][Payments][Contactless Payment][My Cards][Other]", AppHost.texts(MainActivity.mSlidingMenu.findViewById(R.id.walletLeftLL)));

		// Expanding one group and then another checks that opening group 501 collapses group 100's
		// second row, so only one group's items show at a time.
		click(100);
		assertEquals(View.VISIBLE, group(100).mLeftRow2LL.getVisibility());
		click(501);
		assertEquals(View.GONE, group(100).mLeftRow2LL.getVisibility());
		assertEquals("[Language][Share the App][Help][About]", AppHost.texts(group(501).mLeftRow2LL));
		assertNull(find(MainActivity.mSlidingMenu, 302)); // no secure element: no NFC payment
		// A second tap on the same icon toggles the menu closed.
		menuIcon.performClick();
		assertFalse(MainActivity.mSlidingMenu.isMenuShowing());

		// 301 works logged out: no login prompt
		menuIcon.performClick();
		click(300);
		click(301);
		// Half a second lets any login prompt appear before loginPrompt looks for it.
		host.runUntil(500, null);
		assertFalse(loginPrompt());

		// an item behind the login: the prompt, whose OK opens the sign-in
		menuIcon.performClick();
		click(100);
		click(102);
		assertTrue(loginPrompt());
		// The prompt's positive button is the path from a guarded item to the sign-in.
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		// Waits until main is no longer the top activity, which the sign-in or its agreement
		// screen replaces.
		host.runUntil(15000, () -> host.top() != main);
		assertTrue(host.started.get(host.started.size() - 1).get() instanceof SignInActivity
				|| host.started.get(host.started.size() - 2).get() instanceof SignInActivity); // it may open the agreement at once
	}

	@Test
	public void menuItemChosenBeforeLoginOpensAfterIt() throws Exception {
		AppHost host = new AppHost();
		// A stored returning user lets the PIN entry below sign in rather than register.
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.home();
		main.toggleSlidingMenu();
		click(100);
		click(102);
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		SignInActivity signIn = host.runUntilTop(SignInActivity.class);
		// A short run lets the sign-in screen attach its LoginFragment before the fragment lookup.
		host.runUntil(1000, null);
		LoginFragment login = (LoginFragment) signIn.getSupportFragmentManager().findFragmentById(R.id.sign_in_main_container);
		// c - '0' turns each character into its digit, so '1' becomes 1 and "135790" presses 1, 3,
		// 5, 7, 9, 0.
		for (char c : "135790".toCharArray())
			login.onNumpadElementPressed(c - '0');
		// The value 10, outside the digit range 0 to 9, follows the six digits; the wait below
		// expects it to submit the PIN.
		login.onNumpadElementPressed(10);
		// Item 102, chosen before signing in, must open by itself once main is back on top.
		host.runUntil(15000, () -> host.top() == main && top(main) instanceof SendMoneyFragment);
		assertTrue(WalletApp.getAppData().isUserLoggedIn());
		assertTrue(top(main) instanceof SendMoneyFragment);
	}

	@Test
	public void languageChangesTheTextsAndHoldsAtTheNextStart() throws Exception {
		AppHost host = new AppHost();
		final MainActivity main = host.home();
		main.toggleSlidingMenu();
		click(501);
		click(502);
		Dialog languages = AppHost.latestDialog();
		assertEquals("[Türkçe][English]", AppHost.texts(languages.getWindow().getDecorView()));
		// The first button of the language dialog is the Turkish choice, whose stored code is "0".
		languages.findViewById(R.id.customSettingsDialogButton1).performClick();
		host.runUntil(15000, () -> "0".equals(WalletApp.getAppData().appLanguage));
		// The extra half second lets the menu and home texts redraw in the new language.
		host.runUntil(500, null);
		assertEquals("Giriş Yap", text(MainActivity.mSlidingMenu.findViewById(R.id.walletLeftLoginTV)));
		assertTrue(AppHost.texts(main.findViewById(R.id.frame_main)).contains("[Kredi kartlarınızı cüzdana ekleyin.]"));

		// Finishing main and launching again starts a new MainActivity, so the checks below show
		// the language was stored, not just held in the old screen.
		main.finish();
		host.launch();
		host.runUntil(15000, () -> host.top() instanceof MainActivity && host.top() != main);
		MainActivity again = (MainActivity) host.top();
		host.runUntil(500, null);
		assertEquals("0", WalletApp.getAppData().appLanguage);
		assertEquals("Giriş Yap", text(MainActivity.mSlidingMenu.findViewById(R.id.walletLeftLoginTV)));
		assertTrue(AppHost.texts(again.findViewById(R.id.frame_main)).contains("[Kredi kartlarınızı cüzdana ekleyin.]"));
	}

	@Test
	public void shareOpensTheNetworksAppOrItsSharePage() throws Exception {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// The package is installed before the host starts, so the share dialog finds that
		// network's app and hands the text to it directly.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		AppHost host = new AppHost();
		MainActivity main = host.home();
		main.toggleSlidingMenu();
		click(501);
		click(504);
		Dialog share = AppHost.latestDialog();
		assertEquals("[Share on Facebook][Share on Twitter]", AppHost.texts(share.getWindow().getDecorView()));
		// host.outside collects the intents the app sends out of itself; one is expected for the
		// first choice.
		share.findViewById(R.id.customSettingsDialogButton1).performClick();
		host.runUntil(1000, () -> host.outside.size() == 1);
		Intent send = host.outside.get(0);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.facebook.katana", send.getPackage());
		assertEquals("Try the wallet app! http://127.0.0.1/app", send.getStringExtra(Intent.EXTRA_TEXT));

		main.toggleSlidingMenu();
		// Group 501 is still expanded from the first share, so only the item row is tapped.
		click(504);
		AppHost.latestDialog().findViewById(R.id.customSettingsDialogButton2).performClick();
		host.runUntil(1000, () -> host.outside.size() == 2);
		// With no app installed for the second network, a web page opens instead; the shared text
		// goes in its query percent-encoded, spaces as %20, ':' as %3A and '/' as %2F.
		assertEquals("https://twitter.com/intent/tweet?text=Try%20the%20wallet%20app!%20http%3A%2F%2F127.0.0.1%2Fapp",
				host.outside.get(1).getDataString());
	}

	@Test
	public void aboutShowsTheVersionAndTheText() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.home();
		main.toggleSlidingMenu();
		click(501);
		click(508);
		host.runUntil(500, null);
		assertTrue(top(main) instanceof AboutFragment);
		// Choosing an item also closes the menu.
		assertFalse(MainActivity.mSlidingMenu.isMenuShowing());
		assertEquals("v. 1.0", text(main.findViewById(R.id.infoVersionText)));
		assertEquals(com.obvevex.vodafonewallet.app.AppData.getWord("info_lbl_aciklama"), text(main.findViewById(R.id.infoDescText)));
		// This guards against the equality above passing with two empty strings.
		assertFalse(text(main.findViewById(R.id.infoDescText)).isEmpty());
	}

	@Test
	public void sessionTheServerDoesNotKnowRestartsFromTheSplash() throws Exception {
		AppHost host = new AppHost();
		final MainActivity main = host.home();
		// a session cookie the server does not hold, as after a server restart
		WalletApp.getAppData().aspNetSeesionId = "0123456789abcdefghijklmn";
		main.toggleSlidingMenu();
		click(501);
		click(502);
		// Choosing a language sends a request, which meets the unknown session.
		AppHost.latestDialog().findViewById(R.id.customSettingsDialogButton1).performClick();
		host.runUntil(15000, () -> AppHost.latestDialog() != null && AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("[OK]"));
		Dialog expired = AppHost.latestDialog();
		// told in the language the request asked for
		assertTrue(AppHost.texts(expired.getWindow().getDecorView()).contains("[Oturumunuz sona erdi, lütfen tekrar giriş yapın.][OK]"));
		expired.findViewById(R.id.customDialogPositiveBtn).performClick();
		// OK restarts from the splash, and a new MainActivity must replace the old one.
		host.runUntil(15000, () -> host.top() instanceof MainActivity && host.top() != main);
		assertTrue(main.isFinishing());
		int splashes = 0;
		for (ActivityController<?> c : host.started)
			if (c.get() instanceof SplashActivity)
				splashes++;
		// Two splashes: the first launch and the restart.
		assertEquals(2, splashes);
		assertFalse("0123456789abcdefghijklmn".equals(WalletApp.getAppData().aspNetSeesionId));
		// The stored language is still "1", the value the first start sets, as the change never
		// completed on the server.
		assertEquals("1", WalletApp.getAppData().appLanguage);
		assertTrue(top((MainActivity) host.top()) instanceof HomeFragment);
	}

	/** The app's own push: a new registration token saved; in the background a notification whose tap opens the screen of its code; in front an alert whose Show does; without a code, an alert alone. */
	@Test
	public void pushOpensItsScreenFromTheNotificationOrFromTheAlertInFront() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.home();
		Application app = RuntimeEnvironment.getApplication();
		AppHost.deliverPushRegistration();
		// The registration token is stored under "gcmToken" in the FILE_GCM_TOKEN preferences and
		// must equal the GCM client's id.
		assertEquals(GCMRegistrar.getRegistrationId(app), app.getSharedPreferences(AppFunctions.FILE_GCM_TOKEN, 0).getString("gcmToken", null));
		host.signIn(main, "135790");

		// in the background: the host stops the home screen, and delivers the tapped notification's
		// intent to it (SINGLE_TOP) as the system does
		ActivityController<?> home = host.controllerOf(main);
		// Pausing and stopping the home screen puts the app in the background, where a push
		// becomes a notification instead of an alert.
		home.pause().stop();
		// Each text holds two parts split by '|'; the English part after it is what shows here.
		push("0", "Para isteği|A money request");
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("A money request", shown.extras.getString(Notification.EXTRA_TEXT));
		shown.contentIntent.send();
		// Idling the main looper lets the sent PendingIntent record its activity start before the
		// host reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// The recorded intent is delivered to the existing screen with newIntent, then resumed, as
		// for a SINGLE_TOP activity.
		home.restart().newIntent(shadowOf(app).getNextStartedActivity()).resume();
		assertTrue("notifications open", host.runUntil(15000, () -> top(main) instanceof NotificationsFragment));

		// With the screen in front, the next push shows as an alert in the app.
		push("1", "Para geldi|Money received");
		assertTrue("the alert", host.runUntil(5000, () -> AppHost.latestDialog() != null
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("[Money received]")));
		View show = AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn);
		assertEquals("Show", text(show));
		show.performClick();
		assertTrue("card history open", host.runUntil(15000, () -> top(main) instanceof HistoryCepNakitMoneyTransferFragment));
		// Still one notification: a push in front posts none.
		assertEquals(1, notifications.size());

		// a push without a code: its alert shows all the same, and Show opens no screen
		push(null, "Haber|News");
		assertTrue("the alert without a code", host.runUntil(5000, () -> AppHost.latestDialog() != null
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("[News]")));
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		// A push without a code leaves the screen that was on top.
		assertTrue(top(main) instanceof HistoryCepNakitMoneyTransferFragment);
	}

	/** The app's push as the push service hands it to the app's GCM service. */
	private static void push(String code, String message) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("pushCode", code);
		push.putExtra("contentTitle", "Cüzdan|Wallet");
		push.putExtra("message", message);
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
	}

	private static Fragment top(MainActivity main) {
		// The fragment currently in frame_main, which the tests take as the screen on top.
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	private static boolean loginPrompt() {
		// The latest dialog can be an older one already dealt with, so its text, not its presence,
		// decides.
		Dialog d = AppHost.latestDialog();
		return d != null && AppHost.texts(d.getWindow().getDecorView()).contains("[Please sign in first.]");
	}

	/** Taps the menu row of the item with this id, as the user does. */
	private static void click(int id) {
		View row = find(MainActivity.mSlidingMenu, id);
		// Fails with the id in the message when no menu row carries it.
		assertNotNull("menu item " + id, row);
		row.performClick();
	}

	/**
	 * Climbs from the item's row to its enclosing group wrapper; the id must be in the menu, as a
	 * null from find ends in a NullPointerException.
	 */
	private static LeftMenuWrapperLL group(int id) {
		View v = find(MainActivity.mSlidingMenu, id);
		while (!(v instanceof LeftMenuWrapperLL))
			v = (View) v.getParent();
		return (LeftMenuWrapperLL) v;
	}

	/**
	 * Depth-first search in child order; the first wrapper whose LeftMenuItem has the id gives its
	 * first row, the one a user taps.
	 */
	private static View find(View v, int id) {
		LeftMenuItem item = v instanceof LeftMenuWrapperLL ? ((LeftMenuWrapperLL) v).leftMenuItem
				: v instanceof LeftMenuWrapper2LL ? ((LeftMenuWrapper2LL) v).leftMenuItem : null;
		if (item != null && item.id == id)
			return v instanceof LeftMenuWrapperLL ? ((LeftMenuWrapperLL) v).mLeftRow1LL : ((LeftMenuWrapper2LL) v).mLeftRow1LL;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String text(View v) {
		// The view must be a TextView, or the cast fails.
		return ((TextView) v).getText().toString();
	}
}
