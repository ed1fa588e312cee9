/*
 * A single shared Instance shows a dialog that lists payment cards, one tappable row per card, and
 * passes the tapped card to a listener. init builds or reuses the dialog and fills its rows, and
 * show displays Instance's dialog. A tap or cancel destroys the dialog and nulls it, so the next
 * init builds a new one. A row tap only does something once a listener has been set.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;

public class GetPaymentCardsPopups implements DialogInterface.OnCancelListener, View.OnClickListener {
	private Context mContext;
	private VectorPaymentCards mVectorPaymentCards;
	private Dialog mDialog;
	
	/**
	 * show reads Instance's dialog, so init is expected to be called on Instance as well.
	 */
	public static GetPaymentCardsPopups Instance = new GetPaymentCardsPopups();
	
	public interface OnClickPaymentCardListener {
		public void onClickedPaymentCard(PaymentCards aCard);
	}
	
	public void init(Context context, VectorPaymentCards vectoryPaymentCards) {
		mVectorPaymentCards = vectoryPaymentCards;

        // A new dialog is built when none exists or the context differs from the last init;
        // otherwise the existing one is reused and only its rows are rebuilt.
        if(mDialog == null || Instance.mContext != context) {
        	mDialog = new Dialog(context, R.style.customDialogTheme);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.get_payment_cards_popup);           
        }
		mContext = context;
        
        setCards();
        
        mDialog.setOnCancelListener(this);       
	}
	
	private void setCards() {
		LinearLayout ly =  (LinearLayout) mDialog.findViewById(R.id.v_payment_cards_container);
		// Clearing the old rows stops a reused dialog from listing the cards twice.
		if(ly.getChildCount() > 0) {
			ly.removeAllViewsInLayout();
		}
		View row;
		// Each row is tagged with its card so onClick can return it; an empty vector leaves the
		// list empty.
		for(PaymentCards card : mVectorPaymentCards) {
			row = mDialog.getLayoutInflater().inflate(R.layout.payment_cards_row, null);
			row.setTag(card);
			setCardInfo(row, card);
			row.setOnClickListener(this);
			ly.addView(row);
		}
	}
	
	private void setCardInfo(final View popup, PaymentCards card) {
		if(card != null) {
			TextView name = (TextView)popup.findViewById(R.id.tv_payment_cards_row_name);
			TextView num = (TextView)popup.findViewById(R.id.tv_payment_cards_row_number);

			// A missing name falls back to a localized word, and a missing masked number shows
			// "-".
			if(!TextUtils.isEmpty(card.cardName))
				name.setText(card.cardName);
			else
				name.setText(AppData.getWord("topUp_from_card"));
			if(!TextUtils.isEmpty(card.maskedNumber))
				num.setText(card.maskedNumber);
			else
				num.setText("-");
		}
	}
	
	public void show() {
        // This does nothing if the dialog was destroyed or is already showing.
        if(Instance.mDialog != null && !Instance.mDialog.isShowing()) {
        	Instance.mDialog.show();
        }
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		destroyDialog();
	}
	
	public void destroyDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private OnClickPaymentCardListener onClickPaymentCardListener;
	
	@Override
	public void onClick(View v) {
		PaymentCards card = (PaymentCards) v.getTag();
		// A row tap notifies the listener and closes the dialog, while popupOkBTN only closes it.
		// With no listener set, a row tap leaves the dialog open.
		if(getOnClickPaymentCardListener() != null && v.getId() != R.id.popupOkBTN) {
			getOnClickPaymentCardListener().onClickedPaymentCard(card);
			destroyDialog();
		} else if(v.getId() == R.id.popupOkBTN) {
			destroyDialog();
		}		
	}
	
	/**
	 * @return the onClickPaymentCardListener
	 */
	public OnClickPaymentCardListener getOnClickPaymentCardListener() {
		return onClickPaymentCardListener;
	}
	
	/**
	 * @param onClickPaymentCardListener the onClickPaymentCardListener to set
	 */
	public void setOnClickPaymentCardListener(OnClickPaymentCardListener onClickPaymentCardListener) {
		this.onClickPaymentCardListener = onClickPaymentCardListener;
	}
}
