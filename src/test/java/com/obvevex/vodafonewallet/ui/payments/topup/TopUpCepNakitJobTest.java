/*
 * Covers wallet-card jobs reached from the cards menu. The main test activates a credit card so
 * its CVV is held, adds a virtual card, loads it from the credit card with SMS code, PIN and the
 * bank page in a WebView, then pays HGS from it. The balance checks use the last four digits read
 * from the new card, because the card's id differs from them. The second test signs in a different
 * user who has no active credit card and follows where the load is stopped. open waits for the
 * load screen to settle before any tap.
 */
package com.obvevex.vodafonewallet.ui.payments.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvevex.vodafonewallet.ui.cards.CardSteps.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.payments.PaymentSteps;

/** A wallet card topped up from a credit card through the bank's 3-D Secure page, from the left menu; HGS from the card. */
@RunWith(RobolectricTestRunner.class)
public class TopUpCepNakitJobTest {

	@Test
	public void newVirtualCardIsToppedUpFromACreditCardAndLoadsHgs() throws Exception {
		String msisdn = "5321112233";
		AppHost host = new AppHost();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");

		// the credit card is activated first, so the app holds its CVV
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_bankCards", "leftMenu_leaf_display");
		// untilListed waits until the masked credit card appears in the bank cards list.
		ListView list = untilListed(host, main, "454360******7890");
		// answer is called twice on the listed card: first with its name and no expected prompt,
		// then with the CVV against the activation prompt.
		answer(host, list, null, "Kredi Kartım");
		// The first dialog must close before the second answer, or the second would land in the
		// old dialog.
		host.runUntil(5000, () -> AppHost.latestDialog() == null);
		answer(host, list, AppData.getWord("lbl_creditcard_activated"), "123");
		until(host, R.id.customInfoDialogButton1).performClick();

		// a virtual card is added (its id is not its last four digits)
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_addVirtualCard");
		assertTrue("the virtual card form", host.runUntil(5000, () -> main.findViewById(R.id.addVirtualCardTCKNET) != null));
		((EditText) main.findViewById(R.id.addVirtualCardTCKNET)).setText("12345678950");
		((EditText) main.findViewById(R.id.addVirtualCardNameET)).setText("Ayşe");
		((EditText) main.findViewById(R.id.addVirtualCardSurnameET)).setText("Yılmaz");
		main.findViewById(R.id.tv_add_virtual_card_continue).performClick();
		// The code is read before approval, so the SMS step can be told the older code.
		String code = host.backend.lastCode(msisdn);
		AppHost.latestDialog().findViewById(R.id.addVirtualCardInfoDialogApproveButton).performClick();
		PaymentSteps.smsCodeAndPin(host, msisdn, code, "135790");
		String number = ((TextView) until(host, R.id.addVirtualCardSuccessDialogCardNoValueTV)).getText().toString();
		// The last four digits are taken from the number in the success dialog; the backend keys
		// the card's balance by them.
		String last4 = number.substring(number.length() - 4);
		dialogWith(R.id.addVirtualCardSuccessDialogApproveButton).findViewById(R.id.addVirtualCardSuccessDialogApproveButton).performClick();

		// it is the card to load
		open(host, main);
		main.findViewById(R.id.topUpToCardRL).performClick();
		ListView to = (ListView) PaymentSteps.waitDialog(host, R.id.cardSelectionLV).findViewById(R.id.cardSelectionLV);
		View virtual = row(to, "Virtual Card");
		// The position passed is the row's index among the picker's children.
		to.performItemClick(virtual, to.indexOfChild(virtual), 0);
		// Confirms the card to load is the new virtual card and the card to charge is the
		// activated credit card.
		assertEquals("[Card to load][Virtual Card][Card to charge][Kredi Kartım]", cards(main));
		// The code is read before the amount is typed, since the SMS step follows the numpad
		// entry.
		code = host.backend.lastCode(msisdn);
		PaymentSteps.numpad(main.findViewById(R.id.topUpNumpad), "30");
		PaymentSteps.smsCodeAndPin(host, msisdn, code, "135790");
		// The bank's page opens in a WebView after the PIN.
		assertTrue("the bank's page", host.runUntil(8000, () -> main.findViewById(R.id.ocrStartAddCardWV) != null));
		bank((WebView) main.findViewById(R.id.ocrStartAddCardWV));
		Dialog done = PaymentSteps.waitDialog(host, R.id.customInfoDialogButton1);
		assertEquals("[Success][30.00 TL has been loaded to your card.][OK]", AppHost.texts(done.getWindow().getDecorView()));
		// The new card holds exactly the 30.00 just loaded.
		assertEquals("30.00", host.backend.balance(msisdn, last4));
		done.findViewById(R.id.customInfoDialogButton1).performClick();

		// HGS from it: the card picker offers the wallet cards only (the HGS payment takes no CVV)
		PaymentSteps.menu(main, "leftMenu_leaf_hgs");
		assertTrue("the HGS screen", host.runUntil(10000, () -> main.findViewById(R.id.et_hgs_number) != null
				&& ((TextView) main.findViewById(R.id.rl_hgs_card_layout).findViewById(R.id.tv_value)).getText().length() > 0));
		main.findViewById(R.id.rl_hgs_card_layout).performClick();
		ViewGroup offered = (ViewGroup) PaymentSteps.waitDialog(host, R.id.v_payment_cards_container).findViewById(R.id.v_payment_cards_container);
		// The picker lists the wallet cards first, and the credit card is not among them.
		assertTrue(AppHost.texts(offered), AppHost.texts(offered).startsWith("[Cüzdan Kartı]") && !AppHost.texts(offered).contains("Kredi Kartım"));
		// Child 1 is the entry after the first child of the container.
		offered.getChildAt(1).performClick();
		((EditText) main.findViewById(R.id.et_hgs_number)).setText("1234567890");
		((EditText) main.findViewById(R.id.et_hgs_amount)).setText("20");
		main.findViewById(R.id.btn_hgs_continue).performClick();
		// The code is read before approval, as in the other payments.
		code = host.backend.lastCode(msisdn);
		PaymentSteps.waitDialog(host, R.id.sendMoneyInfoDialogApproveButton).findViewById(R.id.sendMoneyInfoDialogApproveButton).performClick();
		PaymentSteps.smsCodeAndPin(host, msisdn, code, "135790");
		Dialog hgs = PaymentSteps.waitDialog(host, R.id.customDialogIV);
		assertEquals("[Wallet][20.00 TL has been loaded to HGS product 1234567890.][OK]", AppHost.texts(hgs.findViewById(R.id.customDialogMain)));
		// 30.00 loaded minus 20 paid to HGS leaves 10.00 on the virtual card.
		assertEquals("10.00", host.backend.balance(msisdn, last4));
	}

