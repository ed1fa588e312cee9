/*
 * Lets the user enter an amount of up to three digits on an on-screen numpad and turns it into a
 * QR code image. Pressing generate validates `amount` and asks the server for a peer-to-peer key.
 * `onResponseReceived` decrypts the reply, builds an encrypted payload and starts `getQrCode` to
 * download the QR image from a remote chart service in the background. Its callback stores the
 * bitmap, locks the input and flips the numpad away to show the QR frame. Regenerate resets
 * `amount` and flips back. `amount` is shared by the numpad and click handlers, and `mQrBM` by the
 * download callback and the zoom dialog.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;
import com.obvevex.anim.IMAnimation;
import com.obvevex.customcomponents.CustomQrCodeDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.TCommonsFunc;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.connection.AsyncTaskParallel;
import com.obvevex.vodafonewallet.wclasses.PeerToPeerKeyResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The fragment registers itself as the listener for the numpad and both buttons. It registers for
 * `qrIV` only after the first server response.
 */
public class GenerateQRFragment extends BaseFragment implements Commons.OnNumpadElementPressedListener,View.OnClickListener {

    public GenerateQRFragment(){
    }
    public static GenerateQRFragment newInstance() {
        return new GenerateQRFragment();
    }
    private TextView descTV;

    private FrameLayout generatedFL;
    private ImageView qrIV;
    private Button generateButton,regenerateButton;
    private EditText amountET;
    private NumpadLayout numPad;
    /**
     * Last downloaded QR bitmap, null until a download succeeds. Regenerate does not clear it.
     */
    private Bitmap mQrBM;

    /**
     * Digits typed so far, mirrored into `amountET`. The numpad handler keeps it at no more than
     * three characters.
     */
    String amount="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TextView titleTV = (TextView) findViewById(R.id.generateQRTitleTV);
        descTV = (TextView) findViewById(R.id.generateQRDescTV);
        TextView zoomTV = (TextView) findViewById(R.id.generatedQRZoomTV);
        amountET = (EditText) findViewById(R.id.et_generate_qr_amount);
        // Input comes from `numPad`, whose listener writes `amountET` itself.
        KeyBoardUtils.disableEditTextTouch(amountET);
        numPad = (NumpadLayout) findViewById(R.id.generateQRNumpad);
        numPad.setOnNumpadElementPressedListener(this);

        generatedFL = (FrameLayout) findViewById(R.id.generatedQRFL);
        qrIV = (ImageView) findViewById(R.id.generatedQRIV);

        generateButton = (Button) findViewById(R.id.generateQRButton);
        generateButton.setOnClickListener(this);
        regenerateButton = (Button) findViewById(R.id.regenerateQRButton);
        regenerateButton.setOnClickListener(this);

        titleTV.setText(AppData.getWord("qrkodtransfer_lbl_qrOlusturmaBaslik"));
        descTV.setText(AppData.getWord("qrkodtransfer_lbl_qrOlusturmaAciklama"));
        generateButton.setText(AppData.getWord("qrkodtransfer_btn_qrOlusturmaButon"));
        regenerateButton.setText(AppData.getWord("qrkodtransfer_btn_qrOlustuButon"));

        amountET.requestFocus();

