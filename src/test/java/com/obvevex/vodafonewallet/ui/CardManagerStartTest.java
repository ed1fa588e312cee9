/*
 * Checks that the home screen keeps working when the card manager cannot be created at start. It
 * waits for a log line tagged VODA and for MavImpl to stop, then checks the menu's contactless row
 * through text searches on the view tree. It then calls createMavInstance on a thread of its own
 * while host.runUntil keeps the main looper going, and checks the refusal error.
 */
package com.obvevex.vodafonewallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.calrolix.v2.MavInitialisationException;
import com.obvevex.vodafonewallet.AppHost;
import com.pelvinex.v2.vismpl.MavImpl;

/**
 * Job: at the start MainActivity creates the card manager in the background. The payment library
 * refuses the licence (the app has none), so creation ends, the home screen works on and the left
 * menu's contactless row offers the QR payment only. Another try ends the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagerStartTest {

	@Test
	public void startEndsWithoutTheNfcEntry() throws Exception {
		AppHost host = new AppHost();
		final MainActivity main = host.home();
		// Both must hold: the log line was written, and MavImpl is no longer running.
		assertTrue("creation ended", host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return logged("init vismpl: onConnected()") && !MavImpl.isRunning();
			}
		}));
		host.runUntil(500, null);
		// After creation ends, MainActivity holds no card manager.
		assertNull(main.getmMavManager());
		assertFalse(main.isFinishing());

		View menu = main.getWindow().getDecorView();
		menu.findViewById(com.obvevex.vodafonewallet.R.id.actionBarVfLeftMenuIV).performClick();
		host.runUntil(500, null);
		// The row is found by its text and tapped through its clickable parent.
		click(find(menu, "Contactless Payment"));
		host.runUntil(500, null);
		assertEquals(View.VISIBLE, shown(find(menu, "Pay by QR")));
		// No view anywhere under the decor view shows this text.
		assertNull(find(menu, "Pay Contactless"));

		// creation can be tried again, and ends the same way: the licence is refused (code 6)
		final MavInitialisationException[] refused = new MavInitialisationException[1];
		// Run on a separate thread so the main looper can keep running in host.runUntil while it
		// waits.
		Thread again = new Thread() {
			public void run() {
				try {
					MavImpl.createMavInstance(main.getApplicationContext(), new Intent(), "A0000000031010", "en");
				} catch (MavInitialisationException e) {
					refused[0] = e;
				}
			}
		};
		again.start();
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return !again.isAlive();
			}
		});
		// refused[0] stays null if no exception was thrown, and this line then throws
		// NullPointerException.
		assertEquals(MavInitialisationException.LICENCE_EXPIRED, refused[0].getError());
		assertFalse(MavImpl.isRunning());
	}

	/**
	 * Looks only at entries logged with the tag "VODA", and needs an exact message match.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VODA"))
			if (message.equals(item.msg))
				return true;
		return false;
	}

	/** The text view showing this text, or null. */
	static TextView find(View v, String text) {
		// contentEquals compares with any CharSequence, spanned text included.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the row holding the view: the nearest parent that takes clicks. */
	static void click(View v) {
		// Climbs the parents until one has a click listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** VISIBLE if the view and all its parents are shown. */
	private static int shown(View v) {
		// Returns the visibility of the first view that is not VISIBLE on the way up, e.g. GONE
		// from a hidden parent.
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v.getVisibility() != View.VISIBLE)
				return v.getVisibility();
		return View.VISIBLE;
	}
}
