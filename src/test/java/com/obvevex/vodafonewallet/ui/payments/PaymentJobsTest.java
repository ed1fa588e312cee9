/*
 * Robolectric tests of two paid jobs reached from the left menu: loading HGS from the wallet card,
 * and buying a package. Each test signs in as a returning user and reads the wallet balance from
 * host.backend. It then walks the screens and dialogs through the PaymentSteps helpers, and checks
 * the result text and that the balance fell by exactly the amount paid. Each test builds its own
 * AppHost.
 */
package com.obvevex.vodafonewallet.ui.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;

/** HGS top-up and package purchase from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	private static final String MSISDN = "5321112233", GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301", PIN = "135790";

	@Test
	public void hgsIsLoadedFromTheWalletCardAndTheNumberRemembered() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		final MainActivity main = host.signIn(host.home(), PIN);
		// The balance is read as a string, and later compared as a string, so the expected value
		// must match the backend's scale. For example, a balance of 100.00 minus 25 gives 75.00.
		String before = host.backend.balance(MSISDN, "1001");

		openHgs(host, main);
		((EditText) main.findViewById(R.id.et_hgs_number)).setText("1234567890");
		((EditText) main.findViewById(R.id.et_hgs_amount)).setText("25");
		((CheckBox) main.findViewById(R.id.cb_hgs_remember_me)).setChecked(true);
		main.findViewById(R.id.btn_hgs_continue).performClick();
		// Taking the last code before continuing lets smsCodeAndPin wait for the newly sent code
		// instead of reusing an older one.
		String code = host.backend.lastCode(MSISDN);
		Dialog confirm = PaymentSteps.waitDialog(host, R.id.sendMoneyInfoDialogApproveButton);
		assertEquals("1234567890", ((TextView) confirm.findViewById(R.id.sendMoneyInfoDialogReceiverValueTV)).getText().toString());
		confirm.findViewById(R.id.sendMoneyInfoDialogApproveButton).performClick();
		PaymentSteps.smsCodeAndPin(host, MSISDN, code, PIN);

		Dialog done = PaymentSteps.waitDialog(host, R.id.customDialogIV);
		// The amount shows two decimals, so an entry of 25 is shown as 25.00 TL.
		assertEquals("[Wallet][25.00 TL has been loaded to HGS product 1234567890.][OK]", AppHost.texts(done.findViewById(R.id.customDialogMain)));
		assertEquals(new BigDecimal(before).subtract(new BigDecimal("25")).toPlainString(), host.backend.balance(MSISDN, "1001"));
		done.findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(1000, null);
		assertTrue(top(main) instanceof HomeFragment);

		// Remember-me was checked, so reopening the HGS screen must show the number already filled
		// in.
		openHgs(host, main);
		assertEquals("1234567890", ((EditText) main.findViewById(R.id.et_hgs_number)).getText().toString());
	}

	@Test
	public void hgsAsksNothingUntilNumberAndAmountAreValid() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		MainActivity main = host.signIn(host.home(), PIN);
		openHgs(host, main);
		EditText number = (EditText) main.findViewById(R.id.et_hgs_number), amount = (EditText) main.findViewById(R.id.et_hgs_amount);

		// Nine digits are too short, so the number field gets the error and takes focus.
		number.setText("123456789");
		amount.setText("100");
		main.findViewById(R.id.btn_hgs_continue).performClick();
		assertEquals("Please enter the HGS number.", String.valueOf(number.getError()));
		assertTrue(number.hasFocus());

		// Ten characters with letters are still rejected, so the check covers digits as well as
		// length.
		number.setText("12345678AB");
		main.findViewById(R.id.btn_hgs_continue).performClick();
		assertEquals("Please enter the HGS number.", String.valueOf(number.getError()));

		number.setText("1234567890");
		amount.setText("10");
		// The amount error is checked without tapping continue, so setting the text alone is
		// enough to show it.
		assertEquals("Please enter an amount between 20 and 500 TL.", String.valueOf(amount.getError()));
		// 501 is just above the 500 limit, and it keeps the error even after continue is tapped.
		amount.setText("501");
		main.findViewById(R.id.btn_hgs_continue).performClick();
		assertEquals("Please enter an amount between 20 and 500 TL.", String.valueOf(amount.getError()));
		assertTrue(amount.hasFocus());
		// Runs briefly so that any confirmation dialog would have time to show, then checks that
		// none is up.
		host.runUntil(300, null);
		assertEquals(null, PaymentSteps.dialog(R.id.sendMoneyInfoDialogApproveButton));

		// 20 is the lower limit and is accepted, which shows the range includes both ends.
		amount.setText("20");
		main.findViewById(R.id.btn_hgs_continue).performClick();
		assertTrue(PaymentSteps.waitDialog(host, R.id.sendMoneyInfoDialogApproveButton) != null);
	}

	@Test
	public void packageIsBoughtWithThePin() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		final MainActivity main = host.signIn(host.home(), PIN);
		String before = host.backend.balance(MSISDN, "1001");

		PaymentSteps.menu(main, "leftMenu_leaf_buyPackage");
		PaymentSteps.menuRow(main, "SMS packages");
		// The package list fills after the screen opens, so the wait needs both the detail
		// fragment and at least one row.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) main.findViewById(R.id.packagesLV);
				return top(main) instanceof PackagesDetailFragment && l.getChildCount() > 0;
			}
		});
		ListView packages = (ListView) main.findViewById(R.id.packagesLV);
		assertEquals("[1000 texts to all numbers][7.90 TL]", AppHost.texts(packages.getChildAt(0)));
		packages.getChildAt(0).findViewById(R.id.packagesListRowBuyButton).performClick();
		// Buying needs two steps: approving the generic info dialog, then entering the PIN in the
		// PIN dialog. No SMS code is needed here.
		PaymentSteps.waitDialog(host, R.id.btn_dialog_generic_info_approve).findViewById(R.id.btn_dialog_generic_info_approve).performClick();
		PaymentSteps.numpad(PaymentSteps.waitDialog(host, R.id.pinDialogNumpad).getWindow().getDecorView(), PIN);

		Dialog done = PaymentSteps.waitDialog(host, R.id.customInfoDialogButton1);
		assertEquals("[Bought][Your package is active.][OK]", AppHost.texts(done.getWindow().getDecorView()));
		assertEquals(new BigDecimal(before).subtract(new BigDecimal("7.90")).toPlainString(), host.backend.balance(MSISDN, "1001"));
	}

	private static void openHgs(AppHost host, final MainActivity main) throws Exception {
		PaymentSteps.menu(main, "leftMenu_leaf_hgs");
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the card's value text is filled in, so the form is used only after
				// the wallet card data has loaded.
				return top(main) instanceof HGSFragment && ((TextView) main.findViewById(R.id.rl_hgs_card_layout).findViewById(R.id.tv_value)).getText().length() > 0;
			}
		});
	}

	/**
	 * Reads the fragment currently in the main frame. Tests use it to check which screen is
	 * showing.
	 */
	private static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}
}
