/*
 * Runs the campaign module inside the whole app, which reports to the back-end's trace service,
 * and checks what that service records for this device. Each test builds a fresh AppHost and
 * launches the app to its home screen. Pushes are handed straight to GcmIntentService through
 * receivePush. waitTrace polls backend.traceDevice inside host.runUntil until the expected counts
 * and entries appear. A test that needs the app in the background drives the home controller's
 * lifecycle itself and then lets the host run again.
 */
package com.obvevex.vodafonewallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.cards.creditcard.OCRCardValidationFragment;
import com.obvevex.vodafonewallet.ui.prelogin.RestaurantListFragment;
import com.peldalix.trace.gcm.GcmIntentService;

/**
 * The campaign module from the app's start against the back-end's trace service: sessions, tags,
 * triggers and segments, and campaign pushes with the app in the background and in front.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignJobsTest {

	/**
	 * JUnit builds one instance per test method, so every test gets its own host with its static
	 * state reset.
	 */
	private final AppHost host;

	public CampaignJobsTest() throws Exception {
		host = new AppHost();
	}

	@Test
	public void everyScreenOpensAndClosesASessionAndItsTagsAndTriggersReachTheService() throws Exception {
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		MainActivity main = host.home();
		// Splash resumed and paused, home resumed; the home screen's trigger.
		Map<String, Object> t = waitTrace("sessions of the start", "opened", 2, "closed", 1, "triggers", "main_page");
		int opened = (Integer) t.get("opened"), closed = (Integer) t.get("closed");

		main.getSlideMenu().findViewById(R.id.walletLeftTitleLL).performClick();
		waitTrace("tag of the menu title", "tags", "restaurant_opportunity");

		// Home pauses for the sign-in screen, which resumes and pauses, and home resumes again.
		host.signIn(main, "135790");
		// Signing in adds two opened and two closed sessions: home pauses, the sign-in screen
		// resumes and pauses, and home resumes again.
		t = waitTrace("sessions of the sign-in", "opened", opened + 2, "closed", closed + 2, "userId", "5321112233");
		assertEquals(opened + 2, t.get("opened"));
		assertEquals(closed + 2, t.get("closed"));
	}

	@Test
	public void campaignPushOpensItsScreenFromTheNotificationOrFromTheDialogInFront() throws Exception {
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.home();
		waitTrace("session of home", "triggers", "main_page");

		// In the background: a notification; its tap brings the app back and runs the action.
		ActivityController<? extends Activity> home = host.controllerOf(main);
		// Paused and stopped straight on the controller, not through the host, to put the app in
		// the background.
		home.pause().stop();
		receivePush("bg-1", "a11");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Kampanya", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Restoranlarda %10 indirim", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		// Sends the notification's pending intent; idling the looper lets the activity start reach
		// the application's queue.
		shown.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// What the system does for CLEAR_TOP and SINGLE_TOP when the activity already exists:
		// restart it, hand it the intent through onNewIntent, then resume it.
		home.restart().newIntent(open).resume();
		assertTrue("restaurants open", host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return topFragment(main) instanceof RestaurantListFragment;
			}
		}));

		// The restaurant screen's trigger is answered with a web popup, which the user closes.
		DialogFragment joker = waitDialogFragment(main, "jocker_dialog");
		WebView page = find(joker.getDialog().getWindow().getDecorView(), WebView.class);
		// Called by the test itself, since no page loads in the sandbox.
		shadowOf(page).getWebViewClient().onPageFinished(page, null);
		// The first ImageView in the dialog's views is the one tapped to close it.
		find(joker.getDialog().getWindow().getDecorView(), ImageView.class).performClick();
		host.runUntil(1000, null);
		assertFalse(joker.getDialog() != null && joker.getDialog().isShowing());

		EditText search = (EditText) main.findViewById(R.id.et_restaurants_search);
		search.setText("Lezzet");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Map<String, Object> t = waitTrace("restaurant search", "tags", "search_restaurant", "notifications", "bg-1:2");
		assertTrue(t.get("triggers").toString().contains("restaurants_page"));
		assertTrue(t.get("segments").toString().contains("Lezzet"));

		// In front: the push goes straight to the server's dialog; its button asks to log in
		// first for an action that needs it, then runs it.
		receivePush("fg-1", "a2");
		// Arrays of one let the anonymous callbacks hand values out.
		final AlertDialog[] dialog = new AlertDialog[1];
		assertTrue("campaign dialog", host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
				return dialog[0] != null && dialog[0].isShowing();
			}
		}));
		assertEquals("Cüzdan ile ödemelerinizde %10 indirim sizi bekliyor.", shadowOf(dialog[0]).getMessage().toString());
		dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the alert whose texts contain the app's have_to_login word.
		host.runUntil(5000, () -> AppHost.latestDialog() != null
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains(AppData.getWord("have_to_login")));
		host.signIn(main, "135790");
		assertTrue("credit card add", host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return topFragment(main) instanceof OCRCardValidationFragment;
			}
		}));
		// fg-1 is recorded with a different suffix than bg-1 got.
		assertTrue(host.backend.traceDevice(device()).get("notifications").toString().contains("fg-1:0"));
	}

	@Test
	public void pushesWithoutParametersOrSeenBeforeShowNothingAndTheDialogsCloseRunsNothing() throws Exception {
		final MainActivity main = host.home();
		waitTrace("session of home", "triggers", "main_page");
		Object home = topFragment(main);
		// A push with no PP extra, and then the same identifier twice.
		receivePush("np-1", null);
		receivePush("fg-2", "a11");
		final AlertDialog[] dialog = new AlertDialog[1];
		assertTrue("campaign dialog", host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
				return dialog[0] != null && dialog[0].isShowing();
			}
		}));
		receivePush("fg-2", "a11");
		host.runUntil(2000, null);
		// Exactly one entry: neither the push without parameters nor the repeated identifier was
		// recorded.
		assertEquals("[fg-2:0]", host.backend.traceDevice(device()).get("notifications").toString());
		dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.runUntil(2000, null);
		assertFalse(dialog[0].isShowing());
		// The negative button leaves the same fragment on top and clears pushData.
		assertEquals(home, topFragment(main));
		assertNull(WalletApp.getAppData().pushData);
	}

	/** A campaign push as the push service hands it to the module's intent service. */
	static void receivePush(String identifier, String action) {
		// The extras carry the keys the module reads. PP is JSON with the action under "A", e.g.
		// {"A":"a11"}.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("Title", "Kampanya");
		push.putExtra("Message", "Restoranlarda %10 indirim");
		push.putExtra("PI", identifier);
		if (action != null)
			push.putExtra("PP", "{\"A\":\"" + action + "\"}");
		Robolectric.buildIntentService(GcmIntentService.class, push).create().handleIntent();
	}

	private static Object topFragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	private DialogFragment waitDialogFragment(final MainActivity main, final String tag) throws Exception {
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
				return f != null && f.getDialog() != null && f.getDialog().isShowing();
			}
		});
		DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f;
	}

	/**
	 * Depth-first in child order; returns the first match, or null.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The device id under which the trace service keys its records; null until the app stores it.
	 */
	static String device() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("key_device_id", null);
	}

	/**
	 * Runs the app until the trace service holds, for this device, each given count (at least)
	 * and each given text in the named list; returns what it holds.
	 */
	private Map<String, Object> waitTrace(String what, final Object... expected) throws Exception {
		// The array of one lets the callback hand out the last record it read.
		final Map<String, Object>[] t = new Map[1];
		boolean ok = host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				t[0] = host.backend.traceDevice(device());
				if (t[0] == null)
					return false;
				// expected holds key and value pairs. An Integer value is a lower bound; any other
				// value must be in the list, or equal the value when there is no list. Example:
				// ("opened", 2) holds when opened is 3; ("triggers", "main_page") holds when the
				// list contains it.
				for (int i = 0; i < expected.length; i += 2) {
					Object have = t[0].get(expected[i]);
					if (expected[i + 1] instanceof Integer ? (Integer) have < (Integer) expected[i + 1]
							: !(have instanceof List ? ((List<?>) have).contains(expected[i + 1]) : expected[i + 1].equals(have)))
						return false;
				}
				return true;
			}
		});
		// Reached only when the wait succeeded, since runUntil throws on timeout.
		assertTrue(what + ": " + t[0], ok);
		return t[0];
	}
}
