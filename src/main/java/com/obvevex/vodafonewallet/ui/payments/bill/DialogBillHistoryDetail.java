/*
 * Builds and immediately shows a modal detail view for one bill payment transaction. init stores
 * the context, the transaction and the page type and then calls setUI. setUI inflates the layout,
 * sizes it to the screen, fills the labels from AppData words and the values from the transaction,
 * and shows the dialog. formatDate turns the server timestamp into a day-first display form, and
 * destroyDialog closes the dialog and releases it.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.BillTransactionModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogBillHistoryDetail implements DialogInterface.OnCancelListener {
    private Dialog mDialog;

    private BillTransactionModel mBillHistory;
    private Context mContext;
    /**
     * Selects the layout variant: 3 shows the card number row and its separator, and any other
     * value hides them.
     */
    private int pageType;

    public DialogBillHistoryDetail() {
    }

    /**
     * Each call builds and shows a new Dialog and replaces the reference held in mDialog.
     */
    public void init(Context context,
                     final BillTransactionModel history,
                     int pageType) {
        mContext = context;
        mBillHistory = history;
        this.pageType = pageType;

        setUI();
    }

    private void setUI() {
        mDialog = new Dialog(mContext, R.style.customDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_bill_history_detail);

        int margin = WalletApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_start_margin);
        // The width leaves the start margin on both sides, and the height wraps the content. For
        // example, a 1080 px screen with a 48 px margin gives a 984 px dialog.
        int width = WalletApp.getMetrics(WalletApp.getAppContext()).widthPixels - margin * 2;
        mDialog.findViewById(R.id.mainLayout).setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView imgSeperator = (ImageView) mDialog.findViewById(R.id.sep5);
        TextView tvDialogBillHistoryTitle = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_title);
        TextView tvDialogBillHistoryType = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_type);
        TextView tvDialogBillHistoryCompany = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_company);
        TextView tvDialogBillHistoryTime = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_time);
        TextView tvDialogBillHistoryPaid = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_paid);
        TextView tvDialogBillHistoryStatusDesc = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_status_desc);
        TextView tvDialogBillHistoryStatus = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_status);
        TextView tvDialogBillHistoryCardNumberDesc = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_card_number_desc);
        TextView tvDialogBillHistoryCardNumber = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_card_number);
        TextView tvDialogBillHistorySubscriberNumberDesc = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_subscriber_number_desc);
        TextView tvDialogBillHistorySubscriberNumber = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_subscriber_number);
        TextView tvDialogBillHistoryLastPaymentDateDesc = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_last_payment_date_desc);
        TextView tvDialogBillHistoryLastPaymentDate = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_last_payment_date);
        TextView tvDialogBillHistoryTfkb = (TextView) mDialog.findViewById(R.id.tv_dialog_bill_history_tfkb);

        if (pageType == 3) {
            tvDialogBillHistoryCardNumberDesc.setVisibility(View.VISIBLE);
            tvDialogBillHistoryCardNumber.setVisibility(View.VISIBLE);
            tvDialogBillHistoryCardNumberDesc.setText(AppData.getWord("historyDetail_cepNakit_cardNo"));
            tvDialogBillHistoryCardNumber.setText(mBillHistory.cardNo);
            imgSeperator.setVisibility(View.VISIBLE);
        } else { //diger
            tvDialogBillHistoryCardNumberDesc.setVisibility(View.GONE);
            tvDialogBillHistoryCardNumber.setVisibility(View.GONE);
            imgSeperator.setVisibility(View.GONE);
        }
        tvDialogBillHistorySubscriberNumber.setText(mBillHistory.subscriberNoLabel);
        tvDialogBillHistoryTfkb.setText(AppData.getWord("faturaodeme_lbl_tfkb"));
        tvDialogBillHistoryTitle.setText(AppData.getWord("history_detail_title"));
        tvDialogBillHistoryType.setText(AppData.getWord("faturaodeme_lbl_baslik"));
        tvDialogBillHistoryCompany.setText(mBillHistory.institutionName);

        // The server timestamp separates date and time with 'T'. Replacing it with a space makes
        // the string match formatDate's input pattern.
        String date = mBillHistory.billPaymentDate.replace("T", " ");
        date = formatDate(date);

        tvDialogBillHistoryTime.setText(date);
        // US symbols force a dot as the decimal separator whatever the device locale, and the
        // pattern keeps two decimals. So 12.5 becomes "12.50" and 7 becomes "7.00".
        DecimalFormat formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        tvDialogBillHistoryPaid.setText(formatter.format(mBillHistory.paymentAmount) + " TL");
        tvDialogBillHistoryStatusDesc.setText(AppData.getWord("historyDetail_status_title"));

        if (mBillHistory.additionalInfoInput != null) {
            // Any '0' character in this text marks the payment as failed, so both "0" and "10"
            // show the failure text. A null value, or one with no '0', shows success.
            if (mBillHistory.additionalInfoInput.contains("0")) {
                tvDialogBillHistoryStatus.setText("Başarısız");
            } else {
                tvDialogBillHistoryStatus.setText("Başarılı");
            }
        } else {
            tvDialogBillHistoryStatus.setText("Başarılı");
        }

        tvDialogBillHistorySubscriberNumberDesc.setText(AppData.getWord("faturaodeme_lbl_abone_no"));
        tvDialogBillHistorySubscriberNumber.setText(mBillHistory.subscriberNoLabel);
        tvDialogBillHistoryLastPaymentDateDesc.setText(AppData.getWord("faturaodeme_lbl_paymentdate"));
        // Takes the first ten characters, which is the yyyy-MM-dd part of an ISO-style timestamp.
        // A string shorter than ten characters throws.
        tvDialogBillHistoryLastPaymentDate.setText(mBillHistory.lastPaymentDate.substring(0, 10));

        mDialog.show();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        destroyDialog();
    }

    /**
     * Parses with yyyy-MM-dd HH:mm and formats with dd/MM/yyyy HH:mm. DateFormat.parse reads only
     * as much text as the pattern needs, so trailing seconds after the minutes are dropped instead
     * of rejected. Both formats use the default time zone, so the clock time carries over
     * unchanged.
     */
    public String formatDate(String strCurrentDate) {
        SimpleDateFormat inputFormat;
        SimpleDateFormat outputFormat;
        String date;
        inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date newDate = null;
        try {
            newDate = inputFormat.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        date = outputFormat.format(newDate);
        return date;
    }

    /**
     * Cancels and dismisses the dialog, then clears mDialog so that repeated calls do nothing. Any
     * exception from the window is ignored.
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

}
