/*
 * Exercises the money transfer screens for a signed-in user: signIn builds a fresh AppHost, sets
 * the network number and GUID and logs in with the PIN, menu taps a left-menu row by its word, and
 * screen waits for the fragment in the main frame with no dialog up. Dialogs are found by a view
 * they hold through dialogWith and shown, and numpads are driven by type with A and D for the
 * action and delete keys. Money moves are checked against host.backend balances and money box
 * values, so the differences show the fees. The @After method puts AYSE's number back on the
 * network.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvevex.customcomponents.edittext.PatternedEditText;
import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.NotificationsFragment;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.QrScan;

/** The money transfer jobs, each from the left menu of a signed-in user against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferJobsTest {

	/**
	 * Each user has a number, PIN and GUID, all three needed by signIn; balances are read on card
	 * 1001 for AYSE and 1101 for MEHMET.
	 */
	private static final String AYSE = "5321112233", AYSE_PIN = "135790", AYSE_GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301";
	private static final String ECE = "5359990011", ECE_PIN = "975310", ECE_GUID = "5d0c8a3e-6f1b-4c2d-9e7a-3b5c7d9e1f20";
	private static final String MEHMET = "5324445566", MEHMET_PIN = "246802", MEHMET_GUID = "7c9e6679-7425-40de-944b-e07fc1f90ae7";

	/**
	 * Both fields are set by signIn; a test that signs in a second user replaces them.
	 */
	private AppHost host;
	private MainActivity main;

	@Test
	public void sendMoney() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		// Balances are read before the transfer so the checks below can show the fee.
		double sender = balance(AYSE, "1001"), receiver = balance(MEHMET, "1101");
		menu("leftMenu_leaf_sendMoney");
		View screen = screen(SendMoneyFragment.class).getView();
		View numpad = screen.findViewById(R.id.sendMoneyNumpad);
		// The amount field takes the first keys on this screen, as the checks test also shows.
		type(numpad, "12");
		// The contacts icon sends an ACTION_PICK intent outside the app, read back from
		// host.outside.
		screen.findViewById(R.id.sendMoneyPhoneContactsIV).performClick();
		host.runUntil(300, null);
		Intent pick = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The Contacts provider is registered before the result arrives, so the app's queries on
		// contact 7 reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// receiveResult hands main the picked contact's URI as if the picker had answered.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		host.runUntil(300, null);
		// The contact has two numbers, so the app offers a list; row 1 is +90 (532) 444 55 66,
		// which must end up in the field as MEHMET's 5324445566.
		ListView numbers = ((AlertDialog) AppHost.latestDialog()).getListView();
		numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
		assertEquals(MEHMET, ((PatternedEditText) screen.findViewById(R.id.et_send_money_reciever)).getRealText());
		screen.findViewById(R.id.sendMoneyOkBtn).performClick();
		// The confirm dialog shows a 1.00 fee: the sender pays 13 for the 12 sent, and the
		// receiver gets 12.
		Dialog confirm = dialogWith(R.id.sendMoneyInfoDialogApproveButton);
		assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("1.00"));
		approveWithOtpAndPin(confirm, R.id.sendMoneyInfoDialogApproveButton, AYSE, AYSE_PIN);
		Dialog done = dialogWith(R.id.customInfoDialogButton3);
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains(AppData.getWord("paragonder_lbl_basariliSonucBaslik")));
		assertEquals(sender - 13, balance(AYSE, "1001"), 0.001);
		assertEquals(receiver + 12, balance(MEHMET, "1101"), 0.001);
	}

	@Test
	public void requestMoneyShowsInReceiversNotificationsWhoCancelsIt() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		menu("leftMenu_leaf_requestMoney");
		View screen = screen(RequestMoneyFragment.class).getView();
		View numpad = screen.findViewById(R.id.np_request_money);
		// 17 goes to the amount; the receiver field is focused next for MEHMET's number and the
		// action key.
		type(numpad, "17");
		screen.findViewById(R.id.et_request_money_reciever).requestFocus();
		type(numpad, MEHMET + "A");
		dialogWith(R.id.btn_dialog_generic_info_approve).findViewById(R.id.btn_dialog_generic_info_approve).performClick();
		Dialog done = dialogWith(R.id.customInfoDialogButton3);
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains(AppData.getWord("paraiste_lbl_basariliSonucBaslik")));

		// main is finished before the second sign-in, so MEHMET's session runs in a new
		// MainActivity.
		main.finish();
		signIn(MEHMET, MEHMET_GUID, MEHMET_PIN);
		// The row text is the notification word with its quoted x and y replaced by the
		// requester's number and the amount.
		String row = AppData.getWord("bildirimler_lbl_aciklama").replace("\"x\"", AYSE).replace("\"y\"", "17.00");
		openRequest(row).findViewById(R.id.btn_notifications_dialog_decline).performClick();
		alert(AppData.getWord("bildirimler_lbl_islemCancel"));
		Dialog cancelled = dialogWith(R.id.customInfoDialogButton1);
		assertTrue(AppHost.texts(cancelled.getWindow().getDecorView()).contains("The request has been cancelled."));
		cancelled.findViewById(R.id.customInfoDialogButton1).performClick();
		// The back-end's status for the request from AYSE to MEHMET must read 2 after the decline.
		assertEquals(2, host.backend.requestStatus(AYSE, MEHMET));
		// The notifications screen is waited for before it is opened again to show the row is
		// gone.
		screen(NotificationsFragment.class);
		assertFalse(notifications().contains(row));
	}

	@Test
	public void payRequestFromNotifications() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		double payer = balance(AYSE, "1001"), requester = balance(MEHMET, "1101");
		// A 15.00 request from MEHMET is already waiting for AYSE on host.backend.
		String row = AppData.getWord("bildirimler_lbl_aciklama").replace("\"x\"", MEHMET).replace("\"y\"", "15.00");
		// Accepting opens the send screen with receiver and amount fixed.
		openRequest(row).findViewById(R.id.btn_notifications_dialog_accept).performClick();
		View screen = screen(SendMoneyUnchangeableFragment.class).getView();
		assertEquals(MEHMET, ((TextView) screen.findViewById(R.id.tv_send_money_unchangeable_receiver)).getText().toString());
		screen.findViewById(R.id.btn_send_money_unchangeable_ok).performClick();
		approveWithOtpAndPin(dialogWith(R.id.sendMoneyInfoDialogApproveButton), R.id.sendMoneyInfoDialogApproveButton, AYSE, AYSE_PIN);
		dialogWith(R.id.customInfoDialogButton1).findViewById(R.id.customInfoDialogButton1).performClick();
		// Paying 15 costs 16, the same 1 TL fee as sendMoney.
		assertEquals(payer - 16, balance(AYSE, "1001"), 0.001);
		assertEquals(requester + 15, balance(MEHMET, "1101"), 0.001);
		screen(NotificationsFragment.class);
		assertFalse(notifications().contains(row));
	}

	@Test
	public void moneyBox() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		double card = balance(AYSE, "1001"), box = Double.parseDouble(host.backend.moneybox(AYSE));
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the money box screen opens; the readings sent later go
		// to the listeners registered on it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		menu("leftMenu_leaf_moneybox");
		final View screen = screen(FundBoxFragment.class).getView();
		// The screen shows the back-end's money box value followed by TL.
		assertEquals(host.backend.moneybox(AYSE) + " TL", text(screen, R.id.fundBoxBalanceValueTV));

		// para2 puts 5 into the box from the card, after a confirmation and an info dialog.
		screen.findViewById(R.id.para2).performClick();
		dialogWith(R.id.customDialogPositiveBtn).findViewById(R.id.customDialogPositiveBtn).performClick();
		dialogWith(R.id.customInfoDialogButton1).findViewById(R.id.customInfoDialogButton1).performClick();
		assertEquals(box + 5, Double.parseDouble(host.backend.moneybox(AYSE)), 0.001);
		assertEquals(card - 5, balance(AYSE, "1001"), 0.001);
		assertEquals(host.backend.moneybox(AYSE) + " TL", text(screen, R.id.fundBoxBalanceValueTV));

		// The reminder is set to weekly; opened again, the dialog shows that row without a click
		// listener, so it can't be chosen twice.
		View remind = main.findViewById(R.id.actionBarReminderButton);
		remind.performClick();
		View weekly = find(dialogWith(R.id.reminderDialogButtonsLL).getWindow().getDecorView(), "Remind me every week");
		weekly.performClick();
		Dialog saved = dialogWith(R.id.customInfoDialogButton1);
		assertTrue(AppHost.texts(saved.getWindow().getDecorView()).contains(AppData.getWord("kumbara_lbl_hatirlatmaUyariMesaji")));
		saved.findViewById(R.id.customInfoDialogButton1).performClick();
		remind.performClick();
		assertFalse(find(dialogWith(R.id.reminderDialogButtonsLL).getWindow().getDecorView(), "Remind me every week").hasOnClickListeners());
		AppHost.latestDialog().dismiss();

		// Six readings of 20 on x with gravity on z, 60,000,000 ns apart, that is 60 ms, lead to
		// SendMoneyFromFundBoxFragment, which screen() waits for.
		for (int i = 0; i < 6; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 0, 9.8f })
					.setTimestamp(i * 60000000L).build());
		screen(SendMoneyFromFundBoxFragment.class);
	}

	@Test
	public void sendMoneyBoxToNumber() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		double box = Double.parseDouble(host.backend.moneybox(AYSE)), receiver = balance(MEHMET, "1101");
		menu("leftMenu_leaf_moneybox");
		// This icon opens the send screen for the money box.
		screen(FundBoxFragment.class).getView().findViewById(R.id.kumbaraVodafoneIV).performClick();
		View screen = screen(SendMoneyFromFundBoxFragment.class).getView();
		// The amount is the whole box, shown without TL.
		assertEquals(host.backend.moneybox(AYSE), text(screen, R.id.sendMoneyFundboxAmountTV));
		type(screen.findViewById(R.id.sendMoneyFundboxNumpad), MEHMET + "A");
		Dialog confirm = dialogWith(R.id.sendMoneyInfoDialogApproveButton);
		// The net value is the box less 0.5, formatted with #.00: a box of 12.30 shows 11.80 TL.
		assertEquals(new DecimalFormat("#.00").format(box - 0.5) + " TL", text(confirm.getWindow().getDecorView(), R.id.sendMoneyInfoDialogNetValueTV));
		approveWithOtpAndPin(confirm, R.id.sendMoneyInfoDialogApproveButton, AYSE, AYSE_PIN);
		dialogWith(R.id.customInfoDialogButton3).findViewById(R.id.customInfoDialogButton3).performClick();
		// After sending, the box reads 0.00 on screen and in the back-end, and the receiver gains
		// the net amount.
		assertEquals("0.00 TL", text(screen(FundBoxFragment.class).getView(), R.id.fundBoxBalanceValueTV));
		assertEquals("0.00", host.backend.moneybox(AYSE));
		assertEquals(receiver + box - 0.5, balance(MEHMET, "1101"), 0.001);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void receiveMoneyByQr() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		menu("leftMenu_leaf_requestMoneyQR");
		// Once the tutorial is skipped, opening the same menu row again goes straight to
		// GenerateQRFragment.
		screen(QRTutorialFragment.class).getView().findViewById(R.id.tutorialSkipButton).performClick();
		screen(GenerateQRFragment.class);
		menu("leftMenu_leaf_requestMoneyQR");
		final View screen = screen(GenerateQRFragment.class).getView();
		type(screen.findViewById(R.id.generateQRNumpad), "25A");
		// The regenerate button shows once the code image is ready.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.regenerateQRButton).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(AppData.getWord("qrkodtransfer_lbl_qrOlustuAciklama"), text(screen, R.id.generateQRDescTV));
		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.generatedQRIV)).getDrawable()).getBitmap();
		// Only the start of the code's text is compared.
		assertTrue(read(qr).startsWith("79533238950464955433972025786019001.000"));
		screen.findViewById(R.id.generatedQRIV).performClick();
		ImageView zoomed = (ImageView) dialogWith(R.id.customQrDialogQrIV).findViewById(R.id.customQrDialogQrIV);
		// The zoom dialog shows the same bitmap as the screen.
		assertEquals(qr, ((BitmapDrawable) zoomed.getDrawable()).getBitmap());
	}

	/** Mehmet shows the code he made for 9 TL; Ayşe scans it (menu 104) and sends it on the fixed-amount screen. */
	@Test
	@Config(shadows = QrScan.PreviewSurface.class)
	public void sendMoneyByQr() throws Exception {
		signIn(MEHMET, MEHMET_GUID, MEHMET_PIN);
		menu("leftMenu_leaf_requestMoneyQR");
		screen(QRTutorialFragment.class).getView().findViewById(R.id.tutorialSkipButton).performClick();
		final View generate = screen(GenerateQRFragment.class).getView();
		type(generate.findViewById(R.id.generateQRNumpad), "9A");
		host.runUntil(10000, () -> generate.findViewById(R.id.regenerateQRButton).getVisibility() == View.VISIBLE);
		// MEHMET's generated code is read as text here and shown to the scanner after AYSE signs
		// in.
		String code = read(((BitmapDrawable) ((ImageView) generate.findViewById(R.id.generatedQRIV)).getDrawable()).getBitmap());
		main.finish();

		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		double sender = balance(AYSE, "1001"), receiver = balance(MEHMET, "1101");
		// camera() must run before the menu opens the scanner.
		QrScan.camera();
		menu("leftMenu_leaf_sendMoneyQR");
		QrScan.show(host, code);
		View screen = screen(SendMoneyUnchangeableFragment.class).getView();
		// The amount 9 shows with the app's TL string, and the receiver with 90 before MEHMET's
		// number.
		assertEquals("9 " + main.getString(R.string.TL), text(screen, R.id.tv_send_money_unchangeable_amount));
		assertEquals("90" + MEHMET, text(screen, R.id.tv_send_money_unchangeable_receiver));
		screen.findViewById(R.id.btn_send_money_unchangeable_ok).performClick();
		approveWithOtpAndPin(dialogWith(R.id.sendMoneyInfoDialogApproveButton), R.id.sendMoneyInfoDialogApproveButton, AYSE, AYSE_PIN);
		dialogWith(R.id.customInfoDialogButton1);
		// Sending 9 costs 10, the same 1 TL fee.
		assertEquals(sender - 10, balance(AYSE, "1001"), 0.001);
		assertEquals(receiver + 9, balance(MEHMET, "1101"), 0.001);
	}

	/** Menu 104 on a camera without autofocus warns before the scanner; a code not of the wallet, or one the back-end doesn't know, only alerts. */
	@Test
	@Config(shadows = QrScan.PreviewSurface.class)
	public void sendMoneyByQrChecks() throws Exception {
		signIn(AYSE, AYSE_GUID, AYSE_PIN);
		QrScan.camera();
		Camera camera = Camera.open();
		// With only the fixed focus mode, the menu warns before the scanner opens.
		shadowOf(camera.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_FIXED);
		camera.release();
		menu("leftMenu_leaf_sendMoneyQR");
		alert(AppData.getWord("kolaykod_lbl_autofocusUyari"));
		// A link is not a wallet code, so it only alerts.
		QrScan.show(host, "https://example.org/menu/today");
		alert(AppData.getWord("qrtarama_lbl_uyariUnsupportedQr"));

		// main's isQrClickedMoney field, read by reflection, must fall back to false before the
		// menu row is tapped again.
		host.runUntil(3000, () -> !(Boolean) ReflectionHelpers.getField(main, "isQrClickedMoney"));
		menu("leftMenu_leaf_sendMoneyQR");
		alert(AppData.getWord("kolaykod_lbl_autofocusUyari"));
		// Built from the prefix seen in generated codes, a UUID-form string and a base64-form
		// string; the back-end does not know it, so the app only alerts.
		QrScan.show(host, "79533238950464955433972025786019001.000" + "0f0e0d0c-0000-4000-8000-000000000000" + "AAAAAAAAAAAAAAAAAAAAAA==");
		alert("Invalid QR code.");
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof SendMoneyUnchangeableFragment);
	}

	/** The form checks of sending, requesting and QR amounts, the card picker, and the back-end's refusals. */
	@Test
	public void amountNumberAndCardChecks() throws Exception {
		signIn(ECE, ECE_GUID, ECE_PIN);
		menu("leftMenu_leaf_sendMoney");
		View screen = screen(SendMoneyFragment.class).getView();
		View numpad = screen.findViewById(R.id.sendMoneyNumpad), ok = screen.findViewById(R.id.sendMoneyOkBtn);
		// Before a card is picked, the card row shows the choose-card title.
		assertEquals(AppData.getWord("preLogin_easyPay_chooseCard_title"), text(screen, R.id.sendMoneyCardSelectionValueTV));
		// OK with every field empty.
		ok.performClick();
		alert(AppData.getWord("paragonder_lbl_tumAlanlarEksik"));
		type(numpad, "300");
		screen.findViewById(R.id.et_send_money_reciever).requestFocus();
		// 532 is too short for a number.
		type(numpad, "532A");
		alert(AppData.getWord("paragonder_lbl_eksikTelefon"));
		// 4445566 completes 5324445566, MEHMET's number, so now the amount of 300 is refused.
		type(numpad, "4445566A");
		alert(AppData.getWord("paragonder_lbl_gecersizTutar"));
		screen.findViewById(R.id.et_send_money_amount).requestFocus();
		// Three D presses clear 300 and 10 is typed; only the card is missing now.
		type(numpad, "DDD10A");
		alert(AppData.getWord("paragonder_lbl_eksikKartSecim"));
		screen.findViewById(R.id.sendMoneyCardsRL).performClick();
		// The card list fills after the dialog shows, so its adapter is waited for.
		final ListView cards = (ListView) dialogWith(R.id.cardSelectionLV).findViewById(R.id.cardSelectionLV);
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return cards.getAdapter() != null && cards.getAdapter().getCount() > 0;
			}
		});
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
		host.runUntil(300, null);
		assertEquals("Cüzdan Kartı", text(screen, R.id.sendMoneyCardSelectionValueTV));
		// The alert holds the card's balance and the balance stays the same, so the back-end
		// refused the send.
		String left = host.backend.balance(ECE, "1501");
		ok.performClick();
		alert(left + " TL");
		assertEquals(left, host.backend.balance(ECE, "1501"));

		menu("leftMenu_leaf_requestMoney");
		screen = screen(RequestMoneyFragment.class).getView();
		numpad = screen.findViewById(R.id.np_request_money);
		// The action key with no amount.
		type(numpad, "A");
		alert(AppData.getWord("paraiste_lbl_gecersizTutar"));
		// 20 with no receiver.
		type(numpad, "20A");
		alert(AppData.getWord("paraiste_lbl_eksikTelefon"));
		screen.findViewById(R.id.et_request_money_reciever).requestFocus();
		type(numpad, "5399999999A");
		// 5399999999 passes the form; the back-end's refusal names the number, and the main frame
		// leaves RequestMoneyFragment.
		dialogWith(R.id.btn_dialog_generic_info_approve).findViewById(R.id.btn_dialog_generic_info_approve).performClick();
		alert("5399999999");
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof RequestMoneyFragment);

		menu("leftMenu_leaf_requestMoneyQR");
		screen(QRTutorialFragment.class).getView().findViewById(R.id.tutorialSkipButton).performClick();
		screen = screen(GenerateQRFragment.class).getView();
		// An empty amount, then 300, which the QR screen refuses like the send screen.
		type(screen.findViewById(R.id.generateQRNumpad), "A");
		alert(AppData.getWord("qrkodparagonder_lbl_eksikTutar"));
		type(screen.findViewById(R.id.generateQRNumpad), "300A");
		alert(AppData.getWord("paragonder_lbl_gecersizTutar"));
	}

	/** An empty money box can't be sent; the receiver's checks; a wrong SMS code moves nothing. */
	@Test
	public void moneyBoxChecks() throws Exception {
		signIn(ECE, ECE_GUID, ECE_PIN);
		menu("leftMenu_leaf_moneybox");
		View box = screen(FundBoxFragment.class).getView();
		box.findViewById(R.id.kumbaraVodafoneIV).performClick();
		// ECE's money box starts empty, so it can't be sent.
		alert(AppData.getWord("kumbara_lbl_kumbaraBozdurmaSifirTutar"));
		// para1 puts money in, after which the box holds 1.00, as the last check shows.
		box.findViewById(R.id.para1).performClick();
		dialogWith(R.id.customDialogPositiveBtn).findViewById(R.id.customDialogPositiveBtn).performClick();
		dialogWith(R.id.customInfoDialogButton1).findViewById(R.id.customInfoDialogButton1).performClick();
		box.findViewById(R.id.kumbaraVodafoneIV).performClick();
		View numpad = screen(SendMoneyFromFundBoxFragment.class).getView().findViewById(R.id.sendMoneyFundboxNumpad);
		// The action key with no receiver.
		type(numpad, "A");
		alert(AppData.getWord("paragonder_lbl_tumAlanlarEksik"));
		// 539 is too short.
		type(numpad, "539A");
		alert(AppData.getWord("paragonder_lbl_eksikTelefon"));
		// 9999999 completes 5399999999, which the back-end reports as not a wallet user.
		type(numpad, "9999999A");
		alert("not a wallet user");
		double receiver = balance(MEHMET, "1101");
		// Ten D presses clear the ten-digit number before MEHMET's is typed.
		type(numpad, "DDDDDDDDDD" + MEHMET + "A");
		View otp = approveForCode(dialogWith(R.id.sendMoneyInfoDialogApproveButton), R.id.sendMoneyInfoDialogApproveButton, ECE);
		// A code sure to differ from the one sent: 222222 when the sent code is 111111, else
		// 111111.
		type(otp, (host.backend.lastCode(ECE).equals("111111") ? "222222" : "111111") + "A");
		alert("code is wrong");
		// Nothing moved: the box still holds 1.00 and MEHMET's balance is unchanged.
		assertEquals("1.00", host.backend.moneybox(ECE));
		assertEquals(receiver, balance(MEHMET, "1101"), 0.001);
	}

	@After
	public void networkNumber() {
		if (host != null)
			host.backend.setNetworkMsisdn(AYSE);
	}

	// ---------------------------------------------------------------- steps

	/** The device's contacts: one person, with a home number and Mehmet's mobile. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The phone-numbers query for the picked contact gets two rows; every other query gets
			// the one contact, id 7, marked as having a number.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "0 (212) 555 12 34" });
				c.addRow(new Object[] { "+90 (532) 444 55 66" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			c.addRow(new Object[] { "7", "Mehmet", "1" });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ListView notificationsList() throws Exception {
		// The left menu's title opens the notifications.
		MainActivity.mSlidingMenu.findViewById(R.id.walletLeftTitleLL).performClick();
		final NotificationsFragment f = screen(NotificationsFragment.class);
		// The list's adapter is set after the screen shows, so it is waited for.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) f.getView().findViewById(R.id.lv_notifications)).getAdapter() != null;
			}
		});
		return (ListView) f.getView().findViewById(R.id.lv_notifications);
	}

	/** Taps the wallet list's row with the text and returns the request's dialog. */
	private Dialog openRequest(String row) throws Exception {
		ListView list = notificationsList();
		int i = 0;
		// Stops at the first row whose texts contain the row string; the assert below fails,
		// naming that string, when no row does.
		while (i < list.getAdapter().getCount() && !AppHost.texts(list.getAdapter().getView(i, null, list)).contains(row))
			i++;
		assertTrue(row, i < list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return dialogWith(R.id.btn_notifications_dialog_accept);
	}

	/** Opens the notifications from the left menu's title and returns the texts of the wallet list's rows. */
	private String notifications() throws Exception {
		ListView list = notificationsList();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(AppHost.texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/** A returning user on the device, the network reporting the user's number, signed in from the home screen. */
	private void signIn(String msisdn, String guid, String pin) throws Exception {
		// A new AppHost each time, so a second signIn in one test starts anew; callers finish the
		// old main first.
		host = new AppHost();
		host.backend.setNetworkMsisdn(msisdn);
		AppHost.returningUser(guid);
		main = host.home();
		host.signIn(main, pin);
	}

	private double balance(String msisdn, String last4) {
		return Double.parseDouble(host.backend.balance(msisdn, last4));
	}

	/** The approve button, then the SMS code sent for it in the OTP dialog, then the PIN in the PIN dialog. */
	private void approveWithOtpAndPin(Dialog confirm, int approve, String msisdn, String pin) throws Exception {
		// The code typed is the one the back-end last sent, followed by the action key.
		type(approveForCode(confirm, approve, msisdn), host.backend.lastCode(msisdn) + "A");
		type(dialogWith(R.id.pinDialogNumpad).findViewById(R.id.pinDialogNumpad), pin + "A");
	}

	/** The approve button; returns the OTP dialog's numpad once the back-end has sent the code. */
	private View approveForCode(Dialog confirm, int approve, final String msisdn) throws Exception {
		// The code from before the click lets the wait tell a new code from one left by an earlier
		// step.
		final String before = host.backend.lastCode(msisdn);
		confirm.findViewById(approve).performClick();
		// The OTP numpad is taken as soon as its dialog shows, then the wait runs until the
		// back-end holds a new code.
		View otp = dialogWith(R.id.otpDialogNumpad).findViewById(R.id.otpDialogNumpad);
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				String code = host.backend.lastCode(msisdn);
				return code != null && !code.equals(before);
			}
		});
		return otp;
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of a QR code image (the image is the code alone, which ZXing reads surely when told). */
	private static String read(Bitmap image) throws Exception {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// PURE_BARCODE lets the reader skip searching for the code, which works only on an image
		// holding the code alone.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	/** Taps the left-menu row with the word's text. */
	private void menu(String word) throws Exception {
		// The row is found by its text in the sliding menu; the click goes to the nearest view up
		// the tree with a click listener, since the text view may have none.
		View row = find(MainActivity.mSlidingMenu, AppData.getWord(word));
		assertNotNull(word, row);
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		host.runUntil(1000, null);
	}

	private static View find(View v, String text) {
		// Depth first: the first TextView whose whole text matches wins, null when none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The fragment in the main frame once it is of the type and its view is filled. */
	private <T extends Fragment> T screen(final Class<T> type) throws Exception {
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
				// No dialog may be up, so a screen is returned only after loading and alert
				// dialogs have closed.
				return type.isInstance(f) && f.getView() != null && AppHost.latestDialog() == null;
			}
		});
		return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.frame_main));
	}

	/** The showing dialog that holds the view, once it is there. */
	private Dialog dialogWith(final int id) throws Exception {
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return shown(id) != null;
			}
		});
		Dialog d = shown(id);
		// Fails here if no such dialog showed within the 10 s.
		assertNotNull(d);
		return d;
	}

	private static Dialog shown(int id) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).isShowing() && all.get(i).findViewById(id) != null)
				return all.get(i);
		return null;
	}

	/** The alert with the text, closed with its first button. */
	private void alert(final String text) throws Exception {
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = shown(R.id.customDialogTV);
				// contains, not equals, so callers can pass just part of the message, such as a
				// number or a balance.
				return d != null && ((TextView) d.findViewById(R.id.customDialogTV)).getText().toString().contains(text);
			}
		});
		Dialog d = shown(R.id.customDialogTV);
		assertNotNull(text, d);
		assertTrue(((TextView) d.findViewById(R.id.customDialogTV)).getText() + " / " + text,
				((TextView) d.findViewById(R.id.customDialogTV)).getText().toString().contains(text));
		// Each alert is closed with its positive button before the test goes on.
		d.findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(300, null);
	}

	/** Keys on a numpad: digits, A for its action key and D for its delete key. */
	private void type(View numpad, String keys) throws Exception {
		// ids[i] is the key for digit i; A and D map to the action and delete keys, and any other
		// character indexes out of range and throws.
		int[] ids = { R.id.numpadButton0, R.id.numpadButton1, R.id.numpadButton2, R.id.numpadButton3, R.id.numpadButton4,
				R.id.numpadButton5, R.id.numpadButton6, R.id.numpadButton7, R.id.numpadButton8, R.id.numpadButton9 };
		for (char c : keys.toCharArray())
			numpad.findViewById(c == 'A' ? R.id.numpadButtonAction : c == 'D' ? R.id.numpadButtonDelete : ids[c - '0']).performClick();
		host.runUntil(300, null);
	}
}
