/*
 * Starts QR generation and scanning from the side menu, and turns a scanned peer-to-peer QR into a
 * prefilled money transfer. generateQr shows either a tutorial or the generator screen. readQr
 * checks for an autofocus camera, warns once if there is none, and launches the scanner activity
 * for a result on MainActivity. When the crypto-key reply reaches onResponseReceived, the key
 * decrypts the scanned text held in QRReadData, and the fixed-position Msisdn and amount go to the
 * send-money screen. setContext and setWalletHome must be called first.
 */
package com.obvevex.vodafonewallet.ui.sliding.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;

import com.zenvalia.infocode.InfoCodeActivity;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.IntentIntegrator;
import com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult;

public class TQrNavigationHelper implements Commons.OnResponseReceiveListener {

    private Context context;
    private MainActivity walletHome;
    private Camera mCamera;
    /**
     * Blocks a second warning while one is open. It is reset when the warning is confirmed or
     * cancelled.
     */
    private boolean isWillShowAlert = true;

    public static TQrNavigationHelper newInstance() {
        return new TQrNavigationHelper();
    }

    public void generateQr() {
        if (AppFunctions.isShowQRTutorial()) {
            getWalletHome().onQRTutorialFragmentFired();
        } else {
            getWalletHome().onGenerateQRFragmentFired();
        }
    }

    public void readQr() throws Exception {
        // Without autofocus the scanner still opens, but only after the user confirms the warning.
        // A repeated call while the warning is up does nothing.
        if (!haveAutoFocusCamera()) {
            if (isWillShowAlert) {
                isWillShowAlert = false;
                Dialog dialog = InstantAlerts.showAlert(getContext(), AppData.getWord("kolaykod_lbl_autofocusUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

                    @Override
                    public void onDialogButtonPressed(int resId) {
                        Intent scanIntent = new Intent(getContext(), InfoCodeActivity.class);
                        scanIntent.putExtra("guideMessage", AppData.getWord("preLogin_easyPay_scanner_desc"));
                        walletHome.startActivityForResult(scanIntent, IntentIntegrator.REQUEST_CODE);
                        isWillShowAlert = true;
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isWillShowAlert = true;
                    }
                });
                dialog.show();
            }
        } else {
            Intent scanIntent = new Intent(getContext(), InfoCodeActivity.class);
            scanIntent.putExtra("guideMessage", AppData.getWord("preLogin_easyPay_scanner_desc"));
            walletHome.startActivityForResult(scanIntent, IntentIntegrator.REQUEST_CODE);

        }
    }

    /**
     * Opens the camera only to read its focus modes, and releases it on both branches so the
     * scanner activity can open it next. A null camera yields false, and exceptions from opening
     * propagate to readQr's caller.
     */
    private boolean haveAutoFocusCamera() throws Exception {

        boolean hasAutoFocus = false;
        mCamera = getCameraInstance();
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                releaseCamera();
                hasAutoFocus = true;
            } else {
                releaseCamera();
            }
        }
        return hasAutoFocus;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Camera.open() returns null when the device has no back-facing camera. Failures to open are
     * rethrown unchanged.
     */
    public static Camera getCameraInstance() throws Exception {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            throw e;
        }
        return c;
    }

    @Override
    public void onResponseReceived(int requestID, Object response) {
        switch (requestID) {
            case 20:
                getPeerToPeerQRCryptoKeyResult mResponse = (getPeerToPeerQRCryptoKeyResult) response;
                if (mResponse.code.equalsIgnoreCase("0")) {

                    // Both strings start empty, so a decryption failure caught below leaves
                    // decrytedData empty and the length check skips navigation silently.
                    String decrytedData = "";
                    String qrData = "";

                    try {
                        // get Key data
                        String decrytedKey = TSecurity.TripleDesDecrypt(mResponse.K, "YOUR_TRIPLE_DES_KEY_HERE").trim();
                        WalletApp.infoLog("QR DATA", WalletApp.getAppData().QRReadData);

                        // Spaces in the scanned text are turned into '+' before decryption.
                        decrytedData = TSecurity.TripleDesDecrypt(WalletApp.getAppData().QRReadData.trim().replace(" ", "+"), decrytedKey);

                        if (decrytedData != null && decrytedData.length() > 0) {
                            // The first character of the decrypted text is dropped here and a
                            // second one below, so the payload starts two characters in.
                            qrData = decrytedData.substring(1, decrytedData.length());
                        }

                    } catch (Exception e) {
                        L.ex(e);

                    }
                    // Example: a 25-character decrypted string leaves 24 characters here and
                    // passes the 23 minimum. The second trim then leaves 23, so Msisdn is
                    // characters 0–11 and the amount is characters 12–21.
                    if (!decrytedData.equalsIgnoreCase("") && qrData.length() >= 23) {

                        qrData = qrData.substring(1, qrData.length());
                        String Msisdn = qrData.substring(0, 12);
                        String amountString = qrData.substring(12, 22);
                        Integer e;
                        try {
                            // Parsing drops leading zeros, so "0000001500" becomes "1500". A
                            // non-numeric field or a value above Integer.MAX_VALUE returns without
                            // navigating.
                            e = Integer.parseInt(amountString);
                        } catch (NumberFormatException ex) {
                            L.ex(ex);
                            return;
                        }
                        String amount = e.toString();

                        // The parsed values are kept in AppData as well as passed to the
                        // send-money screen.
                        WalletApp.getAppData().peerToPeerQRAmount = amount;
                        WalletApp.getAppData().peerToPeerQRMsisdn = Msisdn;

                        getWalletHome().onSendMoneyUnchangeableFragmentFired(amount, Msisdn, "0", 1);

                    }

                } else {
                    // A code other than "0" shows the server message and skips decryption
                    // entirely.
                    Dialog dialog = InstantAlerts.showAlert(getWalletHome(), mResponse.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null);
                    dialog.show();
                }
                break;
        }

    }

    public MainActivity getWalletHome() {
        return walletHome;
    }

    public void setWalletHome(MainActivity walletHome) {
        this.walletHome = walletHome;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onSessionExpired(int requestID, String message) {
        ((MainActivity) context).onSessionExpired(requestID, message);
    }

    @Override
    public void onErrorRecieved(int requestID, boolean isProgressShowing) {
        ((MainActivity) context).onErrorRecieved(requestID, isProgressShowing);

    }


}
