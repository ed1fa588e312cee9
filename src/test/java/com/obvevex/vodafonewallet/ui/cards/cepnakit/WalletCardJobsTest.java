/*
 * Drives the wallet-card screens through Robolectric: each test signs in, opens a left-menu leaf
 * with CardSteps.menu, then works the rows, dialogs and keypad the way a user would. Every test
 * creates its own AppHost and stores it in host, and the private helpers read that field, so it
 * must be set before untilRow, scrollToEnd or enterVirtualCardOwner run. Progress is awaited by
 * host.runUntil polling a condition, not by fixed delays. After each action the card list is
 * looked up again through untilRow, so later steps act on the list view shown now rather than an
 * earlier instance.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvevex.vodafonewallet.ui.cards.CardSteps.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.HistoryEndlessAdapter;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;
import com.obvevex.vodafonewallet.wclasses.resp.Transaction;

/** The wallet-card jobs of the left menu: the card list with its row actions, adding a virtual card, the histories. */
@RunWith(RobolectricTestRunner.class)
public class WalletCardJobsTest {

	/**
	 * Assigned at the start of each test; the helpers below dereference it, so calling one before
	 * a test sets it throws a NullPointerException.
	 */
	private AppHost host;

	@Test
	public void walletCards() throws Exception {
		host = new AppHost();
		// Signs in with a phone number, an id and the MPIN; the same MPIN is typed again at every
		// make-default step below.
		final MainActivity main = signIn(host, "5324445566", "7c9e6679-7425-40de-944b-e07fc1f90ae7", "246802");
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_display");
		// Waits until the second card is listed and no dialog is open, so both rows are laid out
		// before their texts are compared.
		ListView list = untilRow(main, "Yedek Kart");
		String rows = AppHost.texts(list);
		// The expected text puts the name, balance and default label next to each other in that
		// order, so it fails if the label sits on another row.
		assertTrue(rows, rows.contains("[Cüzdan Kartı][75.50 TL][" + AppData.getWord("cepnakit_lbl_varsayilanKart") + "]"));
		// An inactive card shows the add-to-wallet button where an added card shows its balance.
		assertTrue(rows, rows.contains("[Yedek Kart][" + AppData.getWord("cepnakit_btn_cuzdanaEkleButon") + "]"));

		// the inactive card is added to the wallet with its card PIN
		row(list, "Yedek Kart").findViewById(R.id.cepNakitCardsListRowAddToWalletButton).performClick();
		// The add-to-wallet dialog asks for the card's own PIN, not the MPIN used to sign in.
		type("5791");
		// until returns the result dialog's button once it exists; pressing it closes the dialog,
		// which untilRow requires before it accepts the list.
		until(host, R.id.customInfoDialogButton1).performClick();
		// Once added, the card shows a balance of 0.00 TL in place of the add button.
		list = untilRow(main, "[Yedek Kart][0.00 TL]");

		// it becomes the default card (MPIN), then the first card again
		row(list, "Yedek Kart").findViewById(R.id.cepNakitCardsListRowMakeDefaultButton).performClick();
		// Making a card the default asks for the MPIN rather than the card PIN.
		type("246802");
		until(host, R.id.customInfoDialogButton1).performClick();
		list = untilRow(main, "[Yedek Kart][0.00 TL][" + AppData.getWord("cepnakit_lbl_varsayilanKart") + "]");
		// Moving the default back to the first card restores the starting state, and the label
		// must follow it.
		row(list, "Cüzdan Kartı").findViewById(R.id.cepNakitCardsListRowMakeDefaultButton).performClick();
		type("246802");
		until(host, R.id.customInfoDialogButton1).performClick();
		list = untilRow(main, "[Cüzdan Kartı][75.50 TL][" + AppData.getWord("cepnakit_lbl_varsayilanKart") + "]");

		// the virtual card's number
		View virtual = row(list, AppData.getWord("cepnakit_lbl_sanalKart"));
		// The child index is passed as the adapter position, which matches only while the first
		// visible row is row 0.
		list.performItemClick(virtual, list.indexOfChild(virtual), 0);
		// The whole dialog's root view is read, so the number, expiry and CVV are checked against
		// one string.
		String card = AppHost.texts(until(host, R.id.dialogCardInfoNumberTv).getRootView());
		assertTrue(card, card.contains("[5400 7654 3210 1103]") && card.contains("[03/27]") && card.contains("[519]"));
		cancel(R.id.dialogCardInfoNumberTv);
	}

