/*
 * Drives the bill jobs end to end under Robolectric for one returning user, and reads the backend
 * balance before and after each payment. newBill goes from the left menu through the type spinner,
 * the institution search list and the subscriber number to the first bill found. pay carries on
 * from there through approval, SMS code and PIN to the success alert. Both helpers work on the
 * same BillPaymentActivity, so pay only works after a step that has left it on the pay screen. The
 * wait helpers run the host's looper until a list or field is filled, because the screens fill
 * their data after they open.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.payments.PaymentSteps;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;

/** The bill jobs from the left menu: a new bill, the saved bills, the bill history. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentJobsTest {

	/**
	 * Every test signs in as the same user: the phone number, the id given to returningUser, and
	 * the PIN typed at sign-in and again at payment, so all balances come from one backend
	 * account.
	 */
	private static final String MSISDN = "5321112233", GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301", PIN = "135790";

	@Test
	public void newBillIsPaidFromTheWalletCard() throws Exception {
		// Each test gets a fresh AppHost, and returningUser is set before signIn, which then opens
		// from the home screen with the PIN.
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		MainActivity main = host.signIn(host.home(), PIN);
		// The balance is read before paying, so the check afterwards covers only this payment and
		// does not depend on the starting amount.
		String before = host.backend.balance(MSISDN, "1001");

		pay(host, newBill(host, main, 1 /* Elektrik */, "Ege Enerji", "55667788"), "18.40 TL", "2024-06-22");
		// minus subtracts with BigDecimal and keeps the two decimals, so a balance of "100.00"
		// gives "81.60", which is then compared as a string.
		assertEquals(minus(before, "18.40"), host.backend.balance(MSISDN, "1001"));
	}

	@Test
	public void savedBillIsPaidAndAnotherDeleted() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		MainActivity main = host.signIn(host.home(), PIN);
		String before = host.backend.balance(MSISDN, "1001");

		PaymentSteps.menu(main, "leftMenu_leaf_kayitlifatura");
		// runUntilTop runs the host until a BillPaymentActivity is in front and returns that
		// activity.
		BillPaymentActivity bills = host.runUntilTop(BillPaymentActivity.class);
		StickyListHeadersListView saved = waitSaved(host, bills);
		// savedRow gives an adapter position, which performItemClick takes directly; it is -1 if
		// the named bill is not among the rows on screen.
		saved.getWrappedList().performItemClick(null, savedRow(saved, "Ev doğalgazı"), 0);
		// Picks the first of the bills found for the saved subscription.
		waitList(host, bills, R.id.lv_bill_selection).performItemClick(null, 0, 0);
		pay(host, bills, "23.60 TL", "2024-06-28");
		assertEquals(minus(before, "23.60"), host.backend.balance(MSISDN, "1001"));

		// pay ended back on MainActivity, so the saved bills are opened again from the menu to get
		// a newly loaded list.
		PaymentSteps.menu(main, "leftMenu_leaf_kayitlifatura");
		bills = host.runUntilTop(BillPaymentActivity.class);
		final StickyListHeadersListView list = waitSaved(host, bills);
		// The row count is taken before the delete, and the poll below waits for it to drop.
		final int count = list.getAdapter().getCount();
		bills.findViewById(R.id.fl_registered_bill_edit_mode).performClick();
		// Edit mode adds a delete control to each row, and the short run lets the rows be drawn
		// again with it.
		host.runUntil(300, null);
		ListView rows = list.getWrappedList();
		// getChildAt takes an index among the visible children, so the adapter position is turned
		// back into one: position 3 with first visible position 1 is child 2.
		rows.getChildAt(savedRow(list, "Ev elektriği") - rows.getFirstVisiblePosition()).findViewById(R.id.v_row_registered_bill_delete).performClick();
		// The first dialog asks to confirm the delete; the second, found by its icon, reports the
		// result and is closed with its positive button.
		PaymentSteps.waitDialog(host, R.id.customDialogPositiveBtn).findViewById(R.id.customDialogPositiveBtn).performClick();
		PaymentSteps.waitDialog(host, R.id.customDialogIV).findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() < count;
			}
		});
		assertEquals(count - 1, list.getAdapter().getCount());
		// -1 means no visible row carries the deleted name any more.
		assertEquals(-1, savedRow(list, "Ev elektriği"));
	}

	@Test
	public void billHistoryListsThePaidBills() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		MainActivity main = host.signIn(host.home(), PIN);
		// pay returns to MainActivity, so the history can be opened from the menu afterwards.
		pay(host, newBill(host, main, 4 /* Telefon ve İnternet */, "Hat Telekom", "2125550101"), "89.90 TL", "2024-06-18");

		PaymentSteps.menu(main, "leftMenu_leaf_faturagecmisi");
		BillPaymentActivity bills = host.runUntilTop(BillPaymentActivity.class);
		ListView history = waitList(host, bills, R.id.lv_bill_history);
		String rows = AppHost.texts(history);
		// texts puts each text in brackets one after another. The new bill's time is set when it
		// is paid, so the pattern accepts any time, and the amount shows one decimal here ("89.9
		// TL") against two on the pay screen.
		assertTrue(rows, rows.matches(".*\\[Hat Telekom\\]\\[[-0-9 :]+\\]\\[89.9 TL\\].*"));
		// This row is already in the backend's history before the test pays anything.
		assertTrue(rows, rows.contains("[Şehir Su İdaresi][2024-04-10 14:30:00][58.2 TL]"));

		// Only visible children are searched, and each one's position is its child index plus the
		// first visible position.
		for (int i = 0; i < history.getChildCount(); i++)
			if (AppHost.texts(history.getChildAt(i)).contains("2024-04-10"))
				history.performItemClick(history.getChildAt(i), history.getFirstVisiblePosition() + i, 0);
		String detail = AppHost.texts(PaymentSteps.waitDialog(host, R.id.tv_dialog_bill_history_company).findViewById(R.id.mainLayout));
		// The detail dialog shows the same bill with the date as day/month/year and the amount
		// with two decimals.
		assertTrue(detail, detail.contains("[Şehir Su İdaresi]") && detail.contains("[10/04/2024 14:30]") && detail.contains("[58.20 TL]"));
	}

	@Test
	public void billPaymentStopsAtEachMissingOrWrongEntry() throws Exception {
		AppHost host = new AppHost();
		AppHost.returningUser(GUID);
		MainActivity main = host.signIn(host.home(), PIN);
		// Nothing is paid in this test, so at the end the balance must still equal this value.
		String before = host.backend.balance(MSISDN, "1001");

		PaymentSteps.menu(main, "leftMenu_leaf_yenifatura");
		final BillPaymentActivity bills = host.runUntilTop(BillPaymentActivity.class);
		final Spinner types = (Spinner) bills.findViewById(R.id.spn_institution_selection_type);
		// The types come from the backend, so the test waits until the spinner holds more than one
		// entry.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null && types.getAdapter().getCount() > 1;
			}
		});
		bills.findViewById(R.id.btn_institution_selection_continue).performClick();
		// With the spinner still on its first entry, continue is refused with a toast.
		assertEquals("Please choose the institution type.", ShadowToast.getTextOfLatestToast());
		types.setSelection(2); // Su
		host.runUntil(300, null);
		bills.findViewById(R.id.btn_institution_selection_continue).performClick(); // no institution yet: the search opens
		ListView institutions = waitList(host, bills, R.id.lv_institution_search);
		EditText search = (EditText) bills.findViewById(R.id.et_institution_search);
		search.setText("ŞEHİR");
		host.runUntil(100, null);
		// Upper-case input still finds the matching mixed-case name, Turkish dotted İ included.
		assertEquals("[Şehir Su İdaresi]", AppHost.texts(institutions));
		search.setText("vadi şehir");
		// Two words give two matches here.
		assertEquals(2, institutions.getAdapter().getCount());
		search.setText("xy");
		assertEquals(0, institutions.getAdapter().getCount());
		// With no match the list is empty and the no-institution text shows instead.
		assertEquals("[No institution found.]", AppHost.texts(bills.findViewById(R.id.tv_institution_search_no_ins)));
		search.setText("şe");
		// Position 0 is the first match for "şe" at the moment of the click.
		institutions.performItemClick(null, 0, 0);
		host.runUntil(300, null);

		bills.findViewById(R.id.btn_bill_search_continue).performClick();
		Dialog alert = PaymentSteps.waitDialog(host, R.id.customDialogTV);
		// With the subscriber field empty, continue is stopped by an alert whose title, message
		// and button are checked together.
		assertEquals("[Wallet][Please enter the subscriber number.][Tamam]", AppHost.texts(alert.findViewById(R.id.customDialogMain)));
		alert.findViewById(R.id.customDialogPositiveBtn).performClick();
		((EditText) bills.findViewById(R.id.et_bill_field_row_desc)).setText("999999999");
		// This number has no bill in the backend, so the selection screen shows its no-bill text
		// rather than a list.
		bills.findViewById(R.id.btn_bill_search_continue).performClick();
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				View none = bills.findViewById(R.id.tv_bill_selection_no_bill);
				return none != null && none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, bills.findViewById(R.id.tv_bill_selection_no_bill).getVisibility());

		// The action bar's back arrow returns to the subscriber entry, where the field is filled
		// again with a number that has a bill.
		bills.findViewById(R.id.iv_actionbar_back).performClick();
		host.runUntil(300, null);
		((EditText) bills.findViewById(R.id.et_bill_field_row_desc)).setText("123456789");
		bills.findViewById(R.id.btn_bill_search_continue).performClick();
		waitList(host, bills, R.id.lv_bill_selection).performItemClick(null, 0, 0);
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				TextView card = (TextView) bills.findViewById(R.id.tv_bill_pay_card_value);
				return card != null && card.getText().length() > 0;
			}
		});
		// The last code is read before this payment sends a new one, so sentCode can be given the
		// older code.
		String code = host.backend.lastCode(MSISDN);
		bills.findViewById(R.id.btn_bill_pay_continue).performClick();
		PaymentSteps.waitDialog(host, R.id.cepLiraInfoDialogApproveButton).findViewById(R.id.cepLiraInfoDialogApproveButton).performClick();
		Dialog otp = PaymentSteps.waitDialog(host, R.id.otpDialogNumpad);
		String sent = PaymentSteps.sentCode(host, MSISDN, code);
		// Swapping the first digit between 1 and 2 always gives a wrong code of the same length,
		// for example "482913" becomes "182913" and "123456" becomes "223456".
		PaymentSteps.numpad(otp.getWindow().getDecorView(), (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
		alert = PaymentSteps.waitDialog(host, R.id.customDialogTV);
		assertEquals("The verification code is wrong.", ((TextView) alert.findViewById(R.id.customDialogTV)).getText().toString());
		// A wrong code stops the flow before the PIN dialog, and the balance stays as it was read
		// at the start.
		assertEquals(null, PaymentSteps.dialog(R.id.pinDialogNumpad));
		assertEquals(before, host.backend.balance(MSISDN, "1001"));
	}

	/** A new bill from the left menu: the institution's type and name, the subscriber number, then the first bill found. */
	private static BillPaymentActivity newBill(AppHost host, MainActivity main, int type, String institution, String number) throws Exception {
		PaymentSteps.menu(main, "leftMenu_leaf_yenifatura");
		BillPaymentActivity bills = host.runUntilTop(BillPaymentActivity.class);
		final Spinner types = (Spinner) bills.findViewById(R.id.spn_institution_selection_type);
		// The institution types load after the screen opens, and setSelection before then would
		// have no entry to select.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null && types.getAdapter().getCount() > 1;
			}
		});
		types.setSelection(type);
		host.runUntil(300, null);
		// Tapping the name row opens the institution search list with every institution of the
		// chosen type.
		bills.findViewById(R.id.rl_institution_selection_name).performClick();
		ListView institutions = waitList(host, bills, R.id.lv_institution_search);
		// institution returns the adapter position whose short name matches, or fails the test if
		// none does.
		institutions.performItemClick(null, institution(institutions, institution), 0);
		host.runUntil(300, null);

		// The chosen institution's short name is now shown on the selection screen.
		assertEquals(institution, ((TextView) bills.findViewById(R.id.tv_value)).getText().toString());
		((EditText) bills.findViewById(R.id.et_bill_field_row_desc)).setText(number);
		bills.findViewById(R.id.btn_bill_search_continue).performClick();
		waitList(host, bills, R.id.lv_bill_selection).performItemClick(null, 0, 0);
		return bills;
	}

	/** On the pay screen: the amount and due date shown, the first card, approval, SMS code and PIN, then the success alert's OK. */
	private static void pay(AppHost host, final BillPaymentActivity bills, String amount, String date) throws Exception {
		// The pay screen is ready once its card field shows a value.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				TextView card = (TextView) bills.findViewById(R.id.tv_bill_pay_card_value);
				return card != null && card.getText().length() > 0;
			}
		});
		assertEquals(amount, ((TextView) bills.findViewById(R.id.tv_bill_pay_amount)).getText().toString());
		assertEquals(date, ((TextView) bills.findViewById(R.id.tv_bill_pay_date)).getText().toString());
		bills.findViewById(R.id.btn_bill_pay_continue).performClick();
		// In pay the code is read after continue but before approval, which is the step the SMS
		// code comes from.
		String code = host.backend.lastCode(MSISDN);
		PaymentSteps.waitDialog(host, R.id.cepLiraInfoDialogApproveButton).findViewById(R.id.cepLiraInfoDialogApproveButton).performClick();
		PaymentSteps.smsCodeAndPin(host, MSISDN, code, PIN);
		Dialog done = PaymentSteps.waitDialog(host, R.id.customDialogIV);
		// The success message repeats the amount exactly as the pay screen showed it.
		assertEquals("[Wallet][The " + amount + " bill has been paid.][OK]", AppHost.texts(done.findViewById(R.id.customDialogMain)));
		done.findViewById(R.id.customDialogPositiveBtn).performClick();
		// OK on the success alert leaves the bill screens and shows MainActivity again.
		assertTrue(host.runUntilTop(MainActivity.class) != null);
	}

	private static String minus(String balance, String amount) {
		// toPlainString keeps the result free of exponent notation, and its scale is the larger of
		// the two, so "50.00" minus "18.40" gives "31.60".
		return new BigDecimal(balance).subtract(new BigDecimal(amount)).toPlainString();
	}

	/**
	 * Polls up to 10 seconds for the list to have rows, then asserts with the texts of the whole
	 * window, so a timeout shows what was on screen.
	 */
	private static ListView waitList(AppHost host, final BillPaymentActivity bills, final int id) throws Exception {
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) bills.findViewById(id);
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		ListView l = (ListView) bills.findViewById(id);
		assertTrue("list filled: " + AppHost.texts(bills.getWindow().getDecorView()), l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	private static StickyListHeadersListView waitSaved(AppHost host, final BillPaymentActivity bills) throws Exception {
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// The saved bills list is looked up again on every poll.
				StickyListHeadersListView l = (StickyListHeadersListView) bills.findViewById(R.id.slv_fragment_registered_bill);
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		return (StickyListHeadersListView) bills.findViewById(R.id.slv_fragment_registered_bill);
	}

	private static int institution(ListView l, String name) {
		// Searches every adapter item, not only the rows on screen.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (name.equals(((InstitutionListModel) l.getAdapter().getItem(i)).InstitutionShortName))
				return i;
		throw new AssertionError("no institution " + name);
	}

	/** The position of the row showing the saved bill with this name, or -1. */
	private static int savedRow(StickyListHeadersListView l, String name) {
		ListView rows = l.getWrappedList();
		// Reads the second line of each visible two-line row, so saved bills that are scrolled out
		// of view give -1.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.tv_row_two_pair_line2_desc);
			if (t != null && name.equals(t.getText().toString()))
				return rows.getFirstVisiblePosition() + i;
		}
		return -1;
	}
}
