package com.obvevex.vodafonewallet.ui.payments.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvevex.vodafonewallet.ui.cards.CardSteps.*;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.payments.PaymentSteps;

/** A wallet card topped up from a credit card through the bank's 3-D Secure page, from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class TopUpCepNakitJobTest {

	@Test
	public void walletCardIsToppedUpFromACreditCard() throws Exception {
		String msisdn = "5321112233";
		AppHost host = new AppHost();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		final MainActivity main = host.signIn(host.home(), "135790");
		String wallet = host.backend.balance(msisdn, "1001");

		// the credit card is activated first, so the app holds its CVV
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_bankCards", "leftMenu_leaf_display");
		ListView list = untilListed(host, main, "454360******7890");
		answer(host, list, null, "Kredi Kartım");
		host.runUntil(5000, () -> AppHost.latestDialog() == null);
		answer(host, list, AppData.getWord("lbl_creditcard_activated"), "123");
		until(host, R.id.customInfoDialogButton1).performClick();

		open(host, main);
		assertEquals("[Card to load][Cüzdan Kartı][Card to charge][Kredi Kartım]", cards(main));
		String code = host.backend.lastCode(msisdn);
		PaymentSteps.numpad(main.findViewById(R.id.topUpNumpad), "30");
		PaymentSteps.smsCodeAndPin(host, msisdn, code, "135790");
		host.runUntil(8000, () -> main.findViewById(R.id.ocrStartAddCardWV) != null);
		bank((WebView) main.findViewById(R.id.ocrStartAddCardWV));
		Dialog done = PaymentSteps.waitDialog(host, R.id.customInfoDialogButton1);
		assertEquals("[Success][30.00 TL has been loaded to your card.][OK]", AppHost.texts(done.getWindow().getDecorView()));
		assertEquals(new BigDecimal(wallet).add(new BigDecimal("30")).toPlainString(), host.backend.balance(msisdn, "1001"));
	}

	@Test
	public void amountAndCreditCardAreAskedFor() throws Exception {
		String msisdn = "5324445566";
		AppHost host = new AppHost();
		final MainActivity main = signIn(host, msisdn, "7c9e6679-7425-40de-944b-e07fc1f90ae7", "246802");
		open(host, main);
		View numpad = main.findViewById(R.id.topUpNumpad);

		numpad.findViewById(R.id.numpadButtonAction).performClick();
		assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());

		// no credit card of this user is active in the app: after the SMS code and PIN, the user is sent to choose one
		String code = host.backend.lastCode(msisdn);
		PaymentSteps.numpad(numpad, "20");
		PaymentSteps.smsCodeAndPin(host, msisdn, code, "246802");
		Dialog alert = PaymentSteps.waitDialog(host, R.id.customDialogTV);
		assertEquals("[Wallet][Please choose a card.][OK]", AppHost.texts(alert.getWindow().getDecorView()));
		alert.findViewById(R.id.customDialogPositiveBtn).performClick();
		Dialog picker = PaymentSteps.waitDialog(host, R.id.cardSelectionLV);
		assertEquals(0, ((ListView) picker.findViewById(R.id.cardSelectionLV)).getCount());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof TopUpCepNakitFragment);
	}

	private static void open(AppHost host, final MainActivity main) throws Exception {
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_cepNakitCards", "leftMenu_leaf_loadBalance");
		host.runUntil(8000, () -> main.findViewById(R.id.topUpToCardSelectionValueTV) != null
				&& main.findViewById(R.id.topUpToCardSelectionValueTV).getTag() != null && AppHost.latestDialog() == null);
	}

	private static String cards(MainActivity main) {
		return AppHost.texts(main.findViewById(R.id.topUpToCardRL)) + AppHost.texts(main.findViewById(R.id.fl_topup_from_cards));
	}
}
