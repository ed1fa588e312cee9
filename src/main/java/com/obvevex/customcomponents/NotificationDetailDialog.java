/*
 * Shows a detail dialog for one pending money request, with labels from the word store and values
 * from the request object. The constructor only stores the context, the request and the listener.
 * show() builds and shows the dialog, and onClick dismisses it and passes the tapped button's view
 * id to the listener. show() must run first, because onClick uses the dialog it creates.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.wclasses.resp.PendingRequestAmount;

public class NotificationDetailDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Receives the id of the approve or decline button, so the caller tells the two choices apart
     * by view id.
     */
    private Commons.OnCustomInfoDialogButtonClickListener mListener;

    /**
     * May be null, in which case the dialog shows its labels and buttons but fills in no request
     * values.
     */
    PendingRequestAmount request;

    public NotificationDetailDialog(Context context, PendingRequestAmount pendingRequestAmount, Commons.OnCustomInfoDialogButtonClickListener buttonClickListener) {
        mContext = context;
        mListener = buttonClickListener;
        request = pendingRequestAmount;
    }

    public void show() {
        mDialog = new Dialog(mContext, R.style.customDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_custom_transaction_detail);

        // The width is the screen width less 32 dp converted to pixels; on a density of 3, that is
        // 96 pixels, so a 1080-pixel screen gives 984.
        mDialog.findViewById(R.id.main_layout_notifications_dialog).setLayoutParams(
                new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - UIHelper.dpToPx(32.0F),
                        FrameLayout.LayoutParams.WRAP_CONTENT));

        final TextView mDate = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_date);
        final TextView mTitle = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_title);
        final TextView mStatus = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_status);
        final TextView mPrice = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_paid);
        final TextView mType = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_type);

        mTitle.setText(AppData.getWord("history_detail_title"));
        mType.setText(AppData.getWord("bildirimler_lbl_baslik"));

        final TextView mTL = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_tl);
        mTL.setText(mContext.getString(R.string.TL));

        final TextView mStatusDesc = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_status_desc);
        mStatusDesc.setText(AppData.getWord("islemgecmisidetay_lbl_durum"));

        final TextView mReceiverTitle = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_receiver_desc);
        mReceiverTitle.setText(AppData.getWord("islem_gecmisi_lbl_istekte_bulunan"));

        final TextView mReceiverValue = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_receiver);

        final TextView mSenderTitle = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_sender_desc);
        mSenderTitle.setText(AppData.getWord("islemgecmisidetay_lbl_gonderenNo"));

        final TextView mSenderValue = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_sender);

        final TextView mReferenceTitle = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_refno_desc);
        mReferenceTitle.setText(AppData.getWord("islemgecmisidetay_lbl_referans"));

        final TextView mReferenceValue = (TextView) mDialog.findViewById(R.id.tv_notifications_dialog_refno);

        final Button mApproveButton = (Button) mDialog.findViewById(R.id.btn_notifications_dialog_accept);
        mApproveButton.setText(AppData.getWord("islemgecmisidetay_btn_paraIstemeOnay"));

        final Button mCancelButton = (Button) mDialog.findViewById(R.id.btn_notifications_dialog_decline);
        mCancelButton.setText(AppData.getWord("bildirimler_btn_reddet"));

        mApproveButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The date and the amount are set only when present, while the receiver, sender and
        // reference values are set directly from the request.
        if (request != null) {
            mPrice.setText(request.amountStr);
            if (request.requestDateString != null) {
                mDate.setText(request.requestDateString);
            }

            if (request.amountStr != null) {
                mPrice.setText(request.amountStr);
            }

            mReceiverValue.setText(request.requesterMSISDN);

            // The status always shows the waiting word in the orange style, whatever the request
            // holds.
            mStatus.setText(AppData.getWord("islemgecmisi_lbl_bekliyor"));
            mStatus.setTextAppearance(mContext, R.style.transactionDetailValuesOrange);

            mSenderValue.setText(request.senderMSISDN);
            mReferenceValue.setText(request.referenceNumber);

            // The approve and decline buttons are made visible only when there is a request to act
            // on.
            mCancelButton.setVisibility(View.VISIBLE);
            mApproveButton.setVisibility(View.VISIBLE);
        }

        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        mDialog.dismiss();
        mListener.onCustomInfoDialogButtonClick(v.getId());
    }

}
