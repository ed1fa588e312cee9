/*
 * Shows a full-screen dialog that lists payment cards for a top-up, filtered by the requested card
 * type, and reports the tapped card to a listener. Call show before setVectorPaymentCards, because
 * show stores the card type the filter reads and creates the list view that receives the adapter.
 * Tapping a row dismisses the dialog and then passes the card, its type and its name to the
 * callback.
 */
package com.obvevex.vodafonewallet.ui.payments.topup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.listadapters.CardSelectionTopUpListAdapter;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;

public class DialogCardTopUpSelectionManager implements AdapterView.OnItemClickListener {

    public interface OnCardSelectedListener {
        void onCardSelected(PaymentCards paymentCards, int cardType,
                            String cardTitle);
    }

    private Context mContext;
    private OnCardSelectedListener mListener;
    private Dialog dialog;
    private ListView cardsLV;
    private int mCardType;

    public DialogCardTopUpSelectionManager(Context context,
                                           OnCardSelectedListener listener) {
        mContext = context;
        mListener = listener;

    }

    public void show(int cardType) {
        mCardType = cardType;
        // Each call builds a new dialog and replaces the stored dialog and list references, so
        // later clicks dismiss only the newest dialog.
        dialog = new Dialog(mContext, R.style.customDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_card_selection);
        // The layout params start as a copy of the window's current attributes and are widened to
        // fill the screen in both directions; they are applied only at the end, after the dialog
        // is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        cardsLV = (ListView) dialog.findViewById(R.id.cardSelectionLV);
        cardsLV.setOnItemClickListener(this);
        TextView titleTV = (TextView) dialog
                .findViewById(R.id.cardSelectionTitleTV);
        titleTV.setText(AppData.getWord("preLogin_easyPay_chooseCard_title"));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter having been installed by setVectorPaymentCards.
        CardSelectionTopUpListAdapter arrayAdapter = (CardSelectionTopUpListAdapter) parent
                .getAdapter();
        PaymentCards paymentCards = arrayAdapter.getItem(position);
        dialog.dismiss();
        mListener.onCardSelected(paymentCards, paymentCards.cardType,
                paymentCards.cardName);
    }

    public void setVectorPaymentCards(VectorPaymentCards listOfCards) {
        VectorPaymentCards vectorPC = new VectorPaymentCards();

        // Cards of type 2 are listed only when type 2 was requested; otherwise they are left out
        for (PaymentCards paymentCards : listOfCards) {
            // For example, with cards of types 1, 2 and 3, a request for type 2 lists only the
            // type-2 card, and a request for type 1 lists the type-1 and type-3 cards.
            if (mCardType == 2) {
                if (paymentCards.cardType == mCardType) {
                    vectorPC.add(paymentCards);
                }
            } else {
                if (paymentCards.cardType != 2) {
                    vectorPC.add(paymentCards);
                }

            }
        }

        CardSelectionTopUpListAdapter adapter = new CardSelectionTopUpListAdapter(
                mContext, vectorPC);
        cardsLV.setAdapter(adapter);

    }
}
