/*
 * Collects a PIN of up to four digits in a dialog fed by a custom numpad, showing each digit as an
 * asterisk in one of four boxes while the real digits stay in pinString. The constructor only
 * stores the texts and the callback. showPINDialog builds the dialog and registers this object as
 * the numpad's listener, so it must run before any key is handled. onNumpadElementPressed appends,
 * deletes or submits; OK with four digits dismisses the dialog and passes them to the success
 * listener, with no further check on which digits they are.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvevex.util.KeyBoardUtils;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

/**
 * Dialog that reads a four-digit wallet PIN from a custom numpad.
 */
public class CustomPinDialog implements Commons.OnNumpadElementPressedListener {

    /**
     * Only copy of the entered digits; its length, from 0 to 4, decides which boxes show "*" and
     * which box gets focus.
     */
    String pinString = "";
    String title = "";
    String desc = "";

    /**
     * Receives the four digits through onPINDialogOk.
     */
    Commons.OnPINDialogOkListener mListener;
    Context mContext;
    Dialog dialog;

    NumpadLayout numPad;
    /**
     * Box n shows "*" exactly when pinString has at least n digits.
     */
    EditText pin1ET, pin2ET, pin3ET, pin4ET;
    TextView titleTV, descTV;

    /**
     * Custom pin dialog initialization
     * 
     * @param context
     *            page context
     * @param title
     *            dialog title text
     * @param desc
     *            dialog desc text
     * @param successListener
     *            success listener
     */
    public CustomPinDialog(Context context, String title, String desc, Commons.OnPINDialogOkListener successListener) {
        // Only stores the arguments; views are created later by showPINDialog.
        mContext = context;
        mListener = successListener;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Displays custom dialog
     */
    public void showPINDialog() {
        // A new Dialog is built on every call; OK later dismisses whichever one is stored here.
        dialog = new Dialog(mContext, R.style.customDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_custom_pin);
        // Sets the root layout to the full screen width reported by WalletApp.getMetrics, with its
        // height wrapping the content.
        dialog.findViewById(R.id.customPinDialogMain).setLayoutParams(
                new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));

        numPad = (NumpadLayout) dialog.findViewById(R.id.pinDialogNumpad);
        // Without this registration, key presses never reach onNumpadElementPressed and the PIN
        // stays empty.
        numPad.setOnNumpadElementPressedListener(this);

        pin1ET = (EditText) dialog.findViewById(R.id.pinDialogPin1ET);
        pin2ET = (EditText) dialog.findViewById(R.id.pinDialogPin2ET);
        pin3ET = (EditText) dialog.findViewById(R.id.pinDialogPin3ET);
        pin4ET = (EditText) dialog.findViewById(R.id.pinDialogPin4ET);

        // The boxes are written only by the handler below, which redraws them from pinString.
        KeyBoardUtils.disableEditTextTouch(pin1ET);
        KeyBoardUtils.disableEditTextTouch(pin2ET);
        KeyBoardUtils.disableEditTextTouch(pin3ET);
        KeyBoardUtils.disableEditTextTouch(pin4ET);

        titleTV = (TextView) dialog.findViewById(R.id.pinDialogTitleTV);
        descTV = (TextView) dialog.findViewById(R.id.pinDialogDescTV);

        titleTV.setText(title);
        descTV.setText(desc);

        dialog.show();
    }

    /**
     * Listens to custom key pad's key presses
     */
    @Override
    public void onNumpadElementPressed(int elementCode) {

        // Code 10 is OK, 11 is delete, and any other code is appended as its decimal text.
        switch (elementCode) {
        // OK key
        case 10:
            // Fewer than four digits: show the alert, then clear both pinString and the boxes so
            // entry restarts from the first box.
            if (pinString.length() < 4) {
                InstantAlerts.showAlert(mContext, AppData.getWord("cepnakit_lbl_eksikCuzdanSifre"),
                        new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();

                pinString = "";
                pin1ET.setText("");
                pin2ET.setText("");
                pin3ET.setText("");
                pin4ET.setText("");
            } else {
                // The dialog is dismissed first and the listener is called afterwards with the
                // four digits.
                dialog.dismiss();
                mListener.onPINDialogOk(pinString);
            }
            break;

        // delete key
        case 11:
            // Delete on an empty PIN does nothing.
            if (pinString.length() > 0) {
                pinString = pinString.substring(0, pinString.length() - 1);

                // Redraws from the new length: the first n boxes show "*", the rest are cleared,
                // and box n+1 gets focus. Deleting from "123" leaves "12", so boxes 1 and 2 show
                // "*" and box 3 has focus.
                switch (pinString.length()) {
                case 0:
                    pin1ET.setText("");
                    pin2ET.setText("");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin1ET.requestFocus();
                    pin1ET.setSelection(0);
                    break;
                case 1:
                    pin1ET.setText("*");
                    pin2ET.setText("");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin2ET.requestFocus();
                    pin2ET.setSelection(0);
                    break;
                case 2:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin3ET.requestFocus();
                    pin3ET.setSelection(0);
                    break;
                case 3:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("");
                    pin4ET.requestFocus();
                    pin4ET.setSelection(0);
                    break;

                // After a delete the length is between 0 and 3, which the cases above cover.
                default:
                    break;
                }

            }
            break;

        default:
            // Digits after the fourth are ignored.
            if (pinString.length() < 4) {
                // Appends the code's decimal text; for example, pressing 9 after "12" gives "129".
                pinString += elementCode;
                switch (pinString.length()) {
                case 1:
                    pin1ET.setText("*");
                    pin2ET.setText("");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin2ET.requestFocus();
                    pin2ET.setSelection(0);
                    break;
                case 2:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin3ET.requestFocus();
                    pin3ET.setSelection(0);
                    break;
                case 3:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("");
                    pin4ET.requestFocus();
                    pin4ET.setSelection(0);
                    break;
                // With the last box filled, focus stays on box 4 and the cursor sits after its
                // asterisk, at position 1.
                case 4:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("*");
                    pin4ET.requestFocus();
                    pin4ET.setSelection(1);
                    break;

                default:
                    break;
                }
            }
            break;
        }
    }
}