	@Test
	public void addVirtualCard() throws Exception {
		host = new AppHost();
		// Signs in as a returning user: the stored id is set first, and home() is then signed in
		// with the MPIN alone.
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");
		enterVirtualCardOwner(main, "12345678950", "Ayşe", "Yılmaz");
		// enterVirtualCardOwner leaves the confirmation dialog open, and this checks that it
		// repeats all three values that were entered.
		String confirm = AppHost.texts(AppHost.latestDialog().getWindow().getDecorView());
		assertTrue(confirm, confirm.contains("[12345678950]") && confirm.contains("[Ayşe]") && confirm.contains("[Yılmaz]"));
		// The last code sent to this number is saved before approving, so the wait below can tell
		// a new SMS code from an older one; if before is null, any code counts.
		final String before = host.backend.lastCode("5321112233");
		AppHost.latestDialog().findViewById(R.id.addVirtualCardInfoDialogApproveButton).performClick();

		// the code sent by SMS, then the MPIN
		until(host, R.id.otpDialogNumpad);
		// The wait ends only once a code exists and differs from the saved one.
		host.runUntil(5000, () -> host.backend.lastCode("5321112233") != null && !host.backend.lastCode("5321112233").equals(before));
		type(host.backend.lastCode("5321112233"));
		// After the SMS code the PIN dialog opens; its sixth field is awaited before the six-digit
		// MPIN is typed.
		until(host, R.id.pinDialogPin6ET);
		type("135790");
		String number = ((TextView) until(host, R.id.addVirtualCardSuccessDialogCardNoValueTV)).getText().toString();
		// The card number must be four groups of four digits that start with 5400, for example
		// "5400 1234 5678 9012".
		assertTrue(number, number.matches("5400 \\d{4} \\d{4} \\d{4}"));

		// back on the card list, the new card is there
		dialogWith(R.id.addVirtualCardSuccessDialogApproveButton).findViewById(R.id.addVirtualCardSuccessDialogApproveButton).performClick();
		ListView list = untilRow(main, AppData.getWord("cepnakit_lbl_sanalKart"));
		// This user's first card shows 250.00 TL, unlike the 75.50 TL of the user in walletCards.
		assertTrue(AppHost.texts(list), AppHost.texts(list).contains("[Cüzdan Kartı][250.00 TL]"));
	}

	/** Leaving for the SMS app after the confirmation and coming back still adds the card confirmed. */
	@Test
	public void addVirtualCardAfterLeavingForTheSms() throws Exception {
		host = new AppHost();
		final MainActivity main = signIn(host, "5361112233", "5d1e8a4c-2b7f-4c3e-9a61-7f0b2c4d6e81", "975310");
		enterVirtualCardOwner(main, "56789012346", "Elif", "Şahin");
		final String before = host.backend.lastCode("5361112233");
		AppHost.latestDialog().findViewById(R.id.addVirtualCardInfoDialogApproveButton).performClick();
		until(host, R.id.otpDialogNumpad);
		// Pausing and stopping, then restarting and resuming, stands for leaving the app while the
		// OTP dialog is shown.
		host.controllerOf(main).pause().stop();
		host.controllerOf(main).restart().resume();
		// The code is awaited only after the activity has resumed, so the steps below run on the
		// restored screen.
		host.runUntil(5000, () -> host.backend.lastCode("5361112233") != null && !host.backend.lastCode("5361112233").equals(before));
		type(host.backend.lastCode("5361112233"));
		until(host, R.id.pinDialogPin6ET);
		type("975310");
		// Reaching the success dialog is the only check: it shows that the confirmed request
		// survived the round trip through the lifecycle.
		until(host, R.id.addVirtualCardSuccessDialogCardNoValueTV);
	}

	@Test
	public void threeCardsAtMost() throws Exception {
		host = new AppHost();
		// This is the user from walletCards, whose list already holds three cards, so the add leaf
		// answers with an alert.
		final MainActivity main = signIn(host, "5324445566", "7c9e6679-7425-40de-944b-e07fc1f90ae7", "246802");
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_addVirtualCard");
		String alert = AppHost.texts(until(host, R.id.customDialogPositiveBtn).getRootView());
		assertTrue(alert, alert.contains(AppData.getWord("cepnakit_lbl_fazlaKart")));
		dialogWith(R.id.customDialogPositiveBtn).findViewById(R.id.customDialogPositiveBtn).performClick();
		// Confirming the alert returns to HomeFragment; the assert after the wait fails the test
		// if the wait timed out.
		host.runUntil(5000, () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof HomeFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof HomeFragment);
	}

