/*
 * Shows a numeric, masked passcode entry screen whose title and icon depend on a reason code. The
 * reason code comes from saved state or from the launching intent's extras under REASON_TAG.
 * buildUi lays out the prompt and a field row, and getFooters supplies Cancel and OK buttons. The
 * field's listener enables OK only once at least MIN_PASSCODE_LENGTH characters are typed.
 * Submitting finishes the activity and hands the text to the MavImpl singleton. Cancelling, from
 * the button or the back key, finishes it and asks MavImpl to cancel both the operation and the
 * activation.
 */
package com.pelvinex.v2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.controls.TextField;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

/**
 * Displays the passcode input screen
 */
public class Passcode extends BaseActivity {
	/**
	 * Bundle tag for reason code.
	 */
	public final static String REASON_TAG = "REASON_TAG";
	/**
	 * The minimum number of characters for the passcode to be valid.
	 */
	private static final int MIN_PASSCODE_LENGTH = 4;
	/**
	 * Created in buildUi and read both by its own listener and by the OK button handler built in
	 * getFooters.
	 */
	private TextField passcodeField;
	/**
	 * Assigned in getFooters rather than buildUi. The field listener toggles its enabled state as
	 * the text changes.
	 */
	private Button okButton;
	/**
	 * Selects the title and icon. It stays 0 when neither saved state nor extras supply it,
	 * because Bundle.getInt returns 0 for a missing key, and 0 maps to the manual title.
	 */
	private int reason;

