/*
 * Static steps the card tests share to act as the user: they open left-menu rows by their words or
 * by item id, type on a numpad dialog, pick list rows, answer notice and input dialogs, sign in a
 * returning user, and walk the bank's 3-D Secure page. Dialogs are found among ShadowDialog's
 * shown list, newest first, and only while still showing, so a closed dialog is never picked.
 * Methods taking an AppHost wait with its runUntil and then check again, failing with an
 * AssertionError that names what was missing.
 */
package com.obvevex.vodafonewallet.ui.cards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItem;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItemView;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapper2LL;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapperLL;

/** What the user does on the card screens: left-menu taps, numpad typing, dialogs and rows. */
public class CardSteps {

	/** Opens the left menu's rows by their words, as the user taps them, the last being the leaf. */
	public static void menu(String... keys) {
		// The search scope narrows with each key, so a later word is looked for only inside the
		// group just opened.
		View scope = MainActivity.mSlidingMenu;
		for (String key : keys) {
			// Keys are looked up through AppData.getWord, so rows are matched by the text in the
			// current language.
			LeftMenuItemView row = find(scope, AppData.getWord(key));
			((View) row.getParent()).performClick();
			// The row's grandparent becomes the next scope; a missing word makes row null and the
			// next line fails.
			scope = (View) row.getParent().getParent();
		}
	}

	/** Opens the left menu and taps its rows: a group (unless already open), then its item. */
	public static void menu(MainActivity main, int... ids) {
		// Toggles the menu, so it must be closed when this is called.
		main.toggleSlidingMenu();
		for (int id : ids) {
			// A one-element array lets row report the LeftMenuItem it matched along with the view.
			LeftMenuItem[] item = new LeftMenuItem[1];
			View r = row(MainActivity.mSlidingMenu, id, item);
			// An expandable group already open is not tapped, as a tap would close it; every other
			// row is tapped.
			if (!item[0].isExpandable || !item[0].isOpened)
				r.performClick();
		}
	}