	@Test
	public void walletCardHistories() throws Exception {
		host = new AppHost();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_transactionHistory");
		// Waits until the history list exists and has at least one row laid out.
		host.runUntil(8000, () -> main.findViewById(R.id.historyLV) != null && ((ListView) main.findViewById(R.id.historyLV)).getChildCount() > 0);
		// The first card is preselected when the history opens.
		assertEquals("Cüzdan Kartı", ((TextView) main.findViewById(R.id.historySelectCardTV)).getText().toString());

		// the transfers of the first card, page after page to the end, each once
		ListView list = scrollToEnd(main);
		HistoryEndlessAdapter pages = (HistoryEndlessAdapter) list.getAdapter();
		java.util.Set<String> refs = new java.util.HashSet<String>();
		for (int i = 0; i < pages.getMainAdapter().getCount(); i++)
			refs.add(((Transaction) pages.getMainAdapter().getItem(i)).refNo);
		// The wrapper and the main adapter must report the same count, meaning no further page is
		// pending, and the set of refNo values must be as large, meaning no transaction was
		// appended twice.
		assertTrue(pages.getMainAdapter().getCount() + " rows", pages.getMainAdapter().getCount() >= 45);
		assertEquals(pages.getCount(), pages.getMainAdapter().getCount());
		assertEquals(pages.getCount(), refs.size());

		// a row's detail
		View first = list.getChildAt(0);
		list.performItemClick(first, 0, 0);
		String detail = AppHost.texts(until(host, R.id.dialogCardInfoTypeTv).getRootView());
		assertTrue(detail, detail.contains(((Transaction) pages.getItem(0)).refNo));
		cancel(R.id.dialogCardInfoTypeTv);

		// the payments tab of the same card
		main.findViewById(R.id.iv_history_transition_filter).performClick();
		// A null condition lets the host simply run for the given time, so the filter dialog can
		// open.
		host.runUntil(2000, null);
		android.app.AlertDialog filter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The filter dialog's first entry selects the payments of the same card.
		filter.getListView().performItemClick(filter.getListView().getChildAt(0), 0, 0);
		// Waits until the payments view is built and a row showing "Kahve" is listed.
		host.runUntil(8000, () -> main.findViewById(R.id.tv_history_cepnakit_no_data) != null
				&& AppHost.texts(main.findViewById(R.id.historyLV)).contains("Kahve"));
		list = (ListView) main.findViewById(R.id.historyLV);
		String payments = AppHost.texts(list);
		assertTrue(payments, payments.contains("[12.00 TL]"));
		View kahve = row(list, "Kahve");
		// The position is the first visible position plus the child index, so the click hits the
		// right item even when the list is scrolled.
		list.performItemClick(kahve, list.getFirstVisiblePosition() + list.indexOfChild(kahve), 0);
		detail = AppHost.texts(until(host, R.id.dialogHistoryPaidTV).getRootView());
		assertTrue(detail, detail.contains("[Kahve Dükkanı]") && detail.contains("[12.00 TL]")
				&& detail.contains("[" + AppData.getWord("history_payment_static") + "]"));
		cancel(R.id.dialogHistoryPaidTV);
	}

	/** Scrolls the history list to its end, page by page, as long as more pages come; returns the list. */
	/** The add-virtual-card screen from the menu, its owner's details typed and Continue pressed. */
	private void enterVirtualCardOwner(final MainActivity main, String tckn, String name, String surname) throws Exception {
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_addVirtualCard");
		// The form's fields exist only after the fragment's view is created, so they are awaited
		// before text is set.
		host.runUntil(5000, () -> main.findViewById(R.id.addVirtualCardTCKNET) != null);
		((EditText) main.findViewById(R.id.addVirtualCardTCKNET)).setText(tckn);
		((EditText) main.findViewById(R.id.addVirtualCardNameET)).setText(name);
		((EditText) main.findViewById(R.id.addVirtualCardSurnameET)).setText(surname);
		// Continue opens the confirmation dialog, which callers read through
		// AppHost.latestDialog().
		main.findViewById(R.id.tv_add_virtual_card_continue).performClick();
	}

	/**
	 * Loads every page of the history list by scrolling to the last item and waiting for the count
	 * to change, then returns to the top.
	 */
	private ListView scrollToEnd(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.historyLV);
		// Loops only while the wrapper counts more items than its main adapter, capped at six
		// passes; a page that never arrives costs one 8 s wait and the condition is checked again.
		for (int i = 0; i < 6 && list.getAdapter().getCount() > ((HistoryEndlessAdapter) list.getAdapter()).getMainAdapter().getCount(); i++) {
			// The count is captured in a final local so the lambda can compare against it; the
			// wait ends on any change, up or down.
			final int count = list.getAdapter().getCount();
			list.setSelection(count - 1);
			host.runUntil(8000, () -> list.getAdapter().getCount() != count);
		}
		// Returning to the top, then running for 500 ms, lays out the first rows for callers that
		// click child 0.
		list.setSelection(0);
		host.runUntil(500, null);
		return list;
	}

	/** Runs until the card list shows a row with the text, and returns the list. */
	private ListView untilRow(final MainActivity main, final String text) throws Exception {
		// Also requires that no dialog is open, so the list is read only after the previous step's
		// dialog has closed; on timeout the list is returned anyway, and it may be null.
		host.runUntil(8000, () -> {
			ListView l = (ListView) main.findViewById(R.id.lv_cepnakit_cards);
			return l != null && AppHost.latestDialog() == null && AppHost.texts(l).contains(text);
		});
		return (ListView) main.findViewById(R.id.lv_cepnakit_cards);
	}
}
