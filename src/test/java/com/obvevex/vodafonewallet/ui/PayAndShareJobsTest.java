/*
 * Checks pay-and-share through a first login against the back-end's service. linkAtTheService
 * registers the user at the service over HTTP, as if linked on another phone. firstLogin runs the
 * first-login screens on a given network number and reads the SMS code from the back end. Then the
 * settings' Facebook register dialog and a share dialog are opened by hand, and assertAlert waits
 * for each dialog's failure text.
 */
package com.obvevex.vodafonewallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.login.FirstLoginFragment;
import com.obvevex.vodafonewallet.ui.login.SignInActivity;
import com.obvevex.vodafonewallet.ui.prelogin.DialogFacebookRegister;
import com.obvevex.vodafonewallet.ui.sliding.helpers.THelperLeftMenuSettings;

/**
 * Pay-and-share against the back-end's service: a first login unlinks the user there; linking
 * needs Facebook, whose login is refused here, so the register and share dialogs end in their
 * failure alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAndShareJobsTest {

	/** The user id the back-end gives 5350001122. */
	private static final String USER = "100004";

	/**
	 * A new host for each test instance.
	 */
	private final AppHost host;

	public PayAndShareJobsTest() throws Exception {
		host = new AppHost();
	}

	@Test
	public void firstLoginUnlinksTheUserAndTheFacebookDialogsFail() throws Exception {
		linkAtTheService(); // linked earlier, on another phone
		final MainActivity main = firstLogin("5350001122", "246813");
		// The unlink happens in the background after login, so the test waits for the back end to
		// drop the user.
		assertTrue("unlinked", host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return host.backend.shareUser(USER) == null;
			}
		}));

		// The register dialog (settings' Facebook login): Facebook refuses the login.
		THelperLeftMenuSettings settings = THelperLeftMenuSettings.newInstance();
		settings.setContext(main);
		settings.setWalletHome(main);
		settings.doFacebookLogin();
		// The dialog that doFacebookLogin showed is taken to be the latest one showing.
		AppHost.latestDialog().findViewById(R.id.popupFbShareTV).performClick();
		assertAlert(AppData.getWord("preLogin_fb_user_registeredFail"));
		assertNull(host.backend.shareUser(USER));

		// The share dialog of a paid place, for a linked user: the share parameters come from the
		// service, the Facebook feed dialog refuses, nothing is shared.
		linkAtTheService();
		DialogFacebookRegister share = new DialogFacebookRegister(main);
		share.init("1", main.getPayAndShareInstance());
		share.show();
		share.findViewById(R.id.popupFbShareTV).performClick();
		assertAlert(AppData.getWord("preLogin_fb_sharing_failed"));
		// The user is linked again, but the shares list stays empty.
		assertTrue(((List<?>) host.backend.shareUser(USER).get("shares")).isEmpty());
	}

	/** The user's first login on this phone, on the network of the given number. */
	private MainActivity firstLogin(String msisdn, String pin) throws Exception {
		// The back end takes this number as the network's; the finally block restores 5321112233,
		// the number CampaignJobsTest signs in with.
		host.backend.setNetworkMsisdn(msisdn);
		try {
			AppFunctions.setAgreementAcceptedStatus(RuntimeEnvironment.getApplication(), true);
			final MainActivity main = host.home();
			main.doLoginQuest(false);
			host.runUntil(2000, null);
			AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
			SignInActivity signIn = host.runUntilTop(SignInActivity.class);
			host.runUntil(1000, null);
			FirstLoginFragment first = (FirstLoginFragment) signIn.getSupportFragmentManager().findFragmentById(R.id.sign_in_main_container);
			// The PIN is typed twice, with a pause for the screen between.
			type(first, pin);
			host.runUntil(1000, null);
			type(first, pin);
			// Remembered so that the wait below holds only for a code newer than any sent before.
			final String before = host.backend.lastCode(msisdn);
			host.runUntil(10000, new Callable<Boolean>() {
				public Boolean call() {
					return host.backend.lastCode(msisdn) != null && !host.backend.lastCode(msisdn).equals(before);
				}
			});
			host.runUntil(500, null);
			// The code the back end last sent for this number is typed into the same fragment.
			type(first, host.backend.lastCode(msisdn));
			host.runUntil(15000, new Callable<Boolean>() {
				public Boolean call() {
					return host.top() == main;
				}
			});
			return main;
		} finally {
			host.backend.setNetworkMsisdn("5321112233");
		}
	}

	/**
	 * Each digit character becomes its value, and element 10 is pressed after the digits.
	 */
	private static void type(FirstLoginFragment first, String digits) {
		for (char c : digits.toCharArray())
			first.onNumpadElementPressed(c - '0');
		first.onNumpadElementPressed(10);
	}

	private void assertAlert(final String message) throws Exception {
		final String[] text = new String[1];
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = AppHost.latestDialog();
				// Reads the app's custom alert text view; a dialog without it gives null.
				TextView tv = d == null ? null : (TextView) d.findViewById(R.id.customDialogTV);
				text[0] = tv == null ? null : tv.getText().toString();
				return message.equals(text[0]);
			}
		});
		assertEquals(message, text[0]);
	}

	/** The pay-and-share service's RegisterUser, as the SDK sends it after a Facebook login. */
	private void linkAtTheService() throws Exception {
		// payandshare.server ends in '/', so the command path is added directly after it.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("payandshare.server") + "SDKCommands/").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			// Example body:
			// {"ref_user_id":"100004","Command":"RegisterUser","FBUser":{"id":"fb-100004"},"FBUserFriends":[]}.
			out.write(("{\"ref_user_id\":\"" + USER + "\",\"Command\":\"RegisterUser\",\"FBUser\":{\"id\":\"fb-" + USER
					+ "\"},\"FBUserFriends\":[]}").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the request; after 200 the back end must know the user.
		assertEquals(200, c.getResponseCode());
		assertNotNull(host.backend.shareUser(USER));
	}
}
