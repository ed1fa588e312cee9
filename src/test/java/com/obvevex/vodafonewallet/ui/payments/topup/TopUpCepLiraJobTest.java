/*
 * Loads phone credit from the wallet card through the credit screen opened from MainActivity's
 * left menu. One on-screen numpad types into whichever field has focus: the amount field after
 * open, and the receiver number once it is given focus. The order of focusing and typing therefore
 * decides where the digits go. One test follows approval, SMS code and PIN and checks the card
 * balance fell by the amount; the other checks the alerts that OK raises before anything is sent.
 */
package com.obvevex.vodafonewallet.ui.payments.topup;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.payments.PaymentSteps;

/** Phone credit (TL) loaded to a number from the wallet card, from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class TopUpCepLiraJobTest {

	/**
	 * The user and PIN used by both tests, the same ones the bill tests sign in with.
	 */
	private static final String MSISDN = "5321112233", GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301", PIN = "135790";

	@Test
	public void creditIsLoadedToANumber() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		final MainActivity main = host.signIn(host.home(), PIN);
		String before = host.backend.balance(MSISDN, "1001");

		open(host, main);
		View numpad = main.findViewById(R.id.np_top_up_cep_lira);
		// The amount field has focus when the screen opens, so these digits go into it.
		type(numpad, "20");
		main.findViewById(R.id.et_top_up_cep_lira_receiver).requestFocus();
		// After the receiver field takes focus, the same numpad types the number.
		type(numpad, "5324445566");
		assertEquals("20", ((EditText) main.findViewById(R.id.et_top_up_cep_lira_amount)).getText().toString());
		main.findViewById(R.id.btn_top_up_cep_lira_ok).performClick();
		// The code is read before approval, so smsCodeAndPin can tell the new code from this one.
		String code = host.backend.lastCode(MSISDN);
		Dialog confirm = PaymentSteps.waitDialog(host, R.id.cepLiraInfoDialogApproveButton);
		// The confirm dialog names the number, the amount and the masked card ending in 1001,
		// whose balance is read before and after.
		assertEquals("[Load Airtime][Number][5324445566][Amount][20 TL][Card to charge][540012******1001][Cancel][Approve]", AppHost.texts(confirm.getWindow().getDecorView()));
		confirm.findViewById(R.id.cepLiraInfoDialogApproveButton).performClick();
		PaymentSteps.smsCodeAndPin(host, MSISDN, code, PIN);

		Dialog done = PaymentSteps.waitDialog(host, R.id.customInfoDialogButton1);
		assertEquals("[Success][20.00 TL has been loaded to 5324445566.][OK]", AppHost.texts(done.getWindow().getDecorView()));
		// The balance drops by exactly the 20 loaded, with BigDecimal keeping the string's scale.
		assertEquals(new BigDecimal(before).subtract(new BigDecimal("20")).toPlainString(), host.backend.balance(MSISDN, "1001"));
	}

	@Test
	public void numberAndAmountAreCheckedFirst() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		final MainActivity main = host.signIn(host.home(), PIN);
		open(host, main);
		View numpad = main.findViewById(R.id.np_top_up_cep_lira), receiver = main.findViewById(R.id.et_top_up_cep_lira_receiver);

		// With nothing typed, OK raises the all-fields alert.
		assertEquals("Please fill in all fields.", alertAfterOk(host, main));
		type(numpad, "20");
		receiver.requestFocus();
		type(numpad, "532444556");
		// Nine digits are refused with this alert.
		assertEquals("Please enter a 10-digit number.", alertAfterOk(host, main));
		// The receiver still has focus, so this adds the tenth digit.
		type(numpad, "6");
		main.findViewById(R.id.et_top_up_cep_lira_amount).requestFocus();
		numpad.findViewById(R.id.numpadButtonDelete).performClick();
		numpad.findViewById(R.id.numpadButtonDelete).performClick();
		// Two deletes clear "20"; then a leading 0 is dropped, so "0601" becomes "601".
		type(numpad, "0601");
		assertEquals("601", ((EditText) main.findViewById(R.id.et_top_up_cep_lira_amount)).getText().toString());
		// 601 is refused as an amount, even with a valid ten-digit number.
		assertEquals("Please enter a valid amount.", alertAfterOk(host, main));
	}

	/**
	 * Returns the alert's text and closes the alert first, so the next step starts with no dialog
	 * open.
	 */
	private static String alertAfterOk(AppHost host, MainActivity main) throws Exception {
		main.findViewById(R.id.btn_top_up_cep_lira_ok).performClick();
		Dialog alert = PaymentSteps.waitDialog(host, R.id.customDialogTV);
		String text = ((android.widget.TextView) alert.findViewById(R.id.customDialogTV)).getText().toString();
		alert.findViewById(R.id.customDialogPositiveBtn).performClick();
		return text;
	}

	private static void open(AppHost host, final MainActivity main) throws Exception {
		PaymentSteps.menu(main, "leftMenu_leaf_cepLira");
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the amount field exists and the credit fragment is in frame_main.
				return main.findViewById(R.id.et_top_up_cep_lira_amount) != null && main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof TopUpCepLiraFragment;
			}
		});
	}

	private static void type(View numpad, String digits) {
		int[] keys = { R.id.numpadButton0, R.id.numpadButton1, R.id.numpadButton2, R.id.numpadButton3, R.id.numpadButton4, R.id.numpadButton5,
				R.id.numpadButton6, R.id.numpadButton7, R.id.numpadButton8, R.id.numpadButton9 };
		for (char c : digits.toCharArray())
			numpad.findViewById(keys[c - '0']).performClick();
	}
}
