/*
 * Robolectric tests that drive the PIN change and logout jobs through the UI, the way a user
 * would. Each test signs in with a returning user on the AppHost, then reaches the job by tapping
 * a left-menu row. The helpers type whole entries into the change-PIN fragment and read and
 * dismiss dialogs. Between UI actions, host.runUntil advances the app, either until a condition
 * holds or for a fixed time. A new AppHost is built before every test, so the tests share no host.
 */
package com.obvevex.vodafonewallet.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenu;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapper2LL;

/** The account jobs of the left menu's "other" group: change PIN (503) and logout (509). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Each number constant is paired with the GUID that the test passes to AppHost.returningUser
	 * before signing in.
	 */
	private static final String AYSE = "5321112233", AYSE_GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301";
	/** Only the PIN change test signs in with this one. */
	private static final String ELIF = "5361112233", ELIF_GUID = "5d1e8a4c-2b7f-4c3e-9a61-7f0b2c4d6e81";

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/** Old, new and repeated PIN change the PIN on the server; the next login takes the new one. */
	@Test
	public void changePin() throws Exception {
		// Signs in with a different network number from the other tests, so the PIN change does
		// not touch the PIN they rely on.
		host.backend.setNetworkMsisdn(ELIF);
		try {
			AppHost.returningUser(ELIF_GUID);
			MainActivity main = host.signIn(host.home(), "975310");
			ChangePasswordFragment change = openChangePin(main);
			// Each type call is one complete entry, so these three calls give the current PIN, the
			// new PIN and the repeated new PIN.
			type(change, "975310");
			type(change, "468024");
			type(change, "468024");
			host.runUntil(15000, new Callable<Boolean>() {
				public Boolean call() {
					return AppHost.latestDialog() != null && AppHost.latestDialog().findViewById(R.id.customInfoDialogButton1) != null;
				}
			});
			assertTrue(AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("[Your PIN has been changed.]"));
			// Gives the app time to leave the change screen after the success dialog, before the
			// frame is checked for HomeFragment.
			host.runUntil(1000, null);
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof HomeFragment);

			// Signing in again with the new PIN opens a fresh MainActivity, which shows the server
			// now accepts the new PIN.
			MainActivity next = host.signIn(host.home(), "468024");
			assertNotSame(main, next);
			assertTrue(WalletApp.getAppData().isUserLoggedIn());
		} finally {
			// Runs even when an assertion fails, and puts back the number the other tests use.
			host.backend.setNetworkMsisdn(AYSE);
		}
	}

	/** The PIN change checks: short current PIN, consecutive new PIN, repeat not matching, and a wrong current PIN from the server. */
	@Test
	public void changePinChecks() throws Exception {
		AppHost.returningUser(AYSE_GUID);
		MainActivity main = host.signIn(host.home(), "135790");
		ChangePasswordFragment change = openChangePin(main);
		// Only four digits are entered for the current PIN, so the check fails on the device
		// before the new-PIN step.
		type(change, "1357");
		assertEquals(AppData.getWord("sifremidegistir_lbl_eskiMpinHatali"), alert());
		ok();
		type(change, "975310");
		// The new PIN is a run of consecutive digits, which raises the consecutive-PIN warning.
		type(change, "123456");
		assertEquals(AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), alert());
		ok();
		type(change, "468024");
		type(change, "468025");
		assertEquals(AppData.getWord("sifremidegistir_lbl_sifreDogrulanamadi"), alert());
		ok();
		// After the repeat does not match, the screen goes back to step 1, so the next attempt
		// starts again from the current PIN.
		assertTrue(step(change, R.id.changePasswordStep1));
		// This user signed in with 135790, so 975310 passes the checks on the device but is
		// rejected by the server as the wrong current PIN.
		type(change, "975310");
		type(change, "468024");
		type(change, "468024");
		assertEquals("Your current PIN is wrong.", alert());
		ok();
		assertTrue(step(change, R.id.changePasswordStep1));
	}

	/** Sign out after the confirmation; the app starts again from the splash, signed out. */
	@Test
	public void logout() throws Exception {
		AppHost.returningUser(AYSE_GUID);
		final MainActivity main = host.signIn(host.home(), "135790");
		menu(main, LeftMenu.LOGOUT);
		assertEquals(AppData.getWord("ayarlar_lbl_cikisYapAciklama"), alert());
		ok();
		// Logout replaces the activity, so the wait is for a MainActivity on top that is a
		// different instance from the signed-in one.
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return host.top() instanceof MainActivity && host.top() != main;
			}
		});
		MainActivity again = (MainActivity) host.top();
		assertTrue(main.isFinishing());
		assertFalse(WalletApp.getAppData().isUserLoggedIn());
		// The left menu of the new activity shows the login title, which confirms the restart came
		// up signed out.
		assertEquals(AppData.getWord("leftMenu_login_title"), ((TextView) again.getSlideMenu().findViewById(R.id.walletLeftLoginTV)).getText().toString());
	}

	// ---------------------------------------------------------------- steps

	private ChangePasswordFragment openChangePin(MainActivity main) throws Exception {
		// The menu tap starts the fragment change, and the extra run lets it settle before the
		// frame is read. The cast fails if anything other than ChangePasswordFragment is showing.
		menu(main, LeftMenu.CHANGE_PASSWORD);
		host.runUntil(2000, null);
		return (ChangePasswordFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	/** Taps the left menu row of the item. */
	private void menu(MainActivity main, int id) throws Exception {
		// If no row has this id, row returns null and the click fails with a NullPointerException.
		LeftMenuWrapper2LL row = row(main.getSlideMenu(), id);
		row.mLeftRow1LL.performClick();
		host.runUntil(500, null);
	}

	/**
	 * Searches depth-first and returns the first LeftMenuWrapper2LL whose menu item id matches, or
	 * null if none does.
	 */
	private static LeftMenuWrapper2LL row(View v, int id) {
		if (v instanceof LeftMenuWrapper2LL && ((LeftMenuWrapper2LL) v).leftMenuItem.id == id)
			return (LeftMenuWrapper2LL) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				LeftMenuWrapper2LL r = row(((ViewGroup) v).getChildAt(i), id);
				if (r != null)
					return r;
			}
		return null;
	}

	private static boolean step(ChangePasswordFragment f, int id) {
		// Tells which step of the change screen is showing, by whether its container is visible.
		return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Sends one numpad element per character, using the character minus '0' as its index, then
	 * element 10 to end the entry. A non-digit character yields an index outside 0 to 9.
	 */
	private static void type(ChangePasswordFragment screen, String digits) {
		for (char c : digits.toCharArray())
			screen.onNumpadElementPressed(c - '0');
		screen.onNumpadElementPressed(10);
	}

	private String alert() throws Exception {
		// Waits up to 15 seconds for a dialog that has the positive button, so an info dialog
		// without that button is not taken for the alert.
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = AppHost.latestDialog();
				return d != null && d.findViewById(R.id.customDialogPositiveBtn) != null;
			}
		});
		return ((TextView) AppHost.latestDialog().findViewById(R.id.customDialogTV)).getText().toString();
	}

	/**
	 * Taps the alert's positive button, then runs briefly so the dialog is gone before the next
	 * entry.
	 */
	private void ok() throws Exception {
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(300, null);
	}
}
