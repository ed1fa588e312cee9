/*
 * Collects a PIN of up to six digits in a dialog whose input comes from a custom numpad, showing
 * each entered digit as an asterisk in one of six separate boxes while the real digits are kept in
 * mPinString. The constructor only stores the texts, the callback and a validation flag.
 * showMPINDialog must run before anything else, because it creates the dialog, finds the numpad
 * and boxes, and registers this object as the numpad's listener. Every key then reaches
 * onNumpadElementPressed, which appends, deletes or submits and redraws the boxes from the PIN
 * length. OK with six acceptable digits dismisses the dialog and hands the digits to the success
 * listener; otherwise an alert is shown and entry restarts from empty.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.util.KeyBoardUtils;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

/**
 * Dialog that reads a six-digit mobile PIN from a custom numpad.
 */
public class CustomMpinDialog implements Commons.OnNumpadElementPressedListener {

    /**
     * Digits typed so far, in order; this is the only copy of the PIN, since the boxes hold
     * asterisks. Its length, from 0 to 6, decides which boxes are filled and which box gets focus.
     */
    String mPinString = "";
    String title = "";
    String desc = "";
    /**
     * When true, a six-digit PIN must also pass AndroidUtils.isValidPassword before it is handed
     * to the listener.
     */
    boolean checkValidPassword = false;

    /**
     * Receives the PIN through onPINDialogOk once it is accepted.
     */
    Commons.OnPINDialogOkListener mListener;
    Context mContext;
    /**
     * Created by showMPINDialog and dismissed by the OK branch, so showMPINDialog has to run
     * before a complete PIN is submitted.
     */
    Dialog dialog;

    NumpadLayout numPad;
    /**
     * Box n shows "*" exactly when mPinString has at least n digits, and is empty otherwise.
     */
    EditText pin1ET, pin2ET, pin3ET, pin4ET, pin5ET, pin6ET;
    TextView titleTV, descTV;
    ImageView iconIV;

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
     * @param checkValidPassword
     *            whether the entered PIN is validated before it is accepted
     */
    public CustomMpinDialog(Context context, String title, String desc, Commons.OnPINDialogOkListener successListener,
            boolean checkValidPassword) {
        // Only stores the arguments; no view exists until showMPINDialog is called.
        mContext = context;
        mListener = successListener;
        this.title = title;
        this.desc = desc;
        this.checkValidPassword = checkValidPassword;
    }

    /**
     * Displays custom dialog
     */
    public void showMPINDialog() {
        // A new Dialog is built on every call and replaces the reference held in dialog.
        dialog = new Dialog(mContext, R.style.customDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_custom_mpin);
        // Sets the root layout to the full screen width reported by WalletApp.getMetrics, with its
        // height wrapping the content.
        dialog.findViewById(R.id.customMpinDialogMain).setLayoutParams(
                new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));

        numPad = (NumpadLayout) dialog.findViewById(R.id.pinDialogNumpad);
        // Sends every numpad key to onNumpadElementPressed below; without this, the boxes and
        // mPinString never change.
        numPad.setOnNumpadElementPressedListener(this);

        pin1ET = (EditText) dialog.findViewById(R.id.pinDialogPin1ET);
        pin2ET = (EditText) dialog.findViewById(R.id.pinDialogPin2ET);
        pin3ET = (EditText) dialog.findViewById(R.id.pinDialogPin3ET);
        pin4ET = (EditText) dialog.findViewById(R.id.pinDialogPin4ET);
        pin5ET = (EditText) dialog.findViewById(R.id.pinDialogPin5ET);
        pin6ET = (EditText) dialog.findViewById(R.id.pinDialogPin6ET);

        // Each box goes through KeyBoardUtils.disableEditTextTouch; the boxes are written only by
        // the numpad handler, which redraws them from mPinString so the display and the stored
        // digits stay in step.
        KeyBoardUtils.disableEditTextTouch(pin1ET);
        KeyBoardUtils.disableEditTextTouch(pin2ET);
        KeyBoardUtils.disableEditTextTouch(pin3ET);
        KeyBoardUtils.disableEditTextTouch(pin4ET);
        KeyBoardUtils.disableEditTextTouch(pin5ET);
        KeyBoardUtils.disableEditTextTouch(pin6ET);

        titleTV = (TextView) dialog.findViewById(R.id.pinDialogTitleTV);
        descTV = (TextView) dialog.findViewById(R.id.pinDialogDescTV);
        iconIV = (ImageView) dialog.findViewById(R.id.pinDialogIconIV);

        titleTV.setText(title);
        descTV.setText(desc);

