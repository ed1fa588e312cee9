/*
 * Exercises the credit-card screens: adding a card through the scanner's manual entry, the card
 * fields, the MPIN and the bank's page in a WebView; then renaming, deleting, paging the history
 * and activating a card. toBank carries an add as far as the bank's page, and CardSteps.bank
 * completes or declines it there. Each test signs in as the same returning user, whose list
 * already holds the card 454360******7890. Waits are polls through host.runUntil, and the card
 * list is fetched again with untilListed after each change.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obvevex.vodafonewallet.ui.cards.CardSteps.*;

import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.HistoryEndlessAdapter;
import com.obvevex.vodafonewallet.wclasses.resp.OrderHistory;
import com.zenvalia.infocard.InfoCardActivity;

/** The credit-card jobs of the left menu: the list with rename and delete, adding a card, its history. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardJobsTest {

	private AppHost host;

	@Test
	public void creditCards() throws Exception {
		host = new AppHost();
		// With the camera feature on, the add opens InfoCardActivity, which toBank expects.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");

		// add a card: the scanner, its manual entry, the card's fields, the MPIN, the bank's page
		bank(toBank(main, "4111 1111 1111 1111"));
		// Closes the result of the bank step so the list can be read.
		until(host, R.id.customInfoDialogButton1).performClick();
		ListView list = untilListed(host, main, "[Tatil Kartı][411111******1111]");

		// rename it
		main.findViewById(R.id.iv_credit_cards_edit).performClick();
		host.runUntil(500, null);
		((EditText) row(list, "411111******1111").findViewById(R.id.et_card_item_name)).setText("Yaz Kartı");
		row(list, "411111******1111").findViewById(R.id.iv_card_item_change_name).performClick();
		untilListed(host, main, "[Yaz Kartı][411111******1111]");

		// the store cards, then back to the bank cards (the server's names), and delete the new card
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_otherCards", "leftMenu_leaf_storeCards");
		host.runUntil(8000, () -> main.findViewById(R.id.lv_other_cards_3d) != null && ((ListView) main.findViewById(R.id.lv_other_cards_3d)).getChildCount() > 0);
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_bankCards", "leftMenu_leaf_display");
		list = untilListed(host, main, "[Yaz Kartı][411111******1111]");
		main.findViewById(R.id.iv_credit_cards_edit).performClick();
		host.runUntil(500, null);
		row(list, "411111******1111").findViewById(R.id.v_card_item_delete).performClick();
		// The first click confirms the delete and the second closes the result dialog that
		// follows.
		AppHost.latestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		until(host, R.id.customDialogPositiveBtn).performClick();
		// The list is read once the remaining card's name shows.
		list = untilListed(host, main, "Kredi Kartım");
		String left = AppHost.texts(list);
		assertTrue(left, !left.contains("411111******1111") && left.contains("454360******7890"));
	}

	@Test
	public void cardIsNotAddedUnlessConfirmedAtTheBank() throws Exception {
		host = new AppHost();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		MainActivity main = host.signIn(host.home(), "135790");
		// Passing false to bank declines at the bank's page, so no card should be added.
		bank(toBank(main, "5555 4444 3333 1111"), false);
		String alert = AppHost.texts(until(host, R.id.customDialogPositiveBtn).getRootView());
		assertTrue(alert, alert.contains("[The bank verification was not completed.]"));
	}

	@Test
	public void creditCardHistory() throws Exception {
		host = new AppHost();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_bankCards", "leftMenu_leaf_transactionHistory");
		// Waits until the history list exists and has at least one row.
		host.runUntil(8000, () -> main.findViewById(R.id.historyLV) != null && ((ListView) main.findViewById(R.id.historyLV)).getChildCount() > 0);
		// The history opens on this card, identified by its masked number.
		assertEquals("454360******7890", ((TextView) main.findViewById(R.id.historySelectCardNumberTV)).getText().toString());

		// the card's payments, page after page to the end, each once
		final ListView list = (ListView) main.findViewById(R.id.historyLV);
		final HistoryEndlessAdapter pages = (HistoryEndlessAdapter) list.getAdapter();
		// Each pass selects the last item so the next page loads, then waits for the count to
		// change, with at most four passes.
		for (int i = 0; i < 4 && pages.getCount() > pages.getMainAdapter().getCount(); i++) {
			final int count = pages.getCount();
			list.setSelection(count - 1);
			host.runUntil(8000, () -> pages.getCount() != count);
		}
		Set<String> refs = new HashSet<String>();
		// Counts the rows whose merchant is "Kitapçı"; expecting 55 of them shows that every page
		// was loaded.
		int seeded = 0;
		for (int i = 0; i < pages.getMainAdapter().getCount(); i++) {
			OrderHistory h = (OrderHistory) pages.getMainAdapter().getItem(i);
			refs.add(h.terminalIslemNo);
			seeded += "Kitapçı".equals(h.merchantName) ? 1 : 0;
		}
		// Equal counts mean no page is pending; as many distinct terminalIslemNo values as rows
		// means none was appended twice.
		assertEquals(pages.getCount(), pages.getMainAdapter().getCount());
		assertEquals(pages.getCount(), refs.size());
		assertEquals(55, seeded);

		// a row's detail
		list.setSelection(0);
		host.runUntil(500, null);
		OrderHistory first = (OrderHistory) pages.getItem(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		String detail = AppHost.texts(until(host, R.id.dialogHistoryPaidTV).getRootView());
		// The detail must show the merchant in brackets and the terminal number between a dash and
		// a closing bracket, e.g. "-" + terminalIslemNo + "]".
		assertTrue(detail, detail.contains("[" + first.merchantName + "]") && detail.contains("-" + first.terminalIslemNo + "]"));
		cancel(R.id.dialogHistoryPaidTV);
	}

	@Test
	public void creditCardActivation() throws Exception {
		host = new AppHost();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_bankCards", "leftMenu_leaf_display");
		ListView list = untilListed(host, main, "454360******7890");
		// The activate link shows on a card that is not yet active.
		assertEquals(View.VISIBLE, row(list, "454360******7890").findViewById(R.id.tv_card_item_other_card_activate).getVisibility());

		// a card not yet named by its owner is named first: an empty name is refused
		answer(host, list, null, "");
		// An empty name is refused with a toast, and the dialog stays.
		assertEquals(AppData.getWord("ocr_addcard_warning_cardname_empty"), ShadowToast.getTextOfLatestToast());
		answer(host, list, null, "Kredi Kartım");
		// The naming dialog closes once a name is accepted.
		host.runUntil(5000, () -> AppHost.latestDialog() == null);

		// then its CVV: empty, wrong (the bank's answer), right
		answer(host, list, AppData.getWord("lbl_creditcard_activated"), "");
		assertEquals(AppData.getWord("ocr_addcard_warning_cvv_empty"), ShadowToast.getTextOfLatestToast());
		// A wrong CVV is refused by the bank with an alert, closed by its positive button.
		answer(host, list, AppData.getWord("lbl_creditcard_activated"), "999");
		until(host, R.id.customDialogPositiveBtn).performClick();
		answer(host, list, AppData.getWord("lbl_creditcard_activated"), "123");
		// A right CVV gives an info dialog whose button closes it.
		until(host, R.id.customInfoDialogButton1).performClick();
		list = untilListed(host, main, "454360******7890");
		// An activated card no longer shows the activate link.
		assertEquals(View.GONE, row(list, "454360******7890").findViewById(R.id.tv_card_item_other_card_activate).getVisibility());
	}

	/** Adds a card as far as the bank's page: the scanner, its manual entry, the card's fields, the MPIN; the page's WebView. */
	private WebView toBank(final MainActivity main, String number) throws Exception {
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_bankCards", "leftMenu_leaf_addNewCard");
		// Waits until the scanner is the top activity, then runs 1 s so it finishes starting
		// before the click.
		InfoCardActivity scanner = host.runUntilTop(InfoCardActivity.class);
		host.runUntil(1000, null);
		scanner.findViewById(0x0310).performClick();
		// Waits until control is back in main and the validation form is built.
		host.runUntil(8000, () -> host.top() == main && main.findViewById(R.id.et_ocr_card_validation_number) != null);
		((EditText) main.findViewById(R.id.et_ocr_card_validation_name)).setText("Tatil Kartı");
		((EditText) main.findViewById(R.id.et_ocr_card_validation_owner)).setText("AYSE YILMAZ");
		((EditText) main.findViewById(R.id.et_ocr_card_validation_number)).setText(number);
		((EditText) main.findViewById(R.id.et_ocr_card_validation_skt)).setText("11/31");
		((EditText) main.findViewById(R.id.et_ocr_card_validation_cvv)).setText("321");
		main.findViewById(R.id.btn_ocr_card_validation_continue).performClick();
		// After Continue the MPIN dialog asks for the signed-in user's MPIN.
		type("135790");
		// Fails the test if the bank's page is not shown within 8 s.
		assertTrue("the bank's page", host.runUntil(8000, () -> main.findViewById(R.id.ocrStartAddCardWV) != null));
		return (WebView) main.findViewById(R.id.ocrStartAddCardWV);
	}
}
