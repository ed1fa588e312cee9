/*
 * Shows a modal dialog with the details of one Transaction: translated labels from
 * AppData.getWord, field values with placeholders, a status text picked from groups of status
 * codes, and sender/receiver rows hidden for one status. One shared Instance holds the dialog,
 * context and transaction between calls, so init must run before show, which only displays a
 * dialog already built. Cancelling destroys the dialog, and a later init inflates a fresh one.
 * Exceptions while building, showing or destroying are swallowed.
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
import com.obvevex.vodafonewallet.wclasses.resp.Transaction;

public class DialogCepNakitHistory implements DialogInterface.OnCancelListener {

    /**
     * Codes 0 to 16 are the values setUI compares against Transaction.status when choosing the
     * status text.
     */
    public static final int HISTORY_RETURN_TYPE_SENDING_AMOUNT = 0;
    public static final int HISTORY_RETURN_TYPE_CANCEL_SENDING_AMOUNT = 1;
    public static final int HISTORY_RETURN_TYPE_WAITING_SENDING_AMOUNT = 2;
    public static final int HISTORY_RETURN_TYPE_INCOMING_AMOUNT_TRANSFER = 3;
    public static final int HISTORY_RETURN_TYPE_TOUPTL_AMOUNT = 4;
    public static final int HISTORY_RETURN_TYPE_CANCEL_TOUPTL_AMOUNT = 5;
    public static final int HISTORY_RETURN_TYPE_REQUEST_SUCCESS = 6;
    public static final int HISTORY_RETURN_TYPE_REQUEST_WAITING = 7;
    public static final int HISTORY_RETURN_TYPE_REQUEST_CANCEL = 8;
    public static final int HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_SUCCEED = 9;
    public static final int HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_WAITING = 10;
    public static final int HISTORY_RETURN_TYPE_INCOMING_REQUEST_AMOUNT_CANCEL = 11;
    public static final int HISTORY_RETURN_TYPE_SUCESSED = 12;
    public static final int HISTORY_RETURN_TYPE_WAITING = 13;
    public static final int HISTORY_RETURN_TYPE_CANCEL = 14;
    public static final int HISTORY_RETURN_TYPE_PROCESS_COST = 15;
    public static final int HISTORY_RETURN_TYPE_CANCEL_PROCESS_COST = 16;

    /**
     * Shared instance whose fields carry state from init to show and destroyDialog.
     */
    public static final DialogCepNakitHistory Instance = new DialogCepNakitHistory();
    /**
     * Transaction being displayed, read by setUI and again by show when it rebuilds after a
     * failure.
     */
    private Transaction mCard;
    private Dialog mDialog;
    /**
     * Context the dialog was built with; init compares it to decide whether the dialog can be
     * reused.
     */
    private Context mContext;


    public void init(Context context, Transaction card) {
        // A dialog tied to an earlier context is dropped, so setUI inflates a new one for this
        // context.
        if (mContext != context) mDialog = null;
        mContext = context;
        mCard = card;
        // A failure while building is swallowed; show then displays whatever mDialog holds, or
        // nothing if it is null.
        try {
            setUI();
        } catch (Exception e) {

        }
    }

    private void setUI() {
        // When called on Instance the second test compares the field with itself, so a rebuild
        // happens only when mDialog is null.
        if (mDialog == null || DialogCepNakitHistory.Instance.mContext != mContext) {
            mDialog = new Dialog(mContext, R.style.customDialogTheme);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_cep_nakit_history);
            mDialog.setOnCancelListener(this);

        }
        // Dialog width is screen width minus the start margin on both sides, e.g. 1080 px with a
        // 48 px margin gives 984 px, with height wrapping content.
        int screenWidth = WalletApp.getMetrics(WalletApp.getAppContext()).widthPixels;
        screenWidth -= WalletApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_start_margin) * 2;
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.mainLayout).setLayoutParams(fl);

        final TextView mDialogCardInfoCvvTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoCvvTv);
        final TextView mDialogCardRefNoDescTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoCvvDescTv);
        final TextView mDialogCardSenddedTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoSktDescTv);
        final TextView mDialogCardInfoSktTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoSktTv);
        final TextView mDialogCardStatusTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoStatusDescTv);
        final TextView mDialogCardInfoStatusTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoStatusTv);
        final TextView mDialogCardInfoTitleTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoTitleTv);
        final TextView mDialogRecievedTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoNumberDescTv);
        final TextView mDialogCardInfoNumberTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoNumberTv);

        TextView dialogCardInfoTypeTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoTypeTv);
        TextView dialogCardInfoTypeEndTv = (TextView) mDialog.findViewById(R.id.dialogCardInfoTypeEndTv);


        mDialogCardSenddedTv.setText(AppData.getWord("history_detail_sender"));
        mDialogRecievedTv.setText(AppData.getWord("history_detail_receiver"));
        // Reset on every call because status 12 relabels this row as a card number further down.
        mDialogCardRefNoDescTv.setText(AppData.getWord("historyDetail_QR_refNo"));
        mDialogCardStatusTv.setText(AppData.getWord("historyDetail_status_title"));
        mDialogCardInfoTitleTv.setText(AppData.getWord("history_detail_title"));

        // Unlike the fields below there is no placeholder here, so an empty name keeps whatever
        // the view already shows.
        if (!TextUtils.isEmpty(mCard.processName))
            dialogCardInfoTypeTv.setText(mCard.processName);

        if (!TextUtils.isEmpty(mCard.refNo))
            mDialogCardInfoCvvTv.setText(mCard.refNo);
        else
            mDialogCardInfoCvvTv.setText(" - ");

        // The amount string is shown as given plus a currency suffix, e.g. "25.50" becomes "25.50
        // TL"; an empty amount shows "0.0 TL".
        if (!TextUtils.isEmpty(mCard.amount))
            dialogCardInfoTypeEndTv.setText(mCard.amount + " TL");
        else
            dialogCardInfoTypeEndTv.setText("0.0 TL");


        if (!TextUtils.isEmpty(mCard.receiverMsisdn)) {
            mDialogCardInfoNumberTv.setText(mCard.receiverMsisdn);
        } else {
            mDialogCardInfoNumberTv.setText("-");
        }
        // No placeholder is set for an empty sender number, so the view keeps its current text.
        if (!TextUtils.isEmpty(mCard.senderMsisdn))
            mDialogCardInfoSktTv.setText(mCard.senderMsisdn);

        // Success covers 0, 3, 4, 6, 9, 12 and 15 and waiting covers 2, 7, 10 and 13; every other
        // code, including 1, 5, 8, 11, 14, 16 and unknown values, reads as failed, e.g. status 5
        // shows the failed text.
        if (mCard.status == 0 ||
                mCard.status == 3 ||
                mCard.status == 4 ||
                mCard.status == 6 ||
                mCard.status == 9
                || mCard.status == 12
                || mCard.status == 15) {
            mDialogCardInfoStatusTv.setText(AppData.getWord("historyDetail_status_success"));

        } else if (mCard.status == 2
                || mCard.status == 7
                || mCard.status == 10
                || mCard.status == 13) {
            mDialogCardInfoStatusTv.setText(AppData.getWord("historyDetail_status_waiting"));

        } else {
            mDialogCardInfoStatusTv.setText(AppData.getWord("historyDetail_status_failed"));
        }


        // Status 12 hides the sender/receiver rows and labels the reference as a card number
        if (mCard.status == 12) {
            mDialogRecievedTv.setVisibility(View.GONE);
            mDialogCardInfoNumberTv.setVisibility(View.GONE);
            mDialogCardSenddedTv.setVisibility(View.GONE);
            mDialog.findViewById(R.id.sep2).setVisibility(View.GONE);
            mDialog.findViewById(R.id.sep3).setVisibility(View.GONE);
            mDialogCardInfoSktTv.setVisibility(View.GONE);
            mDialogCardRefNoDescTv.setText(AppData.getWord("historyDetail_cepNakit_cardNo"));
        } else {
            // A reused dialog may still have these views hidden from an earlier status 12
            // transaction, so they are made visible again.
            mDialogRecievedTv.setVisibility(View.VISIBLE);
            mDialogCardInfoNumberTv.setVisibility(View.VISIBLE);
            mDialogCardSenddedTv.setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.sep3).setVisibility(View.VISIBLE);
            mDialogCardInfoSktTv.setVisibility(View.VISIBLE);
        }


    }

    public void show() {
        try {
            // Shows only a dialog that exists and is not already on screen; after destroyDialog
            // this does nothing until init runs again.
            if (Instance.mDialog != null && !Instance.mDialog.isShowing()) {
                Instance.mDialog.show();
            }

        } catch (Exception e) {
            try {
                // If showing throws, the dialog is discarded and rebuilt from the stored context
                // and transaction, then shown once more; a second failure is ignored.
                Instance.mDialog = null;
                Instance.init(mContext, mCard);
                if (Instance.mDialog != null) Instance.mDialog.show();
            } catch (Exception e2) {
            }
        }
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Any cancel of the dialog tears it down, so the next init inflates a new one.
        destroyDialog();
    }


    public void destroyDialog() {
        try {
            if (mDialog != null) {
                // Cancels, dismisses and clears the reference, leaving mDialog null for init and
                // show to detect.
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
            }

        } catch (Exception ex) {
        }

    }


}
