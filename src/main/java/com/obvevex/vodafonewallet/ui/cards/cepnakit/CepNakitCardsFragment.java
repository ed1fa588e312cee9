/*
 * Lists the user's cards and runs card actions through asynchronous network calls whose results
 * all return to onResponseReceived, branched on a numeric method code. Loading starts in
 * onCreateView with getCards, and the result either fills the list or shows the empty-state panel,
 * and is stored in AppData.myCards. Row buttons open PIN dialogs that lead to activating a card or
 * making it the default, and tapping an active virtual card requests its details for the shared
 * DialogCepNakitCardInfo instance. The calledFrom value, fixed at creation through newInstance,
 * decides where back navigation and the activation success dialog lead.
 */
package com.obvevex.vodafonewallet.ui.cards.cepnakit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomPinDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.CepNakitCardsAdapter;
import com.obvevex.vodafonewallet.AbstractFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.moneytransfers.SendMoneyUnchangeableFragment;
import com.obvevex.vodafonewallet.ui.payments.bill.BillPaymentActivity;
import com.obvevex.vodafonewallet.ui.payments.topup.TopUpCepLiraFragment;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.activateCardResult;
import com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResult;
import com.obvevex.vodafonewallet.wclasses.makeDefaultCardResult;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;

public class CepNakitCardsFragment extends AbstractFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Values for calledFrom; onBackPressed and the activation success dialog choose the next
     * screen from them, and a value with no matching branch leads to no navigation there (for
     * example 8 on back press under MainActivity).
     */
    public static final int CALLED_FROM_QUICKTOUR                          = 1;
    public static final int CALLED_FROM_MYCARDS                            = 2;
    public static final int CALLED_FROM_SEND_MONEY_CARDSELECTION_DIALOG    = 3;
    public static final int CALLED_FROM_SEND_MONEY_UNCHANGEABLE_CARDSELECTION_DIALOG    = 4;
    public static final int CALLED_FROM_TOPUP_CEP_LIRA_CARDSELECTION_DIALOG = 5;
    public static final int CALLED_FROM_QR_FRAGMENT                         = 6;
    public static final int CALLED_FROM_HGS                                 = 7;
    public static final int CALLED_FROM_BILL_PAYMENT                        = 8;
    private ListView lvCards;
    /**
     * Last card-list response; the row button listener indexes its allCards by list position, and
     * the error alert reads its code, so it must be the list the adapter was built from.
     */
    private GetCardsResult getCardsResult;
    private int calledFrom;
    private LinearLayout llNoCard;
    private Button btnCreateCard;
    private CustomInfoDialog infoDialog;
    /**
     * Last four digits of the card picked for making default, kept so the code 97 branch can send
     * makeDefaultCard for that card.
     */
    private String last4Digit;

    /**
     * Card tapped in the list, held until the code 57 details response arrives and then passed to
     * the info dialog.
     */
    Card selectedCard;


    /**
     * Storing the caller in the arguments bundle lets the value be restored when the framework
     * re-creates the fragment, which a constructor argument would not.
     */
    public static CepNakitCardsFragment newInstance(int calledFrom) {
        CepNakitCardsFragment cepNakitCardsFragment = new CepNakitCardsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_CALLED_FROM", calledFrom);
        cepNakitCardsFragment.setArguments(bundle);
        return cepNakitCardsFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState);

        // If the key is missing, the current field value is kept, which is 0 on a fresh instance
        // and matches none of the constants.
        calledFrom = getArguments().getInt("BUNDLE_CALLED_FROM", calledFrom);

        lvCards        =  (ListView)findViewById(R.id.lv_cepnakit_cards);
        lvCards.setOnItemClickListener(this);
        TextView tvTitle =  (TextView)findViewById(R.id.tv_cepnakit_cards_title);
        TextView tvStep1 =  (TextView)findViewById(R.id.tv_cepnakit_cards_step1);
        TextView tvOr    =  (TextView)findViewById(R.id.tv_cepnakit_cards_or);

        // These words are parsed as HTML, so markup in them is rendered rather than shown as text.
        tvTitle.setText(Html.fromHtml(getWord("cepNakit_title")));
        tvStep1.setText(Html.fromHtml(getWord("cepNakit_step1")));
        tvOr.setText(getWord("cepNakit_noCard_or_lbl"));





        llNoCard = (LinearLayout)findViewById(R.id.ll_cepnakit_cards_no_card);
        btnCreateCard = (Button)findViewById(R.id.btn_cepnakit_cards_create_card);
        btnCreateCard.setOnClickListener(this);
        btnCreateCard.setText(AppData.getWord("cepnakit_btn_yeniKartEkleButon"));

        // Starts the asynchronous card load with this fragment as listener; the result is handled
        // below under code 37.
        WalletApp.tConnection.getCards(this, false);


        return fragmentContent;
    }

    /**
     * Single entry point for every request started here; each branch casts the response to the
     * result type its code carries.
     */
    @Override
    public void onResponseReceived(int webMethodCode, Object response) {

        // Drops responses once another fragment occupies its container, so hidden or replaced views
        // are not updated and no dialogs open over another screen.
        if (!isCurrentFragment())
            return;
        AppData appData = WalletApp.getAppData();



        // Code "0" is success; the cards are stored in AppData.myCards, which onItemClick reads by
        // position.
        if(webMethodCode == 37) {
            getCardsResult = (GetCardsResult)response;
            if (getCardsResult.code.equalsIgnoreCase("0")) {
                appData.myCards = getCardsResult.allCards;

                // Only a MainActivity host gets its left menu reset; other hosts skip this step.
                if(getSherlockActivity() instanceof MainActivity){
                    ((MainActivity)getSherlockActivity()).setLeftMenu();
                }
                // A null or empty list shows the no-card panel with the create button instead of
                // the list.
                if (getCardsResult.allCards != null  &&  getCardsResult.allCards.size() > 0) {
                    CepNakitCardsAdapter cardsAdapter = new CepNakitCardsAdapter(getContext(), getCardsResult.allCards, listButtonClickListener);
                    lvCards.setAdapter(cardsAdapter);
                    lvCards.setVisibility(View.VISIBLE);
                    llNoCard.setVisibility(View.GONE);
                } else {
                    lvCards.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the list is hidden and the server message shown; closing or
                // cancelling the alert leaves through onBackPressed unless the code is "71", in
                // which case the user stays on the empty-state panel.
                lvCards.setVisibility(View.GONE);
                llNoCard.setVisibility(View.VISIBLE);
                InstantAlerts.showAlert(getSherlockActivity(), getCardsResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                    @Override
                    public void onDialogButtonPressed(int buttonId) {
                        if(!"71".equals(getCardsResult.code)){
                            onBackPressed();
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(!"71".equals(getCardsResult.code)){
                            onBackPressed();
                        }
                    }
                }).show();
            }
        } else if(webMethodCode == 5){
            // Activation result. On success, confirming returns to the QR screen (only under
            // MainActivity), returns to the previous bill payment screen, or otherwise reloads the
            // card list.
            activateCardResult result = (activateCardResult) response;
            if(result.code.equalsIgnoreCase("0")) {
                infoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("cepnakit_lbl_basariliSonucBaslik"), AppData.getWord("cepnakit_lbl_basariliSonucAciklama"), new String[]{AppData.getWord("cepnakit_btn_basariliSonucButon")},
                        new Commons.OnCustomInfoDialogButtonClickListener() {
                            @Override
                            public void onCustomInfoDialogButtonClick(int buttonId) {
                                infoDialog.dismiss();
                                if(calledFrom == CALLED_FROM_QR_FRAGMENT){
                                    if(getSherlockActivity() instanceof MainActivity)
                                    ((MainActivity)getSherlockActivity()).onQrFragmentResumeFired();
                                }
                                else if (calledFrom == CALLED_FROM_BILL_PAYMENT){
                                    ((BillPaymentActivity)getSherlockActivity()).returnPreviousFragment();
                                } else
                                WalletApp.tConnection.getCards(CepNakitCardsFragment.this, false);
                            }
                        });
                infoDialog.show();
            } else {
                InstantAlerts.showAlert(getSherlockActivity(), result.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
            }
        } else if(webMethodCode == 46){
            // Make-default result: on success, confirming reloads the card list; on failure the
            // server message is shown and the list is left as it was.
            makeDefaultCardResult result = (makeDefaultCardResult)response;
            if(result.code.equalsIgnoreCase("0")) {
                infoDialog = new CustomInfoDialog(getSherlockActivity(),
                        R.drawable.ic_success,
                        AppData.getWord("cepnakit_btn_yeniKartEkleVarsayilanYap"),
                        AppData.getWord("cepnakit_lbl_varsayilanYapPopup"),
                        new String[]{AppData.getWord("cepnakit_btn_basariliSonucButon")},
                        new Commons.OnCustomInfoDialogButtonClickListener() {
                            @Override
                            public void onCustomInfoDialogButtonClick(int buttonId) {
                                infoDialog.dismiss();
                                WalletApp.tConnection.getCards(CepNakitCardsFragment.this, false);
                            }
                        });
                infoDialog.show();
            } else {
                InstantAlerts.showAlert(getSherlockActivity(), result.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
            }
        } else if(webMethodCode == 57) {
            // The shared dialog fills and shows itself inside init; any exception while doing so
            // is caught here, and no dialog appears.
            try {
                DialogCepNakitCardInfo.Instance.init(getContext(), selectedCard, (getVirtualCardInfoResult) response);
            } catch (Exception e) {

            }
        }
        else if(webMethodCode == 97)
        {
            // The hash value from this response is sent as the token of a makeDefaultCard call for
            // the card saved in last4Digit, with the flag true where the PIN dialog path passes
            // false.
            EyeVerifyGetTokenResp evResp=(EyeVerifyGetTokenResp)response;
            WalletApp.tConnection.makeDefaultCard(evResp.hashValue, last4Digit, true, this);
        }

    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_cepnakit_cards;
    }

    /**
     * Under MainActivity it navigates to the screen that matches calledFrom; any other host just
     * pops the back stack. Returns true in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (getSherlockActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getSherlockActivity();
            if (calledFrom == CALLED_FROM_MYCARDS) {
                mainActivity.onHomeFragmentFired(true);
            }
            else if (calledFrom == CALLED_FROM_QUICKTOUR) {
                mainActivity.onHomeFragmentFired(true);
            }
            else if (calledFrom == CALLED_FROM_SEND_MONEY_CARDSELECTION_DIALOG) {
                mainActivity.onSendMoneyFragmentFired(1);
            }
            else if (calledFrom == CALLED_FROM_SEND_MONEY_UNCHANGEABLE_CARDSELECTION_DIALOG) {
                // Reopens that screen from the static values held by
                // SendMoneyUnchangeableFragment, so they must still be set from its last use.
                mainActivity.onSendMoneyUnchangeableFragmentFired(SendMoneyUnchangeableFragment.amount, SendMoneyUnchangeableFragment.receiverMsisdn, SendMoneyUnchangeableFragment.requestId, 75);
            }
            else if (calledFrom == CALLED_FROM_TOPUP_CEP_LIRA_CARDSELECTION_DIALOG) {
                // The static caller flag on the top-up fragment is set before that screen opens.
                TopUpCepLiraFragment.calledFrom = 1;
                mainActivity.onTopUpCepLiraFragmentFired();
            }
            else if(calledFrom == CALLED_FROM_QR_FRAGMENT){
                mainActivity.onQrFragmentResumeFired();
            }
            else if(calledFrom == CALLED_FROM_HGS){
                mainActivity.onHGSFragmentFired();
            }

        } else{
            getSherlockActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the create-card button uses this listener; the host activity type decides which
        // add-card screen opens, and only MainActivity receives calledFrom.
        if(v == btnCreateCard){
            SherlockFragmentActivity activity = getSherlockActivity();
            if(activity instanceof  MainActivity){
                ((MainActivity)activity).onAddVirtualCardFragmentFired(calledFrom);
            } else if(activity instanceof BillPaymentActivity){
                ((BillPaymentActivity)activity).onAddVirtualCardFragmentFired();
            }

        }
    }
    /**
     * Shared by the buttons of every row through the adapter. It finds the clicked button by
     * comparing it with each visible child's buttons, and maps child index to list position
     * through getFirstVisiblePosition; with rows 3 to 7 visible, child 0 is position 3, so a match
     * there uses allCards.get(3).
     */
    View.OnClickListener listButtonClickListener   = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // find the visible row whose button was clicked
            for (int i = lvCards.getFirstVisiblePosition(); i <= lvCards.getLastVisiblePosition(); i++) {
                if(v == lvCards.getChildAt(i - lvCards.getFirstVisiblePosition()).findViewById(R.id.cepNakitCardsListRowAddToWalletButton)){
                    final Card card = getCardsResult.allCards.get(i);
                    // The token from the card PIN dialog goes to activateCard, whose result is
                    // handled under code 5.
                    CustomPinDialog pinDialog = new CustomPinDialog(getSherlockActivity(), AppData.getWord("cepnakit_lbl_kartSifreBaslik"),
                            AppData.getWord("cepnakit_lbl_kartSifreAciklama"), new Commons.OnPINDialogOkListener()
                    {
                        @Override
                        public void onPINDialogOk(String token){
                            WalletApp.tConnection.activateCard(card.last4digit, token, CepNakitCardsFragment.this);
                        }
                    });
                    pinDialog.showPINDialog();
                } else if(v == lvCards.getChildAt(i - lvCards.getFirstVisiblePosition()).findViewById(R.id.cepNakitCardsListRowMakeDefaultButton)){
                    final Card card = getCardsResult.allCards.get(i);
                    // Saved before the dialog opens so the code 97 branch can find the card later.
                    last4Digit=card.last4digit;
                    CustomMpinDialog pinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("cepnakit_btn_yeniKartEkleVarsayilanYap"),
                            AppData.getWord("giris_lbl_nLoginAciklama"), new Commons.OnPINDialogOkListener()
                    {
                        @Override
                        public void onPINDialogOk(String token){
                            // This path passes false to makeDefaultCard; the code 97 branch passes
                            // true.
                            WalletApp.tConnection.makeDefaultCard(token, card.last4digit, false, CepNakitCardsFragment.this);
                        }
                    },false);
                    pinDialog.showMPINDialog();
                }
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped card from AppData.myCards, set from the same load result the adapter
        // shows; only cards that are both virtual and active trigger a details request.
        selectedCard = WalletApp.getAppData().myCards.get(position);
        if(selectedCard.isVirtual &&  selectedCard.isActive) {
            WalletApp.tConnection.getVirtualCardInfo(selectedCard.last4digit,this);
        }
    }

    @Override
    public String gaScreenName() { return getString(R.string.ScreenNameCepNakitCards);}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True only while the fragment in this fragment's container is a CepNakitCardsFragment; any
     * exception, such as no attached activity, counts as false.
     */
    private boolean isCurrentFragment(){
        try {
            return getSherlockActivity().getSupportFragmentManager().findFragmentById(getId()) instanceof CepNakitCardsFragment;
        } catch (Exception e) {
            return false;
        }
    }
}
