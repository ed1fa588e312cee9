/*
 * Runs each sign-in path from MainActivity's login prompt: openSignIn answers the prompt, then
 * waits for either AgreementActivity or a fragment in SignInActivity's container, which fragment()
 * reads. The active network type, the saved GUID and the accepted agreement decide which screen
 * comes up. type() feeds digits and then the action key, 10, to a screen's numpad listener as the
 * keypad would. Waits poll Callables through host.runUntil, built by topFragment, visible and
 * loggedInOn, while alert, ok and waitDialog read and close the custom dialog. Tests that switch
 * the network number put AYSE's back in finally.
 */
package com.obvevex.vodafonewallet.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;

/** The sign-in jobs, each opened from the home screen's login prompt, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	/**
	 * AYSE with AYSE_GUID is the registered user: PIN 135790 logs in and the menu shows 250 TL.
	 */
	private static final String AYSE = "5321112233", AYSE_GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301";
	/** Not registered: the first login registers it. */
	private static final String CAN = "5350001122";
	/** Has not confirmed the current contract. */
	private static final String DENIZ = "5362223344", DENIZ_GUID = "8a3f6b2d-5c4e-4f1a-b7d9-0e2c4a6b8d13";

	/**
	 * A new AppHost per test, made in setUp before any test body runs.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// AppData outlives a test: start each from a device that has not signed in
		WalletApp.getAppData().GUID = "";
		WalletApp.getAppData().tWifiOtpNumber = null;
		WalletApp.getAppData().msisdnTokenResponse = null;
	}

	/** The sign-in screen opens Wi-Fi OTP on Wi-Fi, else the agreement, the first login or the PIN login. */
	@Test
	public void signInRouting() throws Exception {
		MainActivity main = host.home();
		// Wi-Fi is set before the prompt is answered, since the screen chosen depends on the
		// network at that point.
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(openSignIn(main) instanceof WifiOtpFragment);
		back();

		network(ConnectivityManager.TYPE_MOBILE);
		openSignIn(main);
		// On mobile data with no GUID the agreement comes first; its OK button leads on to
		// FirstLoginFragment.
		assertTrue(host.top() instanceof AgreementActivity);
		host.top().findViewById(R.id.agreementFragmentOKBtn).performClick();
		host.runUntil(3000, topFragment(FirstLoginFragment.class));
		assertTrue(fragment() instanceof FirstLoginFragment);
		back();

		// With a GUID saved, the same prompt opens the PIN login instead.
		AppHost.returningUser(AYSE_GUID);
		assertTrue(openSignIn(main) instanceof LoginFragment);
		back();
		// Backing out of each screen returns to the same MainActivity with the user still signed
		// out.
		assertSame(main, host.top());
		assertFalse(WalletApp.getAppData().isUserLoggedIn());
	}

	/** A wrong PIN shows the server's message; the right one logs in and the menu shows the balance. */
	@Test
	public void pinLogin() throws Exception {
		AppHost.returningUser(AYSE_GUID);
		MainActivity main = host.home();
		LoginFragment login = (LoginFragment) openSignIn(main);
		// A wrong six-digit PIN is submitted at once, since type() ends with the action key.
		type(login, "111111");
		// Only the start is compared, as the count of tries left depends on the server.
		assertTrue(alert().startsWith("Wrong PIN. Tries left:"));
		ok();
		assertFalse(WalletApp.getAppData().isUserLoggedIn());

		type(login, "135790");
		host.runUntil(15000, loggedInOn(main));
		assertTrue(WalletApp.getAppData().isUserLoggedIn());
		// The left menu shows the balance title word, a space and the amount.
		assertEquals(AppData.getWord("anasayfa_bar_ustmenuToplamBakiyeBaslik") + " 250 TL", menu(main, R.id.walletLeftLoginTV));
		assertEquals("1", menu(main, R.id.tv_left_menu_notify)); // the waiting request
	}

	/** On Wi-Fi the number gets an SMS code, the code a number token, and the PIN login goes on with it. */
	@Test
	public void wifiOtpLogin() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		AppHost.returningUser(AYSE_GUID);
		MainActivity main = host.home();
		final WifiOtpFragment otp = (WifiOtpFragment) openSignIn(main);
		// Remember me is tapped before the number is typed, and loadRememberNumber returns AYSE's
		// number after the login.
		otp.getView().findViewById(R.id.tv_wifi_otp_remember_me).performClick();
		type(otp, AYSE);
		// Step 2 shows once the server has sent the SMS code, which lastCode then returns.
		host.runUntil(15000, visible(otp, R.id.v_wifi_otp_step2));
		type(otp, host.backend.lastCode(AYSE));
		// The accepted code leads on to LoginFragment, where the PIN finishes the login.
		host.runUntil(15000, topFragment(LoginFragment.class));
		type((LoginFragment) fragment(), "135790");
		host.runUntil(15000, loggedInOn(main));
		assertTrue(WalletApp.getAppData().isUserLoggedIn());
		assertEquals(AYSE, AppFunctions.loadRememberNumber());
		assertTrue(menu(main, R.id.walletLeftLoginTV).endsWith(" 250 TL"));
	}

	/** The Wi-Fi sign-in checks: short number, short and wrong code; a number the server does not know goes to the agreement. */
	@Test
	public void wifiOtpChecks() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = host.home();
		final WifiOtpFragment otp = (WifiOtpFragment) openSignIn(main);
		// Six digits fall short of a number, so the alert shows and nothing is sent.
		type(otp, "532111");
		assertEquals(AppData.getWord("paragonder_lbl_eksikTelefon"), alert());
		ok();
		// The four digits join the six already typed: 532111 and 2233 make 5321112233, AYSE's
		// number, so closing the alert kept the field.
		type(otp, "2233");
		host.runUntil(15000, visible(otp, R.id.v_wifi_otp_step2));
		// Three digits fall short of a code.
		type(otp, "123");
		assertEquals(AppData.getWord("firstlogin_lbl_eksikDogrulama"), alert());
		ok();
		// Picks a code sure to differ from the one sent: 111111 when the sent code is 000000, else
		// 000000.
		type(otp, host.backend.lastCode(AYSE).equals("000000") ? "111111" : "000000");
		assertEquals("The verification code is wrong.", alert());
		ok();
		// After a wrong code the same fragment stays on top with its code field emptied.
		assertTrue(fragment() == otp && ((EditText) otp.getView().findViewById(R.id.et_wifi_otp_password)).getText().length() == 0);

		otp.getView().findViewById(R.id.btn_wifi_otp_resend_sms).performClick();
		// Key 11 is pressed ten times, once for each digit of the number typed earlier, before
		// another number is typed.
		for (int i = 0; i < 10; i++)
			otp.onNumpadElementPressed(11);
		// A number the server does not know sends the flow to the agreement.
		type(otp, "5399999999");
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return host.top() instanceof AgreementActivity;
			}
		});
		host.top().findViewById(R.id.agreementFragmentOKBtn).performClick();
		host.runUntil(3000, topFragment(FirstLoginFragment.class));
		assertTrue(fragment() instanceof FirstLoginFragment);
	}

	/** A new PIN twice, the SMS code the server sent (a wrong one first, then a new code), and the device is registered. */
	@Test
	public void firstLogin() throws Exception {
		// The network reports CAN's number, which is not registered; finally restores AYSE's, the
		// number the other tests run with.
		host.backend.setNetworkMsisdn(CAN);
		try {
			// With the agreement marked accepted, openSignIn lands on FirstLoginFragment without
			// AgreementActivity.
			AppFunctions.setAgreementAcceptedStatus(RuntimeEnvironment.getApplication(), true);
			MainActivity main = host.home();
			AppHost.deliverPushRegistration();
			final FirstLoginFragment first = (FirstLoginFragment) openSignIn(main);
			// The PIN is typed twice, once on step 1 and once on step 2; the two match, so step 3
			// asks for the SMS code.
			type(first, "102938");
			type(first, "102938");
			host.runUntil(15000, visible(first, R.id.firstLoginStep3));
			String code = host.backend.lastCode(CAN);
			// The same trick as in wifiOtpChecks gives a wrong code, and the alert must follow.
			type(first, code.equals("000000") ? "111111" : "000000");
			assertEquals("The verification code is wrong.", alert());
			ok();
			// Resend asks the server for a new code; the wait ends when the code field shows
			// again.
			first.getView().findViewById(R.id.resendSMSButton).performClick();
			host.runUntil(15000, visible(first, R.id.firstLoginSMSCodeET));
			// The step 3 view is held here so its background can still be checked after the login
			// takes SignInActivity off the top.
			View step3 = first.getView().findViewById(R.id.firstLoginStep3State3TV);
			type(first, host.backend.lastCode(CAN));
			host.runUntil(15000, loggedInOn(main));
			assertTrue(WalletApp.getAppData().isUserLoggedIn());
			// getCreatedFromResId gives the drawable the background was built from; the success
			// icon marks step 3 done.
			assertEquals(R.drawable.icon_step_success, shadowOf(step3.getBackground()).getCreatedFromResId());
			assertTrue(menu(main, R.id.walletLeftLoginTV).endsWith(" 20 TL"));
			// The GUID saved on registration is 36 characters, the length of a hyphenated UUID
			// string.
			assertEquals(36, WalletApp.getAppData().GUID.length());
		} finally {
			host.backend.setNetworkMsisdn(AYSE);
		}
	}

	/** The first login checks: short PIN, consecutive PIN, and the repeat not matching sends back to a cleared step 1. */
	@Test
	public void firstLoginChecks() throws Exception {
		AppFunctions.setAgreementAcceptedStatus(RuntimeEnvironment.getApplication(), true);
		MainActivity main = host.home();
		FirstLoginFragment first = (FirstLoginFragment) openSignIn(main);
		// Four digits fall short of the six the PIN needs.
		type(first, "1029");
		assertEquals(AppData.getWord("firstlogin_lbl_eksikPinGiris"), alert());
		ok();
		// 654321 runs down one digit at a time, which the consecutive-digit rule refuses.
		type(first, "654321");
		assertEquals(AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), alert());
		ok();
		// 102938 passes both rules and moves to step 2.
		type(first, "102938");
		assertTrue(visible(first, R.id.firstLoginStep2).call());
		// 102939 differs from the first PIN in its last digit, so the repeat fails and step 1
		// returns with its field cleared.
		type(first, "102939");
		assertEquals(AppData.getWord("firstlogin_lbl_hataliParola"), alert());
		ok();
		assertTrue(visible(first, R.id.firstLoginStep1).call());
		assertEquals(0, ((EditText) first.getView().findViewById(R.id.firstLoginStep1PasswordET)).getText().length());
	}

	/** The first login's PIN rule holds on step 1's forward button as on the numpad key. */
	@Test
	public void firstLoginRuleOnForwardButton() throws Exception {
		AppFunctions.setAgreementAcceptedStatus(RuntimeEnvironment.getApplication(), true);
		FirstLoginFragment first = (FirstLoginFragment) openSignIn(host.home());
		// The digits go in without key 10, so only the forward button can apply the rule here.
		for (char c : "654321".toCharArray())
			first.onNumpadElementPressed(c - '0');
		first.getView().findViewById(R.id.firstLoginStep1State2TV).performClick();
		assertEquals(AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), alert());
	}

	/** The agreement on a new device; e-mail, cancel (confirmed) goes home, accept goes on to the first login. */
	@Test
	public void agreement() throws Exception {
		final MainActivity main = host.home();
		openSignIn(main);
		AgreementActivity agreement = (AgreementActivity) host.top();
		agreement.findViewById(R.id.agreementFragmentEmailBtn).performClick();
		host.runUntil(1000, null);
		// The last intent sent outside the app carries the mail intent as its EXTRA_INTENT, as a
		// chooser does.
		Intent mail = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(AppData.getWord("sozlesme_lbl_subject"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Cancel first asks for confirmation; OK on that returns to main without accepting.
		agreement.findViewById(R.id.agreementFragmentCancelBtn).performClick();
		assertEquals(AppData.getWord("sozlesme_lbl_iptalUyari"), alert());
		ok();
		host.runUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return host.top() == main;
			}
		});
		assertSame(main, host.top());
		assertFalse(AppFunctions.isAgreementAccepted(main));

		// The agreement was not accepted, so it shows again; this time OK accepts it.
		openSignIn(main);
		host.top().findViewById(R.id.agreementFragmentOKBtn).performClick();
		host.runUntil(3000, topFragment(FirstLoginFragment.class));
		assertTrue(fragment() instanceof FirstLoginFragment);
		assertTrue(AppFunctions.isAgreementAccepted(main));
	}

	/** The agreement's back key: confirmed, it leaves the agreement for the home screen, not accepted. */
	@Test
	public void agreementBack() throws Exception {
		final MainActivity main = host.home();
		openSignIn(main);
		final AgreementActivity agreement = (AgreementActivity) host.top();
		// The back key goes through the same confirmation as the cancel button.
		agreement.onBackPressed();
		assertEquals(AppData.getWord("sozlesme_lbl_iptalUyari"), alert());
		ok();
		host.runUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return host.top() instanceof MainActivity;
			}
		});
		assertTrue(agreement.isFinishing());
		assertTrue(host.top() instanceof MainActivity);
		assertFalse(AppFunctions.isAgreementAccepted(main));
	}

	/** At login: a user who has not confirmed the current contract is shown it; accepting confirms it on the server. */
	@Test
	public void contractAtLogin() throws Exception {
		// DENIZ has not confirmed the current contract, so the PIN login shows AgreementActivity
		// before finishing.
		host.backend.setNetworkMsisdn(DENIZ);
		try {
			AppHost.returningUser(DENIZ_GUID);
			MainActivity main = host.home();
			type((LoginFragment) openSignIn(main), "864200");
			host.runUntil(15000, new Callable<Boolean>() {
				public Boolean call() {
					return host.top() instanceof AgreementActivity;
				}
			});
			host.top().findViewById(R.id.agreementFragmentOKBtn).performClick();
			host.runUntil(15000, loggedInOn(main));
			assertTrue(WalletApp.getAppData().isUserLoggedIn());
			// The login completes after the contract is accepted, with DENIZ's 45 TL in the menu.
			assertTrue(menu(main, R.id.walletLeftLoginTV).endsWith(" 45 TL"));
		} finally {
			host.backend.setNetworkMsisdn(AYSE);
		}
	}

	// ---------------------------------------------------------------- steps

	private Fragment openSignIn(MainActivity main) throws Exception {
		// doLoginQuest(false) shows the login prompt; its positive button opens the sign-in flow.
		main.doLoginQuest(false);
		waitDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		// Either the agreement on top or a fragment in the sign-in container ends the wait; in the
		// agreement case fragment() is null and so is the result.
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return host.top() instanceof AgreementActivity || fragment() != null;
			}
		});
		return fragment();
	}

	private Fragment fragment() {
		// Null whenever SignInActivity is not on top, so conditions built on it read false instead
		// of throwing.
		if (!(host.top() instanceof SignInActivity))
			return null;
		return ((SignInActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.sign_in_main_container);
	}

	private Callable<Boolean> topFragment(final Class<?> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(fragment());
			}
		};
	}

	/**
	 * Static, as it needs only the fragment; if the fragment has no view the condition throws
	 * NullPointerException.
	 */
	private static Callable<Boolean> visible(final Fragment f, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	/**
	 * Both must hold: main back on top and the app data marked logged in.
	 */
	private Callable<Boolean> loggedInOn(final MainActivity main) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return host.top() == main && WalletApp.getAppData().isUserLoggedIn();
			}
		};
	}

	private void back() throws Exception {
		// Back is pressed on whatever activity is on top, the agreement or the sign-in screen.
		host.top().onBackPressed();
		host.runUntil(1000, null);
	}

	private static void network(int type) {
		// Robolectric's ConnectivityManager shadow reports this connected NetworkInfo as active;
		// type is a ConnectivityManager TYPE_ constant.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * c - '0' maps a digit character to its key number, and 10 is the action key, so every call
	 * submits what it typed.
	 */
	private static void type(Commons.OnNumpadElementPressedListener screen, String digits) {
		for (char c : digits.toCharArray())
			screen.onNumpadElementPressed(c - '0');
		screen.onNumpadElementPressed(10);
	}

	private static String menu(MainActivity main, int id) {
		// Reads a text from the slide menu, where the balance and the notification count show.
		return ((TextView) main.getSlideMenu().findViewById(id)).getText().toString();
	}

	/** The message of the alert that is up. */
	private String alert() throws Exception {
		return ((TextView) waitDialog().findViewById(R.id.customDialogTV)).getText().toString();
	}

	private void ok() throws Exception {
		// The alert found by waitDialog is the latest dialog here, so its positive button is
		// pressed.
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(300, null);
	}

	/** Waits for an alert with buttons (not the loading dialog). */
	private Dialog waitDialog() throws Exception {
		// The loading dialog has no positive button, so the wait passes over it and ends on an
		// alert.
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = AppHost.latestDialog();
				return d != null && d.findViewById(R.id.customDialogPositiveBtn) != null;
			}
		});
		return AppHost.latestDialog();
	}
}
