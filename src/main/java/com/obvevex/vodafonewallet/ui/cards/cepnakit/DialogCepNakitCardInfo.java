/*
 * Shows a virtual card's name, balance, number, expiry and CVC in a dialog owned by one shared
 * Instance. init stores the context, card and server card info, setUI builds or reuses the dialog
 * and fills it from the Card, and setCardInfo then overwrites CVC, expiry and number with the
 * server values and shows the dialog. The dialog is rebuilt when the context changes and dropped
 * on cancel, so the next init creates a new one.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResult;

public class DialogCepNakitCardInfo implements DialogInterface.OnCancelListener {

    private TextView mDialogCardInfoCvvTv;
    private TextView mDialogCardInfoSktTv;
    private TextView mDialogCardInfoNumberTv;
    /**
     * Single shared object; the fragment reaches the dialog only through this field, so its state
     * carries over from one call to the next.
     */
    public static final DialogCepNakitCardInfo Instance = new DialogCepNakitCardInfo();

    private Dialog mDialog;
    private Card mCard;

    private getVirtualCardInfoResult mCardInfo;

    private Context mContext;

    /**
     * Stops show from looping: a failed show rebuilds through init, and init calls show again.
     */
    private boolean mRetrying;

    public void init(Context context, Card card, getVirtualCardInfoResult cardInfo) {
        // A dialog is tied to the context it was built with, so a different context forces a
        // rebuild in setUI.
        if (mContext != context) mDialog = null;
        mContext = context;
        mCard = card;
        mCardInfo = cardInfo;
        setUI();
        setCardInfo();
    }

    private void setUI() {
        if (mDialog == null || Instance.mContext != mContext) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_cep_nakit_card_info);
            mDialog.setOnCancelListener(this);
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        }
        View view = mDialog.findViewById(R.id.mainLayout);
        // Width is the screen width in pixels minus 40, so 1080 becomes 1040; height follows the
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 40,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        mDialogCardInfoCvvTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoCvvTv);

        TextView mDialogCardInfoTitleTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoTitleTv);
        mDialogCardInfoTitleTv.setText(AppData.getWord("sanalkart_lbl_Baslik"));

        TextView mDialogCardInfoStatusDescTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoStatusDescTv);
        mDialogCardInfoStatusDescTv.setText(AppData.getWord("cepNakit_virtualCard_balance"));

        TextView mDialogCardInfoStatusNameDescTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoStatusNameDescTv);
        mDialogCardInfoStatusNameDescTv.setText(AppData.getWord("cepNakit_virtualCard_name"));


        TextView mDialogCardInfoNumberDescTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoNumberDescTv);
        mDialogCardInfoNumberDescTv.setText(AppData.getWord("sanalkart_lbl_kartNo"));


        TextView mDialogCardInfoSktDescTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoSktDescTv);
        mDialogCardInfoSktDescTv.setText(AppData.getWord("sanalkart_lbl_skt"));

        TextView mDialogCardInfoCvvDescTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoCvvDescTv);
        mDialogCardInfoCvvDescTv.setText(AppData.getWord("sanalkart_lbl_cvc"));


        mDialogCardInfoSktTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoSktTv);

        TextView mDialogCardInfoStatusTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoStatusTv);

        mDialogCardInfoNumberTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoNumberTv);
        TextView mDialogCardInfoNameTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoNameTv);

        // Values from the Card are fallbacks: CVC, expiry and number are replaced by setCardInfo
        // right after, while name and balance stay as set here.
        if(!TextUtils.isEmpty(mCard.cardName)){
            mDialogCardInfoNameTv.setText(mCard.cardName);
        } else {
            mDialogCardInfoNameTv.setText(AppData.getWord("preLogin_easyPay_paymentCard_Sanal"));
        }

        if (!TextUtils.isEmpty(mCard.CVV2)) {
            mDialogCardInfoCvvTv.setText(mCard.CVV2);
        } else {
            mDialogCardInfoCvvTv.setText(" - ");
        }

        if (!TextUtils.isEmpty(mCard.amount)) {
            mDialogCardInfoStatusTv.setText(mCard.amount + " TL");
        } else {
            mDialogCardInfoStatusTv.setText("0.0 TL");
        }
        if (!TextUtils.isEmpty(mCard.cardNo)) {
            mDialogCardInfoNumberTv.setText(mCard.cardNo);
        } else {
            mDialogCardInfoNumberTv.setText("-");
        }
        if (!TextUtils.isEmpty(mCard.expireDate)) {
            mDialogCardInfoSktTv.setText(mCard.expireDate);
        } else {
            mDialogCardInfoSktTv.setText("-");
        }
    }


    public void show() {
        try {
            // Shows the dialog only if it is not already visible. On an exception it drops the
            // dialog and rebuilds it once from the stored values, and mRetrying makes a second
            // failure end the attempt.
            if (Instance.mDialog != null && !Instance.mDialog.isShowing()) {
                Instance.mDialog.show();
            }
        } catch (Exception e) {
            if (Instance.mRetrying) {
                return;
            }
            try {
                Instance.mRetrying = true;
                Instance.mDialog = null;
                Instance.init(mContext, mCard, mCardInfo);
            } catch (Exception e1) {
            } finally {
                Instance.mRetrying = false;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        destroyDialog();
    }

    /**
     * Runs on cancel; clearing the reference makes the next init build a new dialog, and
     * exceptions here are ignored.
     */
    public void destroyDialog() {
        try {
            if (mDialog != null) {
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {

        }
    }

    public void setCardInfo() {

        // Needs mCardInfo.virtualCard and its cardNo to be non-null; a null throws, and the
        // fragment's catch absorbs it, so no dialog is shown.
        mDialogCardInfoCvvTv.setText(mCardInfo.virtualCard.CVV2);

        mDialogCardInfoSktTv.setText(mCardInfo.virtualCard.expireDate);

        String cardNo = mCardInfo.virtualCard.cardNo;


        // A 16-digit number is split into four groups, so 1234567812345678 becomes "1234 5678 1234
        // 5678"; any other length is shown unchanged.
        if (cardNo.length() == 16) {
            cardNo = cardNo.substring(0, 4) + " "
                    + cardNo.substring(4, 8) + " "
                    + cardNo.substring(8, 12) + " "
                    + cardNo.substring(12, 16);
        }

        mDialogCardInfoNumberTv.setText(cardNo);
        show();
    }
}
