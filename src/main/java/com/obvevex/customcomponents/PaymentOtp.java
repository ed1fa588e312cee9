/*
 * Runs the SMS-code step shared by several payment screens. show creates the code dialog, starts
 * its timer and asks the server to send a code; the dialog's OK sends the typed code for
 * verification with request code 99. The screen that receives that reply passes it to verified,
 * which closes the dialog and either opens the PIN dialog or shows the error. The screen listener
 * receives the replies of both requests.
 */
package com.obvevex.customcomponents;

import android.content.Context;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;

/**
 * The SMS-code step of the phone-credit, bill and fixed-amount transfer screens: the code dialog,
 * the code sent with SendWifiOtp and checked with OtpVerification, whose reply (99) goes to the screen.
 */
public final class PaymentOtp {

    private PaymentOtp() {
    }

    /** Shows the code dialog and sends the code; the screen hides the dialog and stops its timer on reply 99. */
    public static CustomOtpDialog show(Context context, final Commons.OnResponseReceiveListener screen) {
        // A one-element array lets the listener below reach the dialog that is being created with
        // it, which a plain local variable could not do inside its own initializer.
        final CustomOtpDialog[] dialog = new CustomOtpDialog[1];
        dialog[0] = new CustomOtpDialog(context, "", AppData.getWord("payment_otp_icerik"), new Commons.OnOtpDialogListener() {

            @Override
            public void onOtpDialogOK(String otpCode) {
                OtpVerificationReq req = new OtpVerificationReq();
                req.SmsReply = otpCode;
                req.LanguageCode = WalletApp.getAppData().appLanguage;
                WalletApp.tConnection.genericTask(req, 99, screen);
            }

            @Override
            public void resendSms() {
                // Resend restarts the dialog and its timer before asking for a new code, so the
                // countdown matches the new SMS.
                dialog[0].hideOtpDialod();
                dialog[0].showOtpDialog();
                dialog[0].setTimer();
                sendWifiOtp(screen);
            }
        });
        dialog[0].showOtpDialog();
        dialog[0].setTimer();
        sendWifiOtp(screen);
        return dialog[0];
    }

    /** Reply 99: hides the code dialog and stops its timer, then shows the PIN dialog if the code was right, else the server's message. */
    public static void verified(Context context, CustomOtpDialog dialog, BaseResponse reply, CustomMpinDialog pinDialog) {
        dialog.hideOtpDialod();
        dialog.stopTimer();
        // Code "0" is success; any other code shows the server's message and leaves the PIN dialog
        // closed.
        if (reply.code.equals("0")) {
            pinDialog.showMPINDialog();
        } else {
            InstantAlerts.showErrorAlert(context, reply.message).show();
        }
    }

    private static void sendWifiOtp(Commons.OnResponseReceiveListener screen) {
        SendWifiOtpReq req = new SendWifiOtpReq();
        // guid stays empty when no GUID is stored or the encryption throws, and the request is
        // then sent with an empty Guid rather than not at all.
        String guid = "";
        // loadGuid runs first so the stored GUID is in the app data before it is checked.
        AppFunctions.loadGuid();
        if (WalletApp.getAppData().GUID != null && !WalletApp.getAppData().GUID.equals("")) {
            try {
                guid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "YOUR_TRIPLE_DES_KEY_HERE");
            } catch (Exception e) {
                L.e("TripleDesEncryption", e);
            }
        }
        req.Guid = guid;
        req.Msisdn = WalletApp.getAppData().tWifiOtpNumber;
        WalletApp.tConnection.SendWifiOtp(req, screen);
    }
}
