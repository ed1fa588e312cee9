/*
 * Shows a single shared detail dialog for one order-history entry. init stores the context and
 * order, dropping the old dialog when the context changes. setUI then builds or reuses the dialog
 * and fills labels and values, and setHistory picks which rows to show from the transaction type
 * and the reference number. show must follow init, because it only shows a dialog that has already
 * been built. Canceling the dialog destroys it, so the next init builds a fresh one; since all
 * callers share Instance, row visibility is reset on every init.
 */
package com.obvevex.vodafonewallet.ui.cards;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.MathUtils;
import com.obvevex.vodafonewallet.wclasses.resp.OrderHistory;

public class DialogCardHistoryDetail implements DialogInterface.OnCancelListener {
    /**
     * The single shared instance; show reads its fields directly.
     */
    public static final DialogCardHistoryDetail Instance = new DialogCardHistoryDetail();

    private Dialog mDialog;
    private OrderHistory mOrderHistory;
    /**
     * Holds the reference text built in setUI; setHistory reads it to decide whether the batch row
     * stays visible.
     */
    private String refNo = "";
    private Context mContext;
    private TextView dialogHistoryStatusTv, dialogHistoryTypeTV;

    public void init(Context context, OrderHistory orderHistory) {
        // A dialog is tied to the context it was created with, so a new context forces setUI to
        // build a new one.
        if (mContext != context) {
            mDialog = null;
        }
        this.mContext = context;
        this.mOrderHistory = orderHistory;
        setUI();
    }

    private void setUI() {
        // Reuses the dialog held for the current context; otherwise builds one from the custom
        // theme and layout and registers this object for cancel events.
        if (mDialog == null || Instance.mContext != mContext) {
            mDialog = new Dialog(mContext, R.style.customDialogTheme);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_card_history_detail);
            mDialog.setOnCancelListener(this);
        }

