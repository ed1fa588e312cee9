/*
 * Static helpers that play the user's part in the payment tests: tapping menu rows by label,
 * typing on numpads, and finding and waiting for dialogs. Dialogs are found through Robolectric's
 * list of shown dialogs, searched from newest to oldest, so a newer dialog takes precedence over
 * an older one holding the same view. Waiting is done with host.runUntil polling a condition,
 * followed by one last check that throws an AssertionError with the latest dialog's texts.
 */
package com.obvevex.vodafonewallet.ui.payments;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;

/** The user's steps shared by the payment job tests: menu taps, numpad typing, SMS code and PIN. */
public final class PaymentSteps {

	/**
	 * Indexed by digit value, so numpad can map the character '7' to index 7. A non-digit
	 * character gives an index out of range.
	 */
	private static final int[] KEYS = { R.id.numpadButton0, R.id.numpadButton1, R.id.numpadButton2, R.id.numpadButton3, R.id.numpadButton4,
			R.id.numpadButton5, R.id.numpadButton6, R.id.numpadButton7, R.id.numpadButton8, R.id.numpadButton9 };

	private PaymentSteps() {
	}

	/** Taps the left-menu row whose label is the word of the given key. */
	public static void menu(MainActivity main, String wordKey) {
		menuRow(main, AppData.getWord(wordKey));
	}

	/** Taps the left-menu row with this label. */
	public static void menuRow(MainActivity main, String label) {
		// Searches the sliding menu from MainActivity's mSlidingMenu field for the label text.
		View text = find(MainActivity.mSlidingMenu, label);
		if (text == null)
			throw new AssertionError("no menu row " + label);
		// The label itself often holds no click listener, so the search climbs its parents and
		// taps the nearest ancestor that has one.
		for (View v = text; v != null; v = (View) v.getParent())
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		throw new AssertionError("menu row " + label + " takes no tap");
	}

	/** The first view under root showing exactly this text. */
	public static View find(View root, String text) {
		// String.valueOf turns a null text into "null", so the equals check never fails with a
		// NullPointerException.
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Types the digits on the numpad under root, then its action key. */
	public static void numpad(View root, String digits) {
		for (char c : digits.toCharArray())
			root.findViewById(KEYS[c - '0']).performClick();
		// The action key ends the entry, and it is pressed only after all the digits.
		root.findViewById(R.id.numpadButtonAction).performClick();
	}

	/**
	 * Waits for the SMS-code dialog and a code other than the one sent before, types it, then the
	 * PIN in the PIN dialog.
	 */
	public static void smsCodeAndPin(AppHost host, String msisdn, String codeBefore, String pin) throws Exception {
		// The SMS-code dialog must be answered before the PIN dialog appears, so the waits follow
		// that order.
		Dialog otp = waitDialog(host, R.id.otpDialogNumpad);
		numpad(otp.getWindow().getDecorView(), sentCode(host, msisdn, codeBefore));
		numpad(waitDialog(host, R.id.pinDialogNumpad).getWindow().getDecorView(), pin);
	}

	/** Runs until the stand-in has sent the number a code other than the one before, and returns it. */
	public static String sentCode(final AppHost host, final String msisdn, final String codeBefore) throws Exception {
		host.runUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Requires a code different from codeBefore, so an old code from an earlier
				// payment is never typed.
				return host.backend.lastCode(msisdn) != null && !host.backend.lastCode(msisdn).equals(codeBefore);
			}
		});
		return host.backend.lastCode(msisdn);
	}

	/** Runs until a dialog showing the given view is up, and returns the latest such. */
	public static Dialog waitDialog(AppHost host, final int id) throws Exception {
		host.runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return dialog(id) != null;
			}
		});
		// Checks again after the wait, because runUntil can end by timing out without the dialog
		// having appeared.
		Dialog d = dialog(id);
		if (d == null)
			throw new AssertionError("no dialog with " + id + "; latest: " + (ShadowDialog.getLatestDialog() == null ? null
					: AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
		return d;
	}

	/** The latest dialog up that holds the given view, or null. */
	public static Dialog dialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Goes from newest to oldest and skips dialogs that are no longer showing, since dismissed
		// dialogs can stay in the shown list.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return shown.get(i);
		return null;
	}
}