	@Test
	public void amountAndCreditCardAreAskedFor() throws Exception {
		String msisdn = "5324445566";
		AppHost host = new AppHost();
		// A second user, signed in through the CardSteps helper with its own id and PIN.
		final MainActivity main = signIn(host, msisdn, "7c9e6679-7425-40de-944b-e07fc1f90ae7", "246802");
		open(host, main);
		View numpad = main.findViewById(R.id.topUpNumpad);

		numpad.findViewById(R.id.numpadButtonAction).performClick();
		// The numpad's action key with no amount typed gives a toast, and no code is sent.
		assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());

		// no credit card of this user is active in the app: after the SMS code and PIN, the user is sent to choose one
		String code = host.backend.lastCode(msisdn);
		PaymentSteps.numpad(numpad, "20");
		PaymentSteps.smsCodeAndPin(host, msisdn, code, "246802");
		Dialog alert = PaymentSteps.waitDialog(host, R.id.customDialogTV);
		assertEquals("[Wallet][Please choose a card.][OK]", AppHost.texts(alert.getWindow().getDecorView()));
		alert.findViewById(R.id.customDialogPositiveBtn).performClick();
		Dialog picker = PaymentSteps.waitDialog(host, R.id.cardSelectionLV);
		// The card picker opens empty, and the user is still on the load fragment.
		assertEquals(0, ((ListView) picker.findViewById(R.id.cardSelectionLV)).getCount());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof TopUpCepNakitFragment);
	}

	private static void open(AppHost host, final MainActivity main) throws Exception {
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_loadBalance");
		// Waits until the to-card value has a tag and no dialog is open, so the first tap reaches
		// the screen itself.
		host.runUntil(8000, () -> main.findViewById(R.id.topUpToCardSelectionValueTV) != null
				&& main.findViewById(R.id.topUpToCardSelectionValueTV).getTag() != null && AppHost.latestDialog() == null);
	}

	private static String cards(MainActivity main) {
		// Joins the texts of the card to load and the card to charge, in that order.
		return AppHost.texts(main.findViewById(R.id.topUpToCardRL)) + AppHost.texts(main.findViewById(R.id.fl_topup_from_cards));
	}
}
