/*
 * Drives QR merchant payments end to end: each test builds an AppHost, signs a returning user in
 * with the PIN, then scan() opens menu 301 and hands the scanner a camera frame through QrScan,
 * and pay() walks the OTP and PIN dialogs to the success dialog. Balances read from host.backend
 * before and after each payment show what was taken from the card ending 1001. scan() returns the
 * QR screen in the main frame, or null when the app shows an alert instead, so a null result marks
 * the alert case. The PreviewSurface shadow in @Config lets QrScan.show give the scanner's preview
 * a surface.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.CardSteps;

/** QR payment (menu 301): the scanner reads the code from the camera, the QR screen pays with OTP and PIN. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrScan.PreviewSurface.class)
public class QrPaymentJobsTest {

	/**
	 * MSISDN with GUID is the returning user that signIn accepts with PIN; pay() also uses MSISDN
	 * to read the SMS code host.backend last sent.
	 */
	private static final String MSISDN = "5321112233", PIN = "135790", GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301";

	@Test
	public void staticQrPaidFromScanToSuccess() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.home();
		AppHost.returningUser(GUID);
		host.signIn(main, PIN);
		// The balance comes as a decimal string; BigDecimal keeps the later subtraction exact, and
		// its equals also compares scale, so the amounts subtracted below are written with two
		// decimals.
		BigDecimal before = new BigDecimal(host.backend.balance(MSISDN, "1001"));

		QRFragment qr = scan(host, main, "QR1001STATIC0000");
		assertTrue(AppHost.texts(qr.getView()).contains("Lezzet Durağı"));
		((EditText) qr.getView().findViewById(R.id.qrPaymentAmountET)).setText("20");
		// The sum field follows the amount text: 20 typed shows 18, and the same 18.00 is what the
		// success dialog and the balance check expect.
		assertEquals("18", ((TextView) qr.getView().findViewById(R.id.qrPaymentSumAmountTV)).getText().toString()); // 10% off
		String success = pay(host, qr);
		assertTrue(success, success.contains("18.00 TL") && success.contains("Lezzet Durağı"));
		assertEquals(before.subtract(new BigDecimal("18.00")), new BigDecimal(host.backend.balance(MSISDN, "1001")));
	}

	/** The code's type picks the payment: dynamic and token-machine codes pay their own amount; an unknown code only alerts. */
	@Test
	public void qrTypePicksThePayment() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.home();
		AppHost.returningUser(GUID);
		host.signIn(main, PIN);
		BigDecimal before = new BigDecimal(host.backend.balance(MSISDN, "1001"));

		QRFragment qr = scan(host, main, "QR2002DYNAMIC000");
		// A dynamic code carries its own amount, so the amount entry wrapper is hidden and 18.5
		// shows in tv_qr_amount; the balance then drops by 18.50.
		assertEquals(View.GONE, qr.getView().findViewById(R.id.qrPaymentWrapperRL).getVisibility());
		assertEquals("18.5", ((TextView) qr.getView().findViewById(R.id.tv_qr_amount)).getText().toString());
		assertTrue(pay(host, qr).contains("Kahve Köşesi"));
		// afterDynamic is the base for the next two checks, so the token payment and the rejected
		// code are measured from here.
		BigDecimal afterDynamic = new BigDecimal(host.backend.balance(MSISDN, "1001"));
		assertEquals(before.subtract(new BigDecimal("18.50")), afterDynamic);

		qr = scan(host, main, "QR3003JETON00000");
		assertTrue(AppHost.texts(qr.getView()).contains("Vapur jetonu"));
		assertTrue(pay(host, qr).contains("Jetonmatik"));
		assertEquals(afterDynamic.subtract(new BigDecimal("4.00")), new BigDecimal(host.backend.balance(MSISDN, "1001")));

		// The unknown code leads to no QR screen: scan() ends its wait on the alert and returns
		// null, and the balance stays where the token payment left it.
		assertNull(scan(host, main, "QR9999UNKNOWN000"));
		assertTrue(AppHost.texts(showing(R.id.customDialogTV).getWindow().getDecorView()).contains("Invalid QR code."));
		assertEquals(afterDynamic.subtract(new BigDecimal("4.00")), new BigDecimal(host.backend.balance(MSISDN, "1001")));
	}

	/** Pays on the QR screen: the SMS code, then the PIN; returns the texts of the success dialog. */
	private static String pay(final AppHost host, QRFragment qr) throws Exception {
		// The code from before the click is kept so the wait below ends only on a new code; a code
		// left from an earlier payment would otherwise be typed into the OTP dialog.
		final String oldCode = host.backend.lastCode(MSISDN);
		qr.getView().findViewById(R.id.btn_qr_payment).performClick();
		host.runUntil(5000, () -> host.backend.lastCode(MSISDN) != null && !host.backend.lastCode(MSISDN).equals(oldCode));
		numpad(host, showing(R.id.otpDialogNumpad), host.backend.lastCode(MSISDN));
		// The PIN dialog appears only once the OTP is accepted, so typing the PIN before this wait
		// would find no dialog and throw.
		host.runUntil(5000, () -> showing(R.id.pinDialogNumpad) != null);
		numpad(host, showing(R.id.pinDialogNumpad), PIN);
		host.runUntil(5000, () -> showing(R.id.tv_qr_payment_success_desc) != null);
		Dialog success = showing(R.id.tv_qr_payment_success_desc);
		// The texts are read before the cancel click closes the dialog; callers look for the
		// merchant name and amount in them.
		String texts = AppHost.texts(success.getWindow().getDecorView());
		success.findViewById(R.id.tv_qr_payment_success_cancel).performClick();
		return texts;
	}

	/** The last shown dialog still showing that holds the view. */
	private static Dialog showing(int viewId) {
		// Walking from the newest dialog means a later dialog holding the same view wins over an
		// older one still showing; null lets runUntil conditions read false instead of throwing.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null)
				return shown.get(i);
		return null;
	}

	/** Types the digits on the dialog's numpad and presses its OK key. */
	private static void numpad(AppHost host, Dialog dialog, String digits) throws Exception {
		// keys[i] is the button for digit i, so c - '0' picks it; a non-digit character falls
		// outside 0 to 9 and throws.
		int[] keys = { R.id.numpadButton0, R.id.numpadButton1, R.id.numpadButton2, R.id.numpadButton3, R.id.numpadButton4,
				R.id.numpadButton5, R.id.numpadButton6, R.id.numpadButton7, R.id.numpadButton8, R.id.numpadButton9 };
		for (char c : digits.toCharArray())
			dialog.findViewById(keys[c - '0']).performClick();
		dialog.findViewById(R.id.numpadButtonAction).performClick();
		host.runUntil(300, null);
	}

	/**
	 * Opens menu 301 on a device with a camera and shows the camera a frame holding the code;
	 * returns the QR screen it leads to (null when the app only alerts).
	 */
	private static QRFragment scan(AppHost host, final MainActivity main, String code) throws Exception {
		// The camera features are set before menu 300/301 opens the scanner.
		QrScan.camera();
		CardSteps.menu(main, 300, 301);
		QrScan.show(host, code);
		// Either outcome ends the wait: a QR screen with its view, or the alert holding
		// customDialogTV; if neither comes within 10 s, qr(main) is null and so is the result.
		host.runUntil(10000, () -> qr(main) != null || showing(R.id.customDialogTV) != null);
		return qr(main);
	}

	private static QRFragment qr(MainActivity main) {
		// Only a QRFragment whose view exists counts, so a fragment still being set up is not
		// returned early.
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
		return f instanceof QRFragment && f.getView() != null ? (QRFragment) f : null;
	}
}
