/*
 * Lets the user pick one of up to three NFC payment modes, then runs a two-step exchange with the
 * MavImpl singleton. The first OK press sends the chosen mode. If the manager then asks for a
 * passcode, the hidden passcode row appears, and the next OK press or keyboard Done submits it.
 * The field `step` links these stages: choosing a different radio while a request is pending calls
 * restart(), which cancels the request. Manager callbacks arrive through the listener registered
 * in onCreate, and a local "BROADCAST_CANCEL_ACTIVATION" broadcast closes the screen.
 */
package com.pelvinex.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvinex.v2.controls.TextField;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.database.DatabaseException;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

/**
 * This class prompts the user for an NFC activation mode, and goes on to process the activation.
 */
public class ActivationOptions extends BaseActivity implements NfcManager.ActiviationListener {

    /**
     * These values are both indices into the radios array and the mode number passed to
     * performSetPaymentMode; the "default_nfc_mode" config string is read in the same numbering.
     */
    private static final int RADIO_AUTOMATIC = 0;
    private static final int RADIO_OPENAPP = 1;
    private static final int RADIO_MANUAL = 2;
    /**
     * The mode the user currently has selected; the radio listeners update it, and the first OK
     * press sends it.
     */
    private int paymentMode = RADIO_MANUAL;
    /**
     * Length of the radios array; it must exceed the largest RADIO_* index, which is 2.
     */
    private static final int PAYMENT_MODE_COUNT = 3;
    /**
     * onDone checks this minimum before submitting; textChanged uses the literal 4 to enable the
     * OK button.
     */
    private static final int MIN_PASSCODE_LENGTH = 4;

    private RadioButton[] radios;
    private TextField passcodeField;
    private TextView passcodeText;
    private Button okButton;
    private LinearLayout passcodeFieldRow;
    private BroadcastReceiver updateReceiver;
    /**
     * 0 means no mode request has been sent; the first OK press sets it to 1; restart() sets it
     * back to 0.
     */
    private int step = 0;

    @Override
    public ScreenStyle getScreenStyle() {
        return ScreenStyle.Secondary;
    }

    @Override
    public void buildUi(ViewGroup container, NfcManager manager) {
        // Android drops touches on this container while another visible window covers it.
        container.setFilterTouchesWhenObscured(true);

        // Allocates the radio array that the default-selection block below indexes directly with
        // the RADIO_* constants.
        radios = createRadios(PAYMENT_MODE_COUNT);

        // Default payment mode
        paymentMode = RADIO_MANUAL;
        try {
            // A missing or empty value keeps the manual default; a string such as "1" selects
            // RADIO_OPENAPP.
            String paymentModeStr = ConfigData.getConfigValue(this, "default_nfc_mode");
            if (paymentModeStr != null && paymentModeStr.length() > 0) {
                paymentMode = Integer.valueOf(paymentModeStr).intValue();
            }
        } catch (DatabaseException e ) {
            // Just ignore
        }


        // Add the radio buttons
        if (manager.isAlwaysPaymentModeSupported()) {
            // Each supported mode gets a vertical title-plus-message column; its weight of
            // Integer.MAX_VALUE lets the column take almost all spare space in its parent.
            LinearLayout automaticText = new LinearLayout(this);
            automaticText.setOrientation(LinearLayout.VERTICAL);
            automaticText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
            automaticText.setPadding(0, 0, Theme.getPaddingBorder(), 0);
            TextView automaticTitle = new ThemedTextView(this);
            automaticTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            automaticTitle.setText(R.string.settings_pay_options_automatic_title);
            automaticText.addView(automaticTitle);
            TextView automaticMsg = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
            automaticMsg.setText(R.string.settings_pay_options_automatic_msg);
            automaticMsg.setLineSpacing(0f, Theme.TEXT_SPACING);
            automaticText.addView(automaticMsg);
            automaticText.setGravity(Gravity.CENTER_HORIZONTAL);
            addRadio(container, automaticText, RADIO_AUTOMATIC, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a change to checked matters. If a mode request is already pending (step
                    // > 0), restart() cancels it and hides the passcode row before the new mode is
                    // recorded, so the next OK press starts again from step 0.
                    if (isChecked) {
                        if (step>0) {
                            // Cancel operation, restart logic
                            restart();
                        }
                        paymentMode = RADIO_AUTOMATIC;
                    }
                }
            });
        }

