/*
 * Collects a new numeric passcode twice and, when both entries are long enough and match, finishes
 * and passes the value to MavImpl.performPasscodeChange. Validation runs from both the OK footer
 * button and the confirm field's done action. Any failure shows an error dialog built by MavImpl,
 * empties both fields and refocuses the new-passcode field. Back is swallowed, so a successful
 * submission is the only way off this screen.
 */
package com.pelvinex.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.controls.TextField;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class PasscodeSet extends BaseActivity {
	/**
	 * Applied to both fields in submitPasscode. Unlike the entry screen, OK is never disabled
	 * here, so the length rule is enforced only at submit time.
	 */
	private final static int MIN_PASSCODE_LENGTH = 4;
	private TextField confirmPasscodeField;
	private TextField newPasscodeField;
	private Button okButton;

	@Override
	public ScreenStyle getScreenStyle() {
		return ScreenStyle.Secondary;
	}

	@Override
	public void buildUi(ViewGroup parent, NfcManager mgr) {
		TextView text = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SCR_DESCIPTION);

		text.setLineSpacing(0.0f, Theme.TEXT_SPACING);
		text.setText(R.string.nfc_passcode_set_msg);
		parent.addView(text);
		//Padding between the text and the text entry controls
		ImageView spacer = new ImageView(this);
		spacer.setPadding(0, Theme.getPadding(), 0, 0);
		parent.addView(spacer);

		//passcode/confirm passcode
		confirmPasscodeField = new TextField(
				this,
				getResources().getString(R.string.nfc_passcode_set_confirm_hint),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				null,
				true,
				null);
		// confirmPasscodeField must already exist because it is passed as this field's last
		// constructor argument. It is added to the layout only later, below the spacer.
		newPasscodeField = new TextField(
				this,
				getResources().getString(R.string.nfc_passcode_set_new_hint),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				null,
				true,
				confirmPasscodeField);
		parent.addView(newPasscodeField);
		spacer = new ImageView(this);
		spacer.setPadding(0, 0, 0, Theme.PADDING_CONTROL_BORDER);
		parent.addView(spacer);
		// Only the confirm field gets a listener, and its done action runs the same validation as
		// OK. The new-passcode field has no listener of its own.
		confirmPasscodeField.setListener(new TextField.Listener() {
			
			@Override
			public void textChanged() { }
			
			@Override
			public void onClick() {
			}

			@Override
			public void onDone() {
				submitPasscode();
			}
		});
		
		parent.addView(confirmPasscodeField);
		//Same padding as around the edits
		spacer = new ImageView(this);
		spacer.setPadding(0, Theme.getPadding(), 0, 0);
		parent.addView(spacer);
	}
	
	@Override
	public int getTitleText() {
		return R.string.nfc_passcode_set_title;
	}

	@Override
	public int getTitleIcon() {
		return R.drawable.ico_contactless;
	}
	
	@Override
    public int getContentPadding() {
		return Theme.getPadding();
    }

	@Override
	public View getHeader() {
		return null;
	}

	@Override
	public View[] getFooters() {
		// The button.
		okButton = new Button(this);
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		okButton.setText(R.string.nfc_passcode_set_confirm);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitPasscode();
			}
		});
		
		return new Button[] { okButton };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	/**
	 * Checks run in order: new passcode length, then confirm length, then equality. For example,
	 * new "12" gives the length error; new "1234" with confirm "12" or "1235" gives the match
	 * error; only "1234" with "1234" reaches performPasscodeChange.
	 */
	private void submitPasscode() {
		String newPass = newPasscodeField.getText();
		if (newPass == null || newPass.length() < MIN_PASSCODE_LENGTH) {
			showPasscodeLengthError();
			clearFields();
		} else {
			String confirmPass = confirmPasscodeField.getText();
			if (confirmPass == null || confirmPass.length() < MIN_PASSCODE_LENGTH) {
				showPasscodeMatchError();
				clearFields();
			} else if (!newPasscodeField.getText().equals(confirmPass)) {
				showPasscodeMatchError();
				clearFields();
			} else {
				//Finish the activity
				finish();
				//Now call to the MAV impl
				MavImpl mgr = MavImpl.getInstance();
				// Reached only after finish. The first argument is always null and the second is
				// the validated new passcode.
				mgr.performPasscodeChange(null, newPasscodeField.getText());
			}
		}
	}

	private void showPasscodeLengthError() {
		MavImpl mgr = MavImpl.getInstance();
		// The dialog is built from MavImpl's context, not from this activity.
		Context ctx = mgr.getContext();
		
		AlertDialog dialog = mgr.createErrorDialogue(
				R.string.nfc_passcode_error,
				ctx.getResources().getString(R.string.nfc_passcode_msg_length),
				null);
		dialog.show();
		
	}
	
	private void showPasscodeMatchError() {
		MavImpl mgr = MavImpl.getInstance();
		Context ctx = mgr.getContext();
		
		AlertDialog dialog = mgr.createErrorDialogue(
				R.string.nfc_passcode_error,
				ctx.getResources().getString(R.string.nfc_passcode_msg_match),
				null);
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		/*
		 * We don't want the user to back out of this dialog, whilst
		 * not perfect this should provide a good enough layer of
		 * protection.
		 */
	}
	
	/**
	 * Clear down the contents of all the client fields.
	 * 
	 * This also has the effect of transferring focus to the
	 * new field.
	 */
	private void clearFields() {
		// Every failed check empties both fields, so the user must always re-enter the pair.
		newPasscodeField.setText("");
		confirmPasscodeField.setText("");
		
		//Flash focus to the new passcode field.
		newPasscodeField.focus();
	}
}