	@Override
	public ScreenStyle getScreenStyle() {
		return ScreenStyle.Secondary;
	}

	
	@Override
	public void buildUi(ViewGroup parent, NfcManager mgr) {
		//A hack to center the content on screen
		TextView text = new TextView(this);
		parent.addView(text);
				
		//The prompt for the passcode field
		text = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_NORMAL, Typeface.BOLD);
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.nfc_passcode_label);
		parent.addView(text);
		
		//Add an editable text box for the passcode
		LinearLayout controlContainer = new LinearLayout(this);
		controlContainer.setOrientation(LinearLayout.HORIZONTAL);
		controlContainer.setPadding(0, Theme.getPadding(), 0, 0);
		controlContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		parent.addView(controlContainer);
		text = new TextView(this);
		// All three row children use FILL_PARENT width, so LinearLayout splits the overflow by
		// weight. With a row width W the overflow is 2W. Each side view (weight 2) loses 4W/5 and
		// keeps W/5, and the field (weight 1) loses 2W/5 and keeps 3W/5.
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2.0f));
		controlContainer.addView(text);

		// Number input class combined with the password variation, so only digits are offered and
		// they are masked.
		passcodeField = new TextField(
				this,
				this.getResources().getString(R.string.nfc_passcode_hint),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				null,
				true,
				null);
		passcodeField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		passcodeField.setListener(new TextField.Listener() {
			
			@Override
			public void textChanged() {
				String text = passcodeField.getText();
				// Re-evaluated on every change, so deleting back below the minimum disables OK
				// again. For example "123" disables it and "1234" enables it.
				okButton.setEnabled(text != null && text.length() >= MIN_PASSCODE_LENGTH);		
			}
			
			@Override
			public void onClick() { }

			@Override
			public void onDone() {
				String text = passcodeField.getText();
				// The keyboard's done action bypasses the OK button's enabled state, so the length
				// check is repeated here.
				if (text != null && text.length() >= MIN_PASSCODE_LENGTH) {
					submitPasscode(passcodeField.getText());
				}
			}
		});
		controlContainer.addView(passcodeField);
		
		text = new TextView(this);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2.0f));
		controlContainer.addView(text);
		
	}

	@Override
	public int getTitleText() {
		// Codes not listed here, such as 6 or any negative value, fall through to the default
		// title.
		switch (reason) {
		case 7:
			return R.string.nfc_passcode_balance_title;
		case 1:
			return R.string.nfc_passcode_carddetails_title;
		case 2:
			return R.string.nfc_passcode_mode_title;
		case 9:
			return R.string.nfc_passcode_manualmode_title;
		case 3:
			return R.string.nfc_passcode_cvmrequired_title;
		case 5:
			return R.string.nfc_passcode_unload_title;
		case 0:
			return R.string.nfc_passocde_title_manual;
		case 4:
			return R.string.nfc_passcode_topup_title;
		case 8:
			return R.string.nfc_passcode_auto_update_title;
		case 10:
			return R.string.nfc_passcode_reenable_payment_title;
		default:
			return R.string.nfc_passcode_default_title;
		}
	}

	@Override
	public int getTitleIcon() {
		// Only codes 7, 1, 5 and 4 get their own icons. Every other code, including unknown ones,
		// gets the contactless icon.
		switch (reason) {
		case 7:
			return R.drawable.ico_balance;
		case 1:
			return R.drawable.ico_card;
		case 2:
			return R.drawable.ico_contactless;
		case 9:
			return R.drawable.ico_contactless;
		case 3:
			return R.drawable.ico_contactless;
		case 5:
			return R.drawable.ico_topup;
		case 0:
			return R.drawable.ico_contactless;
		case 4:
			return R.drawable.ico_topup;
		case 8:
			return R.drawable.ico_contactless;
		case 10:
			return R.drawable.ico_contactless;
		default:
			return R.drawable.ico_contactless;
		}
	}

	@Override
	public View getHeader() {
		return null;
	}

	@Override
	public View[] getFooters() {
		okButton = new Button(this);
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		okButton.setText(R.string.nfc_passcode_confirm);
		// Starts disabled because the field starts empty. The field's textChanged callback is what
		// enables it later.
		okButton.setEnabled(false);

		Button cancelButton = new Button(this);
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		cancelButton.setText(R.string.cancel);
		
		okButton.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				// No length check here; this relies on the button staying disabled below
				// MIN_PASSCODE_LENGTH.
				submitPasscode(passcodeField.getText());
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelOperation();
			}
		});
		
		// Cancel comes first in the returned array, then OK.
		return new Button[] { cancelButton, okButton };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//When the keyboard is displayed, pan the screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// reason must be set before super.onCreate because getTitleText and getTitleIcon read it.
		// Saved state wins over intent extras, so a recreated screen keeps its original reason.
		Bundle extras = getIntent().getExtras();
		if(savedInstanceState != null) {
			reason = savedInstanceState.getInt(REASON_TAG);
		} else if(extras != null) {
			reason = extras.getInt(REASON_TAG);
		}

		// This will contain the screen layout.
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreate reads back first on recreation.
		outState.putInt(REASON_TAG, reason);
	}

	@Override
	public void onBackPressed() {
		// Back does exactly what the Cancel button does.
		cancelOperation();
	}
	
	/**
	 * Perform any necessary processing when the user triggers
	 * a cancel event.
	 */
	private void cancelOperation() {
		// finish is called before the MavImpl calls, so the screen is already closing regardless
		// of what those calls do.
		this.finish();
		
		//Call into the MAV code.
		MavImpl mgr = MavImpl.getInstance();
		mgr.cancelOperation();
		mgr.cancelActivation();
	}

	/**
	 * Submit the passcode string to the MAV.
	 * @param passcode User entered passcode.
	 */
	private void submitPasscode(final String passcode) {
		// The activity is finished before submitting, so this screen never offers a retry. If the
		// submit call throws, the trace is printed and cancelOperation cancels both the operation
		// and the activation.
		this.finish();

		try {
			//Call to submit the passcode input to the MAV
			MavImpl mgr = MavImpl.getInstance();
			mgr.submitPasscode(passcode);
		} catch (Exception ex) {
			ex.printStackTrace();
			cancelOperation();
		}
	}
}