        int sMargin = WalletApp.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.alert_dialog_start_margin);
        // The width is the screen width minus the start margin on both sides; for example, 1080
        // pixels with a 48-pixel margin gives 984.
        int sDialogWidth = WalletApp.getMetrics(WalletApp.getAppContext()).widthPixels - (sMargin * 2);

        View main = mDialog.findViewById(R.id.mainLayout);
        main.setLayoutParams(new FrameLayout.LayoutParams(sDialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView dialogHistoryAmountDescTv = (TextView) mDialog.findViewById(R.id.dialogHistoryAmountDescTv);
        TextView dialogHistoryAmountTv = (TextView) mDialog.findViewById(R.id.dialogHistoryAmountTv);
        TextView dialogHistoryBatchDescTv = (TextView) mDialog.findViewById(R.id.dialogHistoryBatchDescTv);
        TextView dialogHistoryBatchTv = (TextView) mDialog.findViewById(R.id.dialogHistoryBatchTv);
        TextView dialogHistoryTitleTV = (TextView) mDialog.findViewById(R.id.dialogHistoryTitleTV);
        TextView dialogHistoryDiscountDescTv = (TextView) mDialog.findViewById(R.id.dialogHistoryDiscountDescTv);
        TextView dialogHistoryDiscountTv = (TextView) mDialog.findViewById(R.id.dialogHistoryDiscountTv);
        TextView dialogHistoryPaymentSucDescTV = (TextView) mDialog.findViewById(R.id.dialogHistoryPaymentSucDescTV);
        TextView dialogHistoryPaymentSucTV = (TextView) mDialog.findViewById(R.id.dialogHistoryPaymentSucTV);
        TextView dialogHistoryRestInfoDescTv = (TextView) mDialog.findViewById(R.id.dialogHistoryRestInfoDescTv);
        TextView dialogHistoryRestInfoTv = (TextView) mDialog.findViewById(R.id.dialogHistoryRestInfoTv);
        TextView dialogHistoryStatusDescTv = (TextView) mDialog.findViewById(R.id.dialogHistoryStatusDescTv);
        dialogHistoryStatusTv = (TextView) mDialog.findViewById(R.id.dialogHistoryStatusTv);
        dialogHistoryTypeTV = (TextView) mDialog.findViewById(R.id.dialogHistoryTypeTV);
        TextView dialogHistoryTimeTV = (TextView) mDialog.findViewById(R.id.dialogHistoryTimeTV);
        TextView dialogHistoryPaidTV = (TextView) mDialog.findViewById(R.id.dialogHistoryPaidTV);

        // Captions come from AppData word keys and are written again on every init, which undoes
        // any relabeling done by the type helpers for a previous order.
        dialogHistoryAmountDescTv.setText(AppData.getWord("historyDetail_QR_grandAmount"));
        dialogHistoryBatchDescTv.setText(AppData.getWord("historyDetail_QR_refNo"));
        dialogHistoryTitleTV.setText(AppData.getWord("history_detail_title"));
        dialogHistoryDiscountDescTv.setText(AppData.getWord("historyDetail_QR_discount"));
        dialogHistoryPaymentSucDescTV.setText(AppData.getWord("historyDetail_QR_amount"));
        dialogHistoryRestInfoDescTv.setText(AppData.getWord("historyDetail_QR_restaurant"));
        dialogHistoryStatusDescTv.setText(AppData.getWord("history_detail_status"));

        try {
            dialogHistoryAmountTv.setText(String.valueOf(mOrderHistory.amount));

            String batchNo = mOrderHistory.terminalBatchNo;
            String issueNo = mOrderHistory.terminalIslemNo;

            // When both terminal numbers are "0", no reference is shown. Otherwise the parts are
            // joined with a dash: "12" and "34" give "12-34", a null batch number gives "34", and
            // a null issue number gives "12-".
            if ("0".equals(batchNo) && "0".equals(issueNo)) {
                refNo = "";
            } else {
                // the dialog is a shared instance, so drop the previous order's value
                refNo = "";
                if (batchNo != null) {
                    refNo = batchNo + "-";
                }
                if (issueNo != null) {
                    refNo = refNo + issueNo;
                }
            }
            dialogHistoryBatchTv.setText(refNo);

            dialogHistoryDiscountTv.setText(String.valueOf(mOrderHistory.discountAmount));

            // The paid amount is the order amount minus the discount, formatted by MathUtils; it
            // fills both the success row and the paid line, which gets a " TL" suffix.
            String _amount = MathUtils.subtractDecimalsWithFormat(mOrderHistory.amount,
                    mOrderHistory.discountAmount);

            dialogHistoryRestInfoTv.setText(String.valueOf(mOrderHistory.merchantName));
            dialogHistoryPaymentSucTV.setText(_amount);
            dialogHistoryPaidTV.setText(_amount + " TL");
            setOrderResult();
            String date = mOrderHistory.startDate;
            // Each "T" in the start date becomes a space, so a timestamp with a T between date and
            // time reads as a date and a time.
            date = date.replace("T", " ");
            dialogHistoryTimeTV.setText(date);
        } catch (Exception ex) {
            L.e("occurred during setting dialog", ex);
        }

        // Visibility is set after the values so each type-specific helper can override labels that
        // were just filled.
        setHistory();
    }

    private void setOrderResult() {
        // A result of 1 shows success, 2 shows cancelled, and any other value, such as 0 or 3,
        // shows failed.
        if (mOrderHistory.orderResult == 1) {
            dialogHistoryStatusTv.setText(AppData.getWord("historyDetail_status_success"));
        } else if (mOrderHistory.orderResult == 2) {
            dialogHistoryStatusTv.setText(AppData.getWord("historyDetail_status_cancelled"));
        } else {
            dialogHistoryStatusTv.setText(AppData.getWord("historyDetail_status_failed"));
        }
    }

    private void setHistory() {
        // All optional rows are made visible first, because the shared dialog keeps whatever the
        // previous order hid.
        setDialogVisible();
        // Types 1 and 2 keep every row, and types 0, 3, 6 and 7 hide rows through their helpers.
        // Any other type leaves the type label with its earlier text.
        switch (mOrderHistory.transactionType) {
            case 0:
                dialogHistoryTypeTV.setText(AppData.getWord("history_filter_OT_CardAddition"));
                setDialogVisibilityCardAddition();
                break;
            case 1:
                dialogHistoryTypeTV.setText(AppData.getWord("history_payment_dynamic"));
                break;
            case 2:
                dialogHistoryTypeTV.setText(AppData.getWord("history_payment_static"));
                break;
            case 3:
                dialogHistoryTypeTV.setText(AppData.getWord("history_filter_OT_TopUp"));
                setDialogVisibilityCepNakitTopUp();
                break;
            case 6:
                dialogHistoryTypeTV.setText(AppData.getWord("history_payment_jetonmatik"));
                setDialogVisibilityJetonmatik();
                break;
            case 7:
                dialogHistoryTypeTV.setText(AppData.getWord("history_payment_hgs"));
                setDialogVisibilityHGS();
                break;
            default:
                break;
        }
        // This runs after the type branch, so the batch row's final visibility depends only on
        // whether refNo is empty, whatever the helper set.
        if (refNo.equals("")) {
            setBatchRowVisibility(View.GONE);
        } else {
            setBatchRowVisibility(View.VISIBLE);
        }
    }

    private void setDialogVisibilityJetonmatik() {
        // Hides the merchant rows and their separator.
        mDialog.findViewById(R.id.sep5).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoTv).setVisibility(View.GONE);
        setBatchRowVisibility(View.GONE);

    }

    private void setDialogVisibilityCardAddition() {
        // Hides every amount, discount, merchant and batch row together with their separators,
        // leaving the status, type, time and paid lines.
        mDialog.findViewById(R.id.sep2).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep3).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep5).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep6).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryAmountDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryAmountTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryDiscountDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryDiscountTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucDescTV).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucTV).setVisibility(View.GONE);
        setBatchRowVisibility(View.GONE);
    }


    private void setDialogVisibilityHGS() {
        // Hides the amount, discount and batch rows but keeps the merchant row, which is relabeled
        // to show the HGS number.
        mDialog.findViewById(R.id.sep2).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep3).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep6).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryAmountDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryAmountTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryDiscountDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryDiscountTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucDescTV).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucTV).setVisibility(View.GONE);
        setBatchRowVisibility(View.GONE);

        // The merchant caption and value are reused for the HGS number; setUI rewrites both on the
        // next init.
        TextView restDesc = (TextView) mDialog.findViewById(R.id.dialogHistoryRestInfoDescTv);
        restDesc.setText(AppData.getWord("hgs_lbl_baslik_hgsno"));
        TextView rest = ((TextView) mDialog.findViewById(R.id.dialogHistoryRestInfoTv));
        rest.setText(mOrderHistory.hGSNo);
    }


    private void setDialogVisibilityCepNakitTopUp() {
        // Hides the same rows as card addition except the batch row, which is relabeled to show
        // the top-up card id.
        mDialog.findViewById(R.id.sep2).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep3).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep5).setVisibility(View.GONE);
        mDialog.findViewById(R.id.sep6).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryAmountDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryAmountTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryDiscountDescTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryDiscountTv).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucDescTV).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucTV).setVisibility(View.GONE);
        // setUI writes the batch caption again on the next init, so this relabeling does not carry
        // over to other orders.
        TextView txt = ((TextView) mDialog.findViewById(R.id.dialogHistoryBatchDescTv));
        txt.setText(AppData.getWord("historyDetail_cepNakit_cardNo"));
        txt = ((TextView) mDialog.findViewById(R.id.dialogHistoryBatchTv));
        txt.setText(String.valueOf(mOrderHistory.topupCardId));
    }


    private void setDialogVisible() {
        // Restores every row that the type helpers can hide, including the batch row.
        mDialog.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.sep3).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.sep5).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.sep6).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoDescTv).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryRestInfoTv).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryAmountDescTv).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryAmountTv).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryDiscountDescTv).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryDiscountTv).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucDescTV).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.dialogHistoryPaymentSucTV).setVisibility(View.VISIBLE);
        setBatchRowVisibility(View.VISIBLE);
    }

    private void setBatchRowVisibility(int visibility) {
        // The batch row is made up of the separator, the caption and the value together.
        mDialog.findViewById(R.id.sep8).setVisibility(visibility);
        mDialog.findViewById(R.id.dialogHistoryBatchDescTv).setVisibility(visibility);
        mDialog.findViewById(R.id.dialogHistoryBatchTv).setVisibility(visibility);
    }

    public void show() {
        try {
            // Skips the call when no dialog has been built or it is already on screen.
            if (Instance.mDialog != null && 
            		!Instance.mDialog.isShowing()) {
                Instance.mDialog.show();
            }
        } catch (Exception ex) {
        	try {
        		// If showing fails, the dialog is rebuilt from the stored context and order and
        		// shown once more; a second failure is dropped silently.
        		Instance.mDialog = null;
        		Instance.init(mContext, mOrderHistory);
        		Instance.mDialog.show();
        	}
        	catch(Exception ex2) {
        		
        	}
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Destroying the dialog on cancel makes the next init create a new one.
        destroyDialog();
    }

    public void destroyDialog() {
        try {
            // mDialog is set to null so later show calls do nothing until init runs again;
            // exceptions from closing are ignored.
            if (mDialog != null) {
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception ex) {
        }
    }
}
