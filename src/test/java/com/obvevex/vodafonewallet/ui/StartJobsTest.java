/*
 * Robolectric tests of the start sequence: launch, the splash's init request and language choice,
 * the location prompt, the quick tour on a first start, and home. Each test drives a fresh
 * AppHost, changes the environment through shadows or host.backend parameters, then waits for a
 * dialog or top activity and checks stored app data and preferences. Backend parameters are
 * restored in finally blocks so later launches in the same test see the defaults again. waitDialog
 * tells a new dialog from an older one still reported by AppHost.latestDialog.
 */
package com.obvevex.vodafonewallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.concurrent.Callable;

import com.google.android.gcm.GCMRegistrar;
import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourActivity;

/** The start: launcher → splash (init codes, language) → location prompt → quick tour on the first start → home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The application context, whose shared preferences the assertions read and seed.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartGoesThroughTheTourAndTheNextStraightHome() throws Exception {
		AppHost host = new AppHost();
		// launch returns the splash; its glow view shows the splash layout is in place.
		assertNotNull(host.launch().findViewById(R.id.iv_splash_glow));
		// A first start passes through the quick tour, left here by its skip button.
		host.runUntilTop(QuickTourActivity.class).findViewById(R.id.tv_quicktour_skip).performClick();
		MainActivity main = host.runUntilTop(MainActivity.class);

		AppData data = WalletApp.getAppData();
		assertEquals("1", data.appLanguage);
		assertFalse(data.aspNetSeesionId.isEmpty());
		assertFalse(data.initResult.currencyList.isEmpty());
		assertFalse(data.initResult.paymentLimitList.isEmpty());
		// These values come from the splash's init request: language, session cookie, currency and
		// limit lists, and location on by default.
		assertTrue(data.isGPSEnabled);
		assertNotNull(main.getSupportActionBar().getCustomView().findViewById(R.id.actionBarVfLeftMenuIV));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof HomeFragment);
		assertEquals("Sign In", text(MainActivity.mSlidingMenu.findViewById(R.id.walletLeftLoginTV)));
		assertTrue(AppHost.texts(main.findViewById(R.id.frame_main)).contains("[Add your credit cards to the wallet.]"));

		// back on home asks before leaving
		main.onBackPressed();
		// The positive button of the leave dialog confirms, and main then finishes.
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(2000, null);
		assertTrue(main.isFinishing());

		host.launch();
		MainActivity again = host.runUntilTop(MainActivity.class);
		assertNotSame(main, again);
		int tours = 0;
		for (ActivityController<?> c : host.started)
			if (c.get() instanceof QuickTourActivity)
				tours++;
		// Only one tour in both starts: the second goes straight to home.
		assertEquals(1, tours);
		// the registration the GCM client made at the first start is taken at the second
		assertEquals(GCMRegistrar.getRegistrationId(app), data.gcmToken);
		// The token is also kept in the FILE_GCM_TOKEN preferences under "gcmToken".
		assertEquals(data.gcmToken, app.getSharedPreferences(AppFunctions.FILE_GCM_TOKEN, 0).getString("gcmToken", null));
	}

	@Test
	@Config(qualifiers = "tr")
	public void turkishDeviceStartsInTurkish() throws Exception {
		AppHost host = new AppHost();
		host.home();
		assertEquals("0", WalletApp.getAppData().appLanguage);
		assertEquals("Giriş Yap", text(MainActivity.mSlidingMenu.findViewById(R.id.walletLeftLoginTV)));
	}

	@Test
	public void locationOffAsksAndGoesOnFromTheSettingsOrContinue() throws Exception {
		// Location is off before the host starts, so the splash finds it off.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		AppHost host = new AppHost();
		// Marking the first start as past keeps the tour out of the path from the prompt to home.
		app.getSharedPreferences(SplashActivity.FIRST_START_KEY, 0).edit().putBoolean(SplashActivity.FIRST_START_KEY, false).commit();

		SplashActivity splash = host.launch();
		host.runUntil(15000, () -> AppHost.latestDialog() != null);
		Dialog prompt = AppHost.latestDialog();
		assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("[Location services are off. Turn them on?]"));
		prompt.findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(1000, null);
		Intent settings = host.outside.get(host.outside.size() - 1);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// the user comes back from the system's settings
		shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(host.runUntilTop(MainActivity.class) != null);
		// Location was never turned on, so the flag stays false.
		assertFalse(WalletApp.getAppData().isGPSEnabled);

		host.launch();
		// The second launch raises a fresh prompt, not the one already answered.
		host.runUntil(15000, () -> AppHost.latestDialog() != null && AppHost.latestDialog() != prompt);
		// The negative button continues without settings.
		AppHost.latestDialog().findViewById(R.id.customDialogNegativeBtn).performClick();
		MainActivity main = host.runUntilTop(MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof HomeFragment);
	}

	@Test
	public void initCodesUpdateAndResetAndNoNetwork() throws Exception {
		AppHost host = new AppHost();
		// no network: the splash tells so and ends
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The current network info is kept so it can be restored after the offline case.
		NetworkInfo mobile = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		SplashActivity offline = host.launch();
		// A null in waitDialog accepts any dialog, as none has shown yet in this test.
		Dialog none = waitDialog(host, null);
		assertTrue(AppHost.texts(none.getWindow().getDecorView()).contains("[Please check your internet connection.]"));
		none.findViewById(R.id.customDialogPositiveBtn).performClick();
		// The offline dialog's OK ends the splash.
		assertTrue(offline.isFinishing());
		network.setActiveNetworkInfo(mobile);

		// 12: a version below the server's minimum must update: OK opens the update page, the app ends
		String old = host.backend.setParam("version.min", "9.0");
		try {
			SplashActivity splash = host.launch();
			// Passing the offline dialog makes the wait hold out for the new one.
			Dialog d = waitDialog(host, none);
			assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("[Please install the new version of the app.][OK]"));
			d.findViewById(R.id.customDialogPositiveBtn).performClick();
			host.runUntil(1000, null);
			assertTrue(splash.isFinishing());
			// OK sends the user out to the update page, recorded as the last outside intent.
			assertTrue(host.outside.get(host.outside.size() - 1).getDataString().endsWith("/update"));
		} finally {
			host.backend.setParam("version.min", old);
		}
		// 73: an older version may go on: No continues to home
		old = host.backend.setParam("version.latest", "9.0");
		Dialog update;
		try {
			// The dialog showing before this launch is kept so the wait skips it.
			Dialog before = AppHost.latestDialog();
			host.launch();
			update = waitDialog(host, before);
			assertTrue(AppHost.texts(update.getWindow().getDecorView()).contains("[A new version of the app is out. Update now?][No][Yes]"));
			update.findViewById(R.id.customDialogNegativeBtn).performClick();
			// No earlier launch in this test reached home, and the tour still shows before it.
			host.runUntilTop(QuickTourActivity.class).findViewById(R.id.tv_quicktour_skip).performClick();
			host.runUntilTop(MainActivity.class);
		} finally {
			host.backend.setParam("version.latest", old);
		}
		// 44: key info the server never gave: the GCM token and the GUID are dropped, the app goes on
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		WalletApp.getAppData().KAT = "a-key-from-elsewhere";
		// Stores key info the server never issued, so the next start is refused.
		AppFunctions.saveKInfo();
		host.launch();
		Dialog reset = waitDialog(host, update);
		assertTrue(AppHost.texts(reset.getWindow().getDecorView()).contains("[This device is not registered, please register again.]"));
		// While the dialog shows, the token is still stored; it is dropped only on OK.
		assertFalse(app.getSharedPreferences(AppFunctions.FILE_GCM_TOKEN, 0).getAll().isEmpty());
		reset.findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntilTop(MainActivity.class);
		assertTrue(app.getSharedPreferences(AppFunctions.FILE_GCM_TOKEN, 0).getAll().isEmpty());
		assertTrue(app.getSharedPreferences(AppFunctions.FILE_G, 0).getAll().isEmpty());
		// After OK, both the token and the FILE_G preferences are empty and the GUID is an empty
		// string.
		assertEquals("", WalletApp.getAppData().GUID);
	}

	/**
	 * Waits for a dialog other than not; if none comes in time, whatever AppHost.latestDialog
	 * holds is returned, possibly not itself or null.
	 */
	private static Dialog waitDialog(AppHost host, final Dialog not) throws Exception {
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.latestDialog() != null && AppHost.latestDialog() != not;
			}
		});
		return AppHost.latestDialog();
	}

	private static String text(Object v) {
		// Takes an Object so any lookup result can be passed; it must be a TextView.
		return ((TextView) v).getText().toString();
	}
}