        return fragmentContent;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_generate_qr_code;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the home fragment and returns true, so the press counts as handled
        // here.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v==generateButton){
            // An empty amount gets the missing-amount alert instead of a server call.
            if(amount.length()>0){
                // Accepts 1 to 250 with no leading zero. For example, "250" passes, while "251"
                // and "05" get the invalid-amount alert.
                if(Integer.valueOf(amount)<251 && !amount.startsWith("0")){
                    //call to get mask
                    WalletApp.tConnection.generatePeerToPeerCryptoKeyCall(this);
                }else{
                    InstantAlerts.showAlert(getSherlockActivity(),AppData.getWord("paragonder_lbl_gecersizTutar"),new String[]{AppData.getWord("uyarimesaji_btn_Ok")},null).show();
                }
            }else{
                InstantAlerts.showAlert(getSherlockActivity(),AppData.getWord("qrkodparagonder_lbl_eksikTutar"),new String[]{AppData.getWord("uyarimesaji_btn_Ok")},null).show();
            }

        }else if(v==regenerateButton){
            // Undoes what the download callback did: it clears the amount, unlocks the field and
            // swaps the buttons back. `mQrBM` stays set.
            amount="";
            amountET.setText(amount);
            amountET.setEnabled(true);
            generateButton.setVisibility(View.VISIBLE);
            regenerateButton.setVisibility(View.GONE);
            descTV.setText(AppData.getWord("qrkodtransfer_lbl_qrOlusturmaAciklama"));
            // The reverse of the flip in the download callback, bringing the numpad back in front
            // of the QR frame.
            IMAnimation.rotate3d(generatedFL,numPad);
        }else if(v==qrIV){
            // The zoom dialog opens only once a bitmap exists.
            if(mQrBM!=null){
                CustomQrCodeDialog cDialog = new CustomQrCodeDialog(getSherlockActivity(),AppData.getWord("anasayfa_btn_qrKodTransferBaslik"), AppData.getWord("kolaykod_btn_popupKapat"), mQrBM, null);
                cDialog.show();
            }
        }

    }


    @Override
    public void onNumpadElementPressed(int code) {
        // Codes 0 to 9 are digits, 10 means generate and 11 means backspace. Case 0 has no break
        // on purpose: a zero falls through to default when the field is not empty. So "" plus 0
        // stays "", but "5" plus 0 becomes "50".
        switch (code) {
            case 0:
                // no leading zero
                if(amountET.getText().length()==0){
                    break;
                }
            default:
                // Digits beyond the third are ignored. For example, "250" plus 7 stays "250".
                if (amount.length() < 3) {
                    amount += code;
                    amountET.setText(amount);
                    // Keeps the cursor at the end after the text is replaced.
                    amountET.setSelection(amountET.getText().length());
                }
                break;

            case 11:
                // backspace
                if (amount.length() > 0) {
                    amount = amount.substring(0, amount.length() - 1);
                    amountET.setText(amount);
                    amountET.setSelection(amountET.getText().length());
                }
                break;
            case 10:
                //Generate qr
                if (numPad.getNumpadActionType() == 0){
                    // Goes through `onClick` so the same amount checks apply.
                    generateButton.performClick();
                }
                break;
        }
    }

    @Override
    public void onResponseReceived(int procCode, Object objResp) {
        // Only procCode 19 is handled, and it is cast to `PeerToPeerKeyResponse`. Other codes
        // still reach the listener registration at the end.
        if(procCode == 19){
            PeerToPeerKeyResponse generatePeerToPeerCryptoKeyResult = (PeerToPeerKeyResponse)objResp;
            // A code of "0" starts the QR build. Any other code shows the server's own message.
            if(generatePeerToPeerCryptoKeyResult.code.equalsIgnoreCase("0")){

                try{
                // The `MSISDN`, `K` and `KAT` fields are each decrypted with the same fixed key
                // and trimmed. `MSISDN` gives the mask, `K` gives the key for the payload, and
                // `KAT` is placed as is into the QR text.
                String mask = TSecurity.TripleDesDecrypt(generatePeerToPeerCryptoKeyResult.MSISDN, "TRIPLE_DES_KEY_PLACEHOLDER").trim() ;
                String keyAndomBlindedData = TSecurity.TripleDesDecrypt(generatePeerToPeerCryptoKeyResult.K, "TRIPLE_DES_KEY_PLACEHOLDER").trim() ;
                String katBlindedData = TSecurity.TripleDesDecrypt(generatePeerToPeerCryptoKeyResult.KAT, "TRIPLE_DES_KEY_PLACEHOLDER").trim() ;

                //encrypt amount and negotiated dummy phone no
                String amountToBeSent = WalletApp.fillWithZeroes(10,amount);
                String maskToBeSentMSISDN = WalletApp.fillWithZeroes(2, mask);
                // The plaintext is "00", then the mask, the amount field and the padded mask. It
                // is encrypted with the key decrypted from `K`.
                String encryptedData = "00" + mask + amountToBeSent + maskToBeSentMSISDN;
                String encryptedMessage = TSecurity.TripleDesEncryptNoraml(encryptedData, keyAndomBlindedData);
                // The QR text is a fixed numeric prefix, then the decrypted `KAT`, then the
                // ciphertext.
                String qrCodeData = "79533238950464955433972025786019001.000" + katBlindedData + encryptedMessage;

                getQrCode qr = new getQrCode();
                // The task needs a context before `execute`, because `onPreExecute` uses it for
                // the connectivity check and the dialogs.
                qr.setContext(getContext());
                qr.setListener(new Commons.CallBackListener() {
                    @Override
                    public void callback(Bitmap bm) {
                        // A null bitmap means the download or decode failed, which gets the "code
                        // not created" alert.
                        if(bm!=null){

                            //put bm to image view
                            mQrBM=bm;
                            qrIV.setImageBitmap(mQrBM);

                            //stop editing
                            amountET.setEnabled(false);

                            //change buttons visibility
                            generateButton.setVisibility(View.GONE);
                            regenerateButton.setVisibility(View.VISIBLE);

                            //start animation
                            IMAnimation.rotate3d(numPad,generatedFL);

                            //change desc
                            descTV.setText(AppData.getWord("qrkodtransfer_lbl_qrOlustuAciklama"));

                            //show qrcode zoom msg
                            TCommonsFunc.toastMsg(getSherlockActivity(),AppData.getWord("kolaykod_lbl_kodBuyutme"));

                        }else{
                            InstantAlerts.showAlert(getSherlockActivity(),AppData.getWord("qrkodparagonder_lbl_barkodOlusmadi"),new String[]{AppData.getWord("uyarimesaji_btn_Ok")},null).show();
                        }
                    }
                });
                qr.execute(new String[]{qrCodeData});
            } catch (Exception e) {
                L.ex(e);
                InstantAlerts.showAlert(getSherlockActivity(),AppData.getWord("qrkodparagonder_lbl_barkodOlusmadi"),new String[]{AppData.getWord("uyarimesaji_btn_Ok")},null).show();
            }
            }else{
                InstantAlerts.showAlert(getSherlockActivity(), generatePeerToPeerCryptoKeyResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
            }
        }
        // Runs for every procCode, so tapping the QR image only starts working after the first
        // response.
        qrIV.setOnClickListener(this);
    }

    /**
     * A static nested class, so it holds no reference to the fragment. It reaches the UI only
     * through the context and listener set before `execute`.
     */
    static class getQrCode extends AsyncTaskParallel<String, Void, Bitmap> {

        /**
         * Static, so every `getQrCode` instance reads and writes the same dialog field.
         */
        public static Dialog progressDialog = null;
        private android.content.Context context;
        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is used.
            String data = params[0];
            Log.d(data);

            // The base address can be overridden by the "chart.server" system property. It
            // requests a 520x520 QR code, with `data` appended to the query unchanged.
            String mUrl =  System.getProperty("chart.server", "http://chart.apis.google.com") + "/chart?chs=520x520&cht=qr&chl="+data+"&choe=ISO-8859-1";
            Log.e(mUrl.trim());
            try {


                URL aURL = null;
                aURL = new URL(mUrl.trim());
                URLConnection conn = null;
                conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                final BufferedInputStream bis = new BufferedInputStream(is);
                // `BitmapFactory.decodeStream` returns null when the response is not an image, and
                // that null reaches the callback.
                Bitmap bitmap  = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
                return bitmap;
            } catch (MalformedURLException e1) {
                L.ex(e1);
            } catch (IOException e1) {
                L.ex(e1);
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            // When offline, no progress dialog appears. The task shows a connection alert and
            // requests cancellation instead.
            boolean connected = AndroidUtils.isConnected(context);
            if(connected) {

                progressDialog = InstantAlerts.showLoadingOnTop(context, this);
                // The user cannot dismiss the dialog. Only `onPostExecute` closes it.
                progressDialog.setCancelable(false);
                if (progressDialog != null) progressDialog.show();
            }else{
                InstantAlerts.showAlert(context, AppData.getWord("internethatasi_lbl_aciklama"), context.getString(R.string.app_name_tr)).show();
                this.cancel(true);
            }
        }

        @Override
        protected void onPostExecute(Bitmap qrcode) {
            if(progressDialog != null) progressDialog.dismiss();
            // Both branches call `mListener`, so it must be set before `execute`. The fragment's
            // callback handles the null case.
            if(qrcode!=null){
                mListener.callback(qrcode);
            }else{
                mListener.callback(null);

            }
        }
        public void setContext(final android.content.Context context){
            this.context = context;
        }
        Commons.CallBackListener mListener;

        public void setListener(Commons.CallBackListener mListener) {
            this.mListener = mListener;
        }


    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameGenerateQR);
    }
}
