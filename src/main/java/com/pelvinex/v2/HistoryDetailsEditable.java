/*
 * Shows the details of the transaction returned by MavImpl.getLastTransaction on a Secondary-style
 * screen. onCreate fetches the transaction before the base class builds the screen, because
 * buildUi reads it at once. buildUi adds a header row with the payee and a transaction-type label,
 * then inflates a grid and fills in the amount, currency, date and an optional description. A
 * missing payee is replaced by a placeholder chosen by transaction type.
 */
package com.pelvinex.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.data.Transaction;
import com.pelvinex.v2.utils.StringUtils;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class HistoryDetailsEditable extends BaseActivity {

	private static final int SPACING_PAYEE_LEFT = 22;
	private static final int SPACING_PAYEE_TOP = 12;
	private static final int SPACING_PAYEE_RIGHT = 22;
	private static final int SPACING_PAYEE_BOTTOM = 18;

	/**
	 * Key for an int read in onCreate, taken from saved state before the launch extras, with -1
	 * when neither is present.
	 */
	public static final String PAYMENT_TAG = "PAYMENT_TAG";
	
    private static final int PAYEE_MAX_LENGTH = 28;

	private Transaction transaction;
	private String payee;
	private TextView payeeTxt;
	private TextView descriptionField;
	private Button editDscButton;
	private View dscMainContainer;
	private View dscScreenBar;
	/**
	 * When null, buildUi hides both the description row and its bar.
	 */
	private String description;

	@Override
	public ScreenStyle getScreenStyle() {
		return ScreenStyle.Secondary;
	}

	@Override
	public int getTitleText() {
		return R.string.history_details_title;
	}

	@Override
	public int getTitleIcon() {
		return R.drawable.ico_history;
	}

	@Override
	public View getHeader() {
		return null;
	}

	@Override
	public View[] getFooters() {
		return null;
	}

	@Override
	public void buildUi(ViewGroup container, final NfcManager mav) {
		// transaction type
		int transactionType = R.string.transaction_type_payment;
		// Type 3 maps to refund, 4 to top-up and 5 to unload; any other type, including 1 and 2,
		// keeps the payment label.
		switch (transaction.getTransactionType()) {
		case 3: // refund
			transactionType = R.string.transaction_type_refund;
			break;
		case 4: // top-up
			transactionType = R.string.transaction_type_topup;
			break;
		case 5: // unload
			transactionType = R.string.transaction_type_unload;
			break;
		}

		// payee
		payee = getDisplayPayee(transaction);

		LinearLayout payeeContainer = new LinearLayout(this);
		payeeContainer.setOrientation(LinearLayout.HORIZONTAL);
		payeeContainer.setGravity(Gravity.CENTER_VERTICAL);
		payeeContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		payeeContainer.setBackgroundResource(R.drawable.bg_historydetails_subtitle);
		payeeContainer.setPadding(
				SPACING_PAYEE_LEFT,
				SPACING_PAYEE_TOP,
				SPACING_PAYEE_RIGHT,
				SPACING_PAYEE_BOTTOM);

		
		// payee text
		LinearLayout payeeTxtContainer = new LinearLayout(this);
		payeeTxtContainer.setOrientation(LinearLayout.VERTICAL);
		// Weight 3 lets the text column take the row's spare width.
		payeeTxtContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
		
		payeeTxt = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_DETAILS_LABEL, 1);
		// Both lines are kept to a single line and cut with an ellipsis at the end, so long payees
		// do not push the grid down.
		payeeTxt.setSingleLine();
		payeeTxt.setEllipsize(TextUtils.TruncateAt.END);
		payeeTxt.setText(payee);
		payeeTxtContainer.addView(payeeTxt);
		
		TextView typeTxt = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_DETAILS_LABEL);
		typeTxt.setSingleLine();
		typeTxt.setEllipsize(TextUtils.TruncateAt.END);
		typeTxt.setText(transactionType);
		payeeTxtContainer.addView(typeTxt);
		
		payeeContainer.addView(payeeTxtContainer);

		container.addView(payeeContainer);
		
		// inflate the grid
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup historyGrid = (ViewGroup) inflater.inflate(R.layout.historydetailsgrid, null);
		container.addView(historyGrid);
		
		//amount
		String amountText = "";
		String currencyText = "";
		// If either call throws, the values set so far stay; for example, when the amount succeeds
		// and the currency fails, the amount keeps its trailing space and the currency is empty.
		try {
		    amountText = transaction.getFormattedAmountString();
			amountText = amountText + " ";
			currencyText = transaction.getThreeLetterCurrencyCodeString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView)historyGrid.findViewById(R.id.history_amount)).setText(amountText);
		((TextView)historyGrid.findViewById(R.id.history_currency)).setText(currencyText);
		
		//date
		String dateText = StringUtils.formatDate(transaction.getDate().getTime(), this);
		((TextView)historyGrid.findViewById(R.id.history_date)).setText(dateText);
		
		//description
		descriptionField = (TextView)historyGrid.findViewById(R.id.history_description);
		dscMainContainer = historyGrid.findViewById(R.id.history_description_row);
		dscScreenBar = historyGrid.findViewById(R.id.history_description_bar);
		// Both the row and its bar are hidden so that no empty divider is left on screen.
		if (description == null) {
			dscScreenBar.setVisibility(View.GONE);
			dscMainContainer.setVisibility(View.GONE);
		}
		else {
			descriptionField.setText(description);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate builds the content.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Bundle extras = getIntent().getExtras();
		int tag = -1;
		// Saved state takes priority, so a recreated activity keeps the value it saved instead of
		// the one from the launch intent.
		if (savedInstanceState != null) {
			tag = savedInstanceState.getInt(PAYMENT_TAG);
		} else if (extras != null) {
			tag = extras.getInt(PAYMENT_TAG);
		}

		MavImpl mav = MavImpl.getInstance();
		// Must come before super.onCreate, because that call runs buildScreen and buildUi, which
		// use transaction right away.
		transaction = mav.getLastTransaction();

		super.onCreate(savedInstanceState);
	}
	
    /**
     * Returns the transaction's payee, or a placeholder when it is null: types 1 to 3 get the
     * payment text, 4 gets the top-up text, and every other type gets the unload text.
     */
    private String getDisplayPayee(Transaction transaction) {
       String result = transaction.getPayee();
             
       if (result == null) {
           // payment, enhanced payment and refund
           if ((transaction.getTransactionType() == 1) ||
               (transaction.getTransactionType() == 2) ||
               (transaction.getTransactionType() == 3)) {
               
               result = getResources().getString(R.string.transaction_unknown_payee_payment);
           } else if (transaction.getTransactionType() == 4) {
               result = getResources().getString(R.string.transaction_unknown_payee_topup);
           } else {
               result = getResources().getString(R.string.transaction_unknown_payee_unload);
           }
       }
       
       return result;
    }
}