	/**
	 * Depth-first like a tree walk; item[0] is overwritten at every view, and a match returns at
	 * once, so it then holds the matched item. The id must be in the menu.
	 */
	private static View row(View v, int id, LeftMenuItem[] item) {
		item[0] = v instanceof LeftMenuWrapperLL ? ((LeftMenuWrapperLL) v).leftMenuItem
				: v instanceof LeftMenuWrapper2LL ? ((LeftMenuWrapper2LL) v).leftMenuItem : null;
		if (item[0] != null && item[0].id == id)
			return v instanceof LeftMenuWrapperLL ? ((LeftMenuWrapperLL) v).mLeftRow1LL : ((LeftMenuWrapper2LL) v).mLeftRow1LL;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = row(((ViewGroup) v).getChildAt(i), id, item);
			if (r != null)
				return r;
		}
		return null;
	}

	private static LeftMenuItemView find(View v, String name) {
		// Matches a row by its name TextView's exact text, first found depth-first.
		if (v instanceof LeftMenuItemView && name.equals(((LeftMenuItemView) v).mNameTV.getText().toString()))
			return (LeftMenuItemView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				LeftMenuItemView f = find(((ViewGroup) v).getChildAt(i), name);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The last shown dialog that is still showing and holds the view, or null. */
	public static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest shown dialog back, skipping those no longer showing.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return shown.get(i);
		return null;
	}

	/** The user closes the dialog holding the view with the back key. */
	public static void cancel(int id) {
		dialogWith(id).cancel();
		// Idling the main looper lets the cancel and dismiss listeners run before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until a dialog holding the view shows, and returns that view. */
	public static View until(AppHost host, final int id) throws Exception {
		host.runUntil(8000, () -> dialogWith(id) != null);
		// The check is repeated because the wait may end at its limit without the dialog.
		if (dialogWith(id) == null)
			throw new AssertionError("no dialog with " + id);
		return dialogWith(id).findViewById(id);
	}

	/** Types digits on the numpad of the dialog showing one, then its action key. */
	public static void type(String digits) {
		Dialog d = dialogWith(R.id.numpadButtonAction);
		// The array index is the digit: '7' - '0' is 7, giving numpadButton7; a non-digit
		// character falls outside the array.
		int[] keys = { R.id.numpadButton0, R.id.numpadButton1, R.id.numpadButton2, R.id.numpadButton3, R.id.numpadButton4,
				R.id.numpadButton5, R.id.numpadButton6, R.id.numpadButton7, R.id.numpadButton8, R.id.numpadButton9 };
		for (char c : digits.toCharArray())
			d.findViewById(keys[c - '0']).performClick();
		d.findViewById(R.id.numpadButtonAction).performClick();
	}

	/** The shown row of the list that holds the text. */
	public static View row(ListView list, String text) {
		// Only the rows the ListView has created are searched, not those scrolled off.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
	}

	/** Signs in as a returning user whose number the network reports. */
	public static MainActivity signIn(AppHost host, String msisdn, String guid, String pin) throws Exception {
		AppHost.returningUser(guid);
		host.backend.setNetworkMsisdn(msisdn);
		try {
			return host.signIn(host.home(), pin);
		} finally {
			// The network number goes back to the default even if the sign-in fails.
			host.backend.setNetworkMsisdn("5321112233");
		}
	}

	/** Taps the seeded credit card to activate, confirms the notice (if one is expected) and answers the input dialog. */
	public static void answer(AppHost host, ListView list, String notice, String input) throws Exception {
		// The row is picked by the seeded card's masked number, and its container is the tap
		// target.
		row(list, "454360******7890").findViewById(R.id.iv_card_item_container).performClick();
		if (notice != null) {
			// The notice text is read from the root of the dialog holding the positive button.
			String shown = AppHost.texts(until(host, R.id.customDialogPositiveBtn).getRootView());
			assertTrue(shown, shown.contains(notice));
			dialogWith(R.id.customDialogPositiveBtn).findViewById(R.id.customDialogPositiveBtn).performClick();
		}
		// Waits until the input field is on screen, since the dialog may exist before it shows.
		host.runUntil(1000, () -> dialogWith(R.id.customDialogET) != null && dialogWith(R.id.customDialogET).findViewById(R.id.customDialogET).isShown());
		Dialog d = dialogWith(R.id.customDialogET);
		((EditText) d.findViewById(R.id.customDialogET)).setText(input);
		d.findViewById(R.id.customDialogPositiveBtn).performClick();
	}

	/** Runs until the bank-card list shows the text, and returns the list. */
	public static ListView untilListed(AppHost host, final MainActivity main, final String text) throws Exception {
		// The list must exist, no dialog may be open over it, and it must hold the text.
		host.runUntil(8000, () -> main.findViewById(R.id.lv_credit_cards_3d) != null && AppHost.latestDialog() == null
				&& AppHost.texts(main.findViewById(R.id.lv_credit_cards_3d)).contains(text));
		ListView list = (ListView) main.findViewById(R.id.lv_credit_cards_3d);
		assertTrue(AppHost.texts(list), AppHost.texts(list).contains(text));
		return list;
	}

	/** The bank's 3-D Secure page in the WebView: the user confirms, the WebView goes to the page the link names. */
	public static void bank(WebView view) throws Exception {
		bank(view, true);
	}

	/** As above; unconfirmed, the WebView goes to the page the link names without the bank having had it. */
	public static void bank(WebView view, boolean confirm) throws Exception {
		ShadowWebView web = shadowOf(view);
		// The page is the URL the WebView last loaded, fetched directly.
		URL page = new URL(web.getLastLoadedUrl());
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first href on the page is the link the user would follow.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		// A relative link is resolved against the page's URL.
		URL next = new URL(page, link.group(1));
		if (confirm)
			try (InputStream in = next.openStream()) {
				in.readAllBytes();
			}
		web.performSuccessfulPageLoadClientCallbacks();
		// The WebView is told the page loaded, then handed the link as a navigation, so its client
		// reacts as to the bank's redirect.
		web.getWebViewClient().shouldOverrideUrlLoading(view, next.toString());
	}
}