        // Appears only when the manager reports that the when-paired mode is supported.
        if (manager.isWhenPairedPaymentModeSupported()) {
            LinearLayout openAppText = new LinearLayout(this);
            openAppText.setOrientation(LinearLayout.VERTICAL);
            openAppText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
            openAppText.setPadding(0, 0, Theme.getPaddingBorder(), 0);
            TextView openAppTitle = new ThemedTextView(this);
            openAppTitle.setText(R.string.settings_pay_options_opentopay_title);
            openAppText.addView(openAppTitle);
            openAppTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView openAppMsg = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
            openAppMsg.setText(R.string.settings_pay_options_opentopay_msg);
            openAppMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            openAppMsg.setLineSpacing(0f, Theme.TEXT_SPACING);
            openAppText.addView(openAppMsg);
            addRadio(container, openAppText, RADIO_OPENAPP, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (step>0) {
                            // Cancel operation, restart logic
                            restart();
                        }
                        paymentMode = RADIO_OPENAPP;
                    }
                }
            });
        }

        // Appears only when the manager reports that the manual mode is supported.
        if (manager.isManualPaymentModeSupported()) {
            LinearLayout manualText = new LinearLayout(this);
            manualText.setOrientation(LinearLayout.VERTICAL);
            manualText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
            manualText.setPadding(0, 0, Theme.getPaddingBorder(), 0);
            TextView manualTitle = new ThemedTextView(this);
            manualTitle.setText(R.string.settings_pay_options_manual_title);
            manualTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            manualText.addView(manualTitle);
            TextView manualMsg = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
            manualMsg.setText(R.string.settings_pay_options_forcepasscode_msg);
            manualMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            manualMsg.setLineSpacing(0f, Theme.TEXT_SPACING);
            manualText.addView(manualMsg);
            addRadio(container, manualText, RADIO_MANUAL, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (step>0) {
                            // Cancel operation, restart logic
                            restart();
                        }
                        paymentMode = RADIO_MANUAL;
                    }
                }
            });
        }

        // Set the default selection
        if (paymentMode == RADIO_AUTOMATIC) {
            radios[RADIO_AUTOMATIC].setChecked(true);
        } else if (paymentMode == RADIO_OPENAPP) {
            radios[RADIO_OPENAPP].setChecked(true);
        } else {
            radios[RADIO_MANUAL].setChecked(true);
        }


        // Spacer
        TextView spacer = new TextView(ActivationOptions.this);
        // This spacer and spacer3 both carry the maximum weight, so they share the spare vertical
        // space and keep the passcode section centred.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                Integer.MAX_VALUE));
        container.addView(spacer);


        // Passcode stuff
        passcodeText = new ThemedTextView(this);
        passcodeText.setGravity(Gravity.CENTER);
        passcodeText.setText(R.string.nfc_passcode_label);
        // Stays hidden until onPaymentModePasscodeRequest shows it; restart() hides it again.
        passcodeText.setVisibility(View.GONE);
        container.addView(passcodeText);

        // The passcode field sits between two weighted spacers that keep it in the middle of the
        // row.
        passcodeFieldRow = new LinearLayout(this);
        passcodeFieldRow.setOrientation(LinearLayout.HORIZONTAL);
        passcodeFieldRow.setPadding(0, Theme.getPadding(), 0, 0);
        passcodeFieldRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        container.addView(passcodeFieldRow);
        TextView spacer1 = new TextView(this);
        spacer1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
        passcodeFieldRow.addView(spacer1);
        // Number-class input with the password variation, so only digits are entered and they are
        // masked.
        passcodeField = new TextField(this, getResources().getString(R.string.nfc_passcode_hint), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD, null, true, null);
        passcodeField.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        passcodeField.setListener(new TextField.Listener() {
            @Override
            public void textChanged() {
                String passcode = passcodeField.getText();
                // The OK button is enabled only once at least four characters are typed: "123"
                // leaves it disabled, "1234" enables it.
                okButton.setEnabled(passcode != null && passcode.length() >= 4);
            }

            @Override
            public void onDone() {
                String passcode = passcodeField.getText();
                // Done on the keyboard submits straight away, skipping the OK button and its step
                // check.
                if (passcode != null && passcode.length() >= MIN_PASSCODE_LENGTH) {
                    submitPasscode(passcodeField.getText());
                }
            }

            @Override
            public void onClick() {
            }
        });
        passcodeFieldRow.addView(passcodeField);
        TextView spacer2 = new TextView(this);
        spacer2.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
        passcodeFieldRow.addView(spacer2);
        passcodeFieldRow.setVisibility(View.GONE);
        TextView spacer3 = new TextView(ActivationOptions.this);
        spacer3.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                Integer.MAX_VALUE));
        container.addView(spacer3);
    }

    @Override
    public int getTitleText() {
        return R.string.settings_pay_options_title;
    }

    @Override
    public int getTitleIcon() {
        return R.drawable.ico_contactless;
    }

    @Override
    public View getHeader() {
        return null;
    }

    @Override
    public View[] getFooters() {
        // buildUi's passcode listener and restart() both use this field, so they rely on
        // getFooters having created the button.
        okButton = new Button(this);
        okButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        okButton.setText(R.string.activation_setoption);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press disables the button, so a second press cannot send again until
                // textChanged or restart() re-enables it.
                okButton.setEnabled(false);
                // First press: step moves to 1 and the selected mode goes to the manager. Any
                // later press treats the entry as the passcode and submits it.
                if (step==0) {
                    step++;
                    MavImpl manager = MavImpl.getInstance();
                    manager.performSetPaymentMode(paymentMode, true, false);
                } else {
                    submitPasscode(passcodeField.getText());
                }
            }
        });

        return new Button[] { okButton };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pans the window so the focused passcode field stays visible when the soft keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Listen for broadcasts to cancel this context
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registers only this action, so any matching broadcast closes the
                // screen.
                if (intent.getAction().equals("BROADCAST_CANCEL_ACTIVATION")) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_CANCEL_ACTIVATION");
        // onDestroy fetches the same application-wide instance to unregister this receiver.
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcast.registerReceiver(updateReceiver, filter);

        // Register for messages
        MavImpl.setActiviationListener(this);

        // Default to manual if it is supported
        MavImpl manager = MavImpl.getInstance();
        // buildUi reassigns both radios and paymentMode later.
        radios = createRadios(PAYMENT_MODE_COUNT);
        if (manager.isManualPaymentModeSupported()) {
            paymentMode = RADIO_MANUAL;
        }

        // Called last, after the receiver and listener are registered.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister for broadcast messages
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
        // Unregisters from the same LocalBroadcastManager instance used in onCreate.
        localBroadcast.unregisterReceiver(updateReceiver);

        // Unregister for messages
        NfcManager.setActiviationListener(null);
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen
    }

    @Override
    public void onPaymentModePasscodeRequest() {
        // A passcode is required
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                passcodeText.setVisibility(View.VISIBLE);
                passcodeFieldRow.setVisibility(View.VISIBLE);
                passcodeField.focus();
                // Clears any earlier entry; the toggleSoftInput call that follows shows the
                // keyboard.
                passcodeField.setText("");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
    }

    @Override
    public void onPaymentModeSet() {
        // finish() does not end this method, so the next step still runs after it. That step
        // either starts the Activation screen or asks the manager for an application state check,
        // depending on the isWebActivation resource.
        finish();

        // Jump to the web activation screen if this is that kind of product
        if (getResources().getBoolean(R.bool.isWebActivation)) {
            // Continue activation
            Intent activationScr = new Intent(this, Activation.class);
            startActivity(activationScr);

        } else {
            // Otherwise check the application state
            MavImpl manager = MavImpl.getInstance();
            manager.performApplicationStateCheck();
        }
    }

    @Override
    public void onPasscodeFailure() {
        // A failed passcode returns the screen to step 0 with the passcode row hidden, so the user
        // must press OK again to resend the mode.
        NfcManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
                restart();
            }
        });
    }

    private void submitPasscode(String passcode) {
        try {
            MavImpl manager = MavImpl.getInstance();
            // Any exception from the submission closes the screen and cancels the manager's
            // current operation.
            manager.submitPasscode(passcode);
        } catch (Exception e) {
            e.printStackTrace();
            cancelOperation();
        }
    }

    private void cancelOperation() {
        // Closes the screen first and then tells the manager to drop its pending operation.
        finish();
        MavImpl manager = MavImpl.getInstance();
        manager.cancelOperation();
    }

    protected void restart() {
        // Resetting step first means the next OK press resends the mode rather than a passcode.
        // The pending manager operation is then cancelled, the passcode UI is hidden and cleared,
        // and OK is re-enabled.
        step=0;
        MavImpl manager = MavImpl.getInstance();
        manager.cancelOperation();
        passcodeText.setVisibility(View.GONE);
        passcodeFieldRow.setVisibility(View.GONE);
        passcodeField.closeKeypad();
        passcodeField.setText("");
        // Re-enabled here because every press disabled it and the hidden field can no longer
        // trigger textChanged.
        okButton.setEnabled(true);
    }
}
