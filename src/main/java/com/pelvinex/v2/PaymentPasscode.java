/*
 * Collects a numeric passcode of at least four digits and hands it to the manager, closing the
 * screen first. The title and payment text depend on whether the manager holds a pending
 * transaction: a refund, a payment or none. onCreate reads that transaction into amount and
 * currencyCode before the base setup runs. The OK button and the keyboard Done action share the
 * same length check. Pressing Back, or a failure while submitting, cancels the manager's
 * operation.
 */
package com.pelvinex.v2;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.lokmpl.emv.TransactionLog;
import com.pelvinex.v2.controls.TextField;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class PaymentPasscode extends BaseActivity
{
	/**
	 * OK and Done stay inactive below this length. For example, "123" is rejected and "1234" is
	 * accepted.
	 */
	private static final int MIN_PASSCODE_LENGTH = 4;
	
	public static final String REASON_TAG = "REASON_TAG";
	
	private TextField passcodeField;
	private Button okButton;
	/**
	 * Shown by getPaymentScreenText. Both are empty until onCreate reads the pending transaction.
	 */
	private String amount = "";
	private String currencyCode = "";
		
	private static int SPACER_CONTENT_LEFT    = 24;
	private static int SPACER_CONTENT_TOP     = 10;
	private static int SPACER_CONTENT_RIGHT   = 24;
	private static int SPACER_CONTENT_BOTTOM  = 0;

	@Override
	public ScreenStyle getScreenStyle()
	{
		return ScreenStyle.Payment;
	}
	
	@Override
	public void buildUi(ViewGroup container, NfcManager manager)
	{		
        // Content
        LinearLayout contentContainer = new LinearLayout(this);                
        contentContainer.setOrientation(LinearLayout.VERTICAL);
    	contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, Integer.MAX_VALUE));
    	// Fixed pixel padding, unlike the padding that Theme scales with screen width.
    	contentContainer.setPadding(SPACER_CONTENT_LEFT, SPACER_CONTENT_TOP, SPACER_CONTENT_RIGHT, SPACER_CONTENT_BOTTOM);

    	container.addView(contentContainer);
    
    	TextView text = new ThemedTextView(this);
    	text.setGravity(Gravity.CENTER);
    	text.setText(R.string.nfc_passcode_label);
    	contentContainer.addView(text);

    	// put the passcode field in a container
		LinearLayout passcodeFieldRow = new LinearLayout(this);
		passcodeFieldRow.setOrientation(LinearLayout.HORIZONTAL);
		passcodeFieldRow.setPadding(0, Theme.getPadding(), 0, 0);
		passcodeFieldRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		contentContainer.addView(passcodeFieldRow);

    	// Together with spacer1, this empty view flanks the passcode field so the field sits in
    	// the middle of its row.
    	TextView spacer = new TextView(this);
    	spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
    	passcodeFieldRow.addView(spacer);

    	// A numeric password field, so the digits are masked as they are typed.
    	passcodeField = new TextField(this, getResources().getString(R.string.nfc_passcode_hint), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD, null, true, null);
    	passcodeField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    	passcodeField.setListener(new TextField.Listener(){
			@Override
			public void textChanged()
			{
				String passcode = passcodeField.getText();
				// okButton is created in getFooters, so this relies on the footers being built
				// before any text change arrives.
				okButton.setEnabled((passcode != null) && (passcode.length() >= MIN_PASSCODE_LENGTH));
			}
			@Override
			public void onClick(){}
			@Override
			public void onDone()
			{
				String passcode = passcodeField.getText();
				if ((passcode != null) && (passcode.length() >= MIN_PASSCODE_LENGTH))
				{
					// Done on the keyboard submits just as OK does, with the same length check.
					submitPasscode(passcodeField.getText());
				}
			}});
		passcodeFieldRow.addView(passcodeField);
		
    	TextView spacer1 = new TextView(this);
    	spacer1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
    	passcodeFieldRow.addView(spacer1);
	}
	
	@Override
	public int getTitleText()
	{
        MavImpl manager = MavImpl.getInstance();
		TransactionLog payment = manager.getPendingHvp();
		
		int titleId;
		if (payment != null)
		{
			// Type 3 gets the refund title, and every other type gets the payment title.
			switch (payment.getTransactionType())
			{
				// refund transaction
				case 3:
					titleId = R.string.nfc_payment_passocde_title_refund;
					break;
				default:
					titleId = R.string.nfc_payment_passocde_title_payment;					
					break;
			}
		}
		else
		{
			// With no pending transaction, the passcode is entered for a manual payment.
			titleId = R.string.nfc_payment_passocde_title_manual;
		}
		return titleId;
	}
	
	@Override
	public int getTitleIcon()
	{
		return R.drawable.ico_contactless;
	}	
	
	@Override
	public String[] getPaymentScreenText()
	{
		return new String[] { amount, currencyCode };
	}
	
	@Override
	public View getHeader()
	{
		return null;
	}
	
	@Override
	public View[] getFooters()
	{
		okButton = new Button(this);
		okButton.setText(R.string.ok);
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				String passcode = passcodeField.getText();
				if ((passcode != null) && (passcode.length() >= MIN_PASSCODE_LENGTH))
				{
					submitPasscode(passcode);
				}
			}
		});
        
		return new Button[] { okButton };
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Keeps the keyboard open and pans the window so the field stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        MavImpl manager = MavImpl.getInstance();
		TransactionLog payment = manager.getPendingHvp();
		if (payment != null)
		{
			// The amount is formatted by the transaction's own currency, together with its
			// three-letter code.
			amount = payment.getCurrency().formatAmount(payment.getAmount());
			currencyCode = payment.getCurrency().getThreeLetterCode();
		}
		else
		{
			amount = "";
			// With no transaction, the currency code is null rather than empty, while the amount
			// is empty.
			currencyCode = null;
		}

		// Runs after the fields are set, so the values are in place during the base setup.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed()
	{
		// Back does not call super. It cancels the manager's operation as well as closing the
		// screen.
		cancelOperation();
	}
	
	private void cancelOperation()
	{
		// The screen closes first, then the manager is told to cancel.
		finish();

        MavImpl manager = MavImpl.getInstance();
		manager.cancelOperation();
	}	

	private void submitPasscode(String passcode)
	{
		// The screen closes before the submit, so it is gone whether the manager accepts or
		// throws.
		finish();
		
		try
		{
	        MavImpl manager = MavImpl.getInstance();
			manager.submitPasscode(passcode);
		}
		catch (Exception e)
		{
			// cancel the operation and force the manager to the correct state...
			e.printStackTrace();
			// Any failure cancels the manager's operation so it is not left waiting for a
			// passcode.
			cancelOperation();
		}
	}
}