        dialog.show();
    }

    /**
     * Listens to custom key pad's key presses
     */
    @Override
    public void onNumpadElementPressed(int elementCode) {

        // Code 10 is OK, 11 is delete, and any other code counts as a digit and is appended as its
        // decimal text; for example, pressing 7 appends "7".
        switch (elementCode) {
        // OK key
        case 10:
            // Fewer than six digits: show the alert text looked up through AppData.getWord, then
            // wipe the entry so the user starts over instead of continuing from the partial PIN.
            if (mPinString.length() < 6) {
                InstantAlerts.showAlert(mContext, AppData.getWord("sifremidegistir_lbl_eskiMpinHatali"),
                        new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();

                // The stored digits and all six boxes are reset together, so the length and the
                // display keep agreeing.
                mPinString = "";
                pin1ET.setText("");
                pin2ET.setText("");
                pin3ET.setText("");
                pin4ET.setText("");
                pin5ET.setText("");
                pin6ET.setText("");
            } else {
                if (checkValidPassword) {
                    // Accepted: the dialog is dismissed first and the listener is called
                    // afterwards with the six digits.
                    if (AndroidUtils.isValidPassword(mPinString)) {
                        dialog.dismiss();
                        mListener.onPINDialogOk(mPinString);
                    } else {
                        // Rejected by isValidPassword: a different alert text is shown, and the
                        // entry is wiped in the same way as for a short PIN.
                        InstantAlerts.showAlert(mContext, AppData.getWord("firstlogin_lbl_ardisikParolaUyari"),
                                new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();

                        mPinString = "";
                        pin1ET.setText("");
                        pin2ET.setText("");
                        pin3ET.setText("");
                        pin4ET.setText("");
                        pin5ET.setText("");
                        pin6ET.setText("");
                    }
                } else {
                    // Without the validation flag, any six digits are accepted.
                    dialog.dismiss();
                    mListener.onPINDialogOk(mPinString);
                }
            }
            break;

        // delete key
        case 11:
            // Delete on an empty PIN does nothing.
            if (mPinString.length() > 0) {
                // Drops the last digit; for example, "1234" becomes "123".
                mPinString = mPinString.substring(0, mPinString.length() - 1);

                // Redraws all six boxes from the new length: the first n show "*", the rest are
                // cleared, and focus moves to box n+1, the next one to fill. With 3 digits left,
                // boxes 1 to 3 show "*" and box 4 has focus.
                switch (mPinString.length()) {
                case 0:
                    pin1ET.setText("");
                    pin2ET.setText("");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin1ET.requestFocus();
                    pin1ET.setSelection(0);
                    break;
                case 1:
                    pin1ET.setText("*");
                    pin2ET.setText("");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin2ET.requestFocus();
                    pin2ET.setSelection(0);
                    break;
                case 2:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin3ET.requestFocus();
                    pin3ET.setSelection(0);
                    break;
                case 3:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin4ET.requestFocus();
                    pin4ET.setSelection(0);
                    break;
                case 4:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("*");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin5ET.requestFocus();
                    pin5ET.setSelection(0);
                    break;
                case 5:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("*");
                    pin5ET.setText("*");
                    pin6ET.setText("");
                    pin6ET.requestFocus();
                    pin6ET.setSelection(0);
                    break;

                // After a delete the length is between 0 and 5, which the cases above cover.
                default:
                    break;
                }

            }
            break;

        default:
            // Digits after the sixth are ignored, so the PIN never exceeds six characters.
            if (mPinString.length() < 6) {
                // String concatenation of the int code; for example, pressing 4 after "12" gives
                // "124".
                mPinString += elementCode;
                // Same redraw rule as for delete, now one digit further along.
                switch (mPinString.length()) {
                case 1:
                    pin1ET.setText("*");
                    pin2ET.setText("");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin2ET.requestFocus();
                    pin2ET.setSelection(0);
                    break;
                case 2:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin3ET.requestFocus();
                    pin3ET.setSelection(0);
                    break;
                case 3:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin4ET.requestFocus();
                    pin4ET.setSelection(0);
                    break;
                case 4:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("*");
                    pin5ET.setText("");
                    pin6ET.setText("");
                    pin5ET.requestFocus();
                    pin5ET.setSelection(0);
                    break;
                case 5:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("*");
                    pin5ET.setText("*");
                    pin6ET.setText("");
                    pin6ET.requestFocus();
                    pin6ET.setSelection(0);
                    break;
                // With six digits there is no next box, so focus stays on box 6 and the cursor is
                // placed after its asterisk, at position 1.
                case 6:
                    pin1ET.setText("*");
                    pin2ET.setText("*");
                    pin3ET.setText("*");
                    pin4ET.setText("*");
                    pin5ET.setText("*");
                    pin6ET.setText("*");
                    pin6ET.requestFocus();
                    pin6ET.setSelection(1);
                    break;

                default:
                    break;
                }
            }
            break;
        }
    }
}
