/*
 * Shows the user's saved credit cards in a list, keeps that list in step with the server, and
 * drives adding, renaming, activating and deleting cards. Each logged-in resume wires the views
 * and sends the ids of locally stored credit-card entries to the server. The card-list reply
 * stores the returned images and details through mHelperOCR, then rebuilds the adapter from
 * WalletApp's shared dynamicCards list. Adding a card either launches the scanning activity or
 * falls back to manual entry, and both copy the card fields into AppData before handing off to the
 * host activity's validation screen. Server replies reach onResponseReceived keyed by request code
 * and are acted on only while this fragment occupies its container.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvalia.infocard.CreditCardInfo;
import com.zenvalia.infocard.InfoCardActivity;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.OtherCardsDynamicListAdapter;
import com.obvevex.util.ArrayUtils;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.MediaHelper;
import com.obvevex.util.TCommonsFunc;
import com.obvevex.util.THelper;
import com.obvevex.util.ViewUtils;
import com.obvevex.vodafonewallet.BaseOCRFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.QRFragment;
import com.obvevex.vodafonewallet.ui.payments.bill.BillPaymentActivity;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.ChangeCCNameReq;
import com.obvevex.vodafonewallet.wclasses.requests.DeleteCreditCardReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetCardImagesReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartActivateCreditCardReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.CardImage;
import com.obvevex.vodafonewallet.wclasses.resp.GetCardImagesAndDetailResp;
import com.obvevex.vodafonewallet.wclasses.resp.StartActivateCreditCardResp;
import com.obvevex.vodafonewallet.wclasses.resp.VectorCardImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CreditCardsListFragment extends BaseOCRFragment implements View.OnClickListener, OtherCardsDynamicListAdapter.OnChangeNameListener,
        OtherCardsDynamicListAdapter.OnGenericCardEventListener {

    /**
     * Request code passed with the scan intent in onScanPress.
     */
    private final static int MY_SCAN_REQUEST_CODE = 54;

    /**
     * Set once addCard has launched the scanner, so the next onResume reveals the content instead
     * of launching another scan when mStartWithAddCard is true.
     */
    private boolean scanStarted = false;
    private Dialog loadingDialog;
    private ListView lvCards;
    private ImageView ivEdit;

    private TextView tvEditDiscard;
    private Button addButton;
    private CustomInfoDialog infoDialog;

    /**
     * Static, so its value is shared by every instance; onScanPress picks the front or back guide
     * text from it, and a successful scan resets it to true.
     */
    private static boolean mIsFronOfCard = true;
    /**
     * The four card fields start empty, are filled from a scan result, and are copied into AppData
     * and passed to the validation screen; manuelCardAdding turns any null among them into an
     * empty string.
     */
    private String mCardNumber = "";
    private String mCardCvv = "";
    private String mCardSkt = "";
    private String mCardName = "";
    /**
     * Id of the card being activated or renamed; set by the activation listener and
     * srChangeCardName, and read back when the activation or rename reply arrives.
     */
    private int mCardIdSelected;
    /**
     * Tag of the screen that opened this one; onBackPressed and the activation success dialog
     * compare it against known tags to decide where to navigate.
     */
    private String mPreviousFragment;

    /**
     * Static, so the requested name survives until the rename reply (code 83) applies it locally.
     */
    private static String mCardNameChanged;

    private TextView tvTitle;

    private TextView tvNoCards;

    /**
     * When true, the content stays hidden at creation and onResume goes straight into addCard.
     */
    public boolean mStartWithAddCard = false;

    private OtherCardsDynamicListAdapter adapterOtherCards;

    /**
     * Limits this screen to credit-card entries of the shared dynamicCards list, both in the id
     * string sent to the server and in the deletion flow.
     */
    private final OtherCardsDynamicFragment.CardImageTypes mCardImageType = OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard;

    /**
     * Used when the screen should open straight into adding a card; mPreviousFragment stays null,
     * so inside MainActivity back navigation falls through to the home screen.
     */
    public static CreditCardsListFragment newInstance(boolean startWithAddCard) {
        CreditCardsListFragment creditCardsListFragment = new CreditCardsListFragment();
        creditCardsListFragment.mStartWithAddCard = startWithAddCard;
        if (startWithAddCard)
            creditCardsListFragment.mPreviousFragment = null;
        return creditCardsListFragment;
    }

    /**
     * Used when the list is opened from another screen whose tag is kept for back navigation and
     * for the post-activation redirect.
     */
    public static CreditCardsListFragment newInstance(String previousFragment) {
        CreditCardsListFragment creditCardsListFragment = new CreditCardsListFragment();
        creditCardsListFragment.mStartWithAddCard = false;
        creditCardsListFragment.mPreviousFragment = previousFragment;
        return creditCardsListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading dialog is created once here; it is shown on each logged-in resume and
        // dismissed by setListViewAdapter, onPause or any server reply.
        loadingDialog = InstantAlerts.showLoadingOnTop(getSherlockActivity(), WalletApp.fetchWord("loading_"));
        L.i("NAVIGATION", CreditCardsListFragment.class.getSimpleName() + mPreviousFragment);
        // Hides the list so it does not appear behind the scanner that onResume is about to open.
        if (mStartWithAddCard) {
            fragmentContent.setVisibility(View.INVISIBLE);
        }
        return fragmentContent;
    }

    /**
     * Runs on every logged-in onResume; it fires the card-list request first and then looks up the
     * views, which the asynchronous reply handler relies on being assigned.
     */
    private void setView() {
        getCardsIfDoesntExist();
        lvCards = (ListView) findViewById(R.id.lv_credit_cards_3d);
        ivEdit = (ImageView) findViewById(R.id.iv_credit_cards_edit);
        tvEditDiscard = (TextView) findViewById(R.id.tv_credit_cards_edit_discard);
        addButton = (Button) findViewById(R.id.btn_credit_cards_add);
        tvNoCards = (TextView) findViewById(R.id.tv_credit_cards_no_item);
        tvNoCards.setText(getWord("otherCards_no_card_label"));
        tvTitle = (TextView) findViewById(R.id.tv_credit_cards_title);

        addButton.setEnabled(true);
        addButton.setOnClickListener(this);
        tvEditDiscard.setOnClickListener(this);
        ivEdit.setOnClickListener(this);

        addButton.setText(AppData.getWord("history_filter_OT_CardAddition"));
    }

    @Override
    public void onDestroyView() {
        // Removes the list from the slide menu's ignored views before super tears the view down,
        // while lvCards still refers to this view's list.
        if (getSherlockActivity() instanceof MainActivity) {
            ((MainActivity) getSherlockActivity()).getSlideMenu().removeIgnoredView(lvCards);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the list with the slide menu's ignored views so touches on the list are not
        // taken as menu gestures.
        if (getSherlockActivity() instanceof MainActivity) {
            ((MainActivity) getSherlockActivity()).getSlideMenu().addIgnoredView(lvCards);
        }
    }

    /**
     * Reloads the stored card list, then joins the ids of credit-card entries with a trailing
     * comma; ids 12 and 40 give "12,40,", and an empty or null list gives an empty string, which
     * is still sent.
     */
    private void getCardsIfDoesntExist() {
        AppFunctions.loadOtherCardDynamicList();
        ArrayList<OtherCardsDynamic> listOtherCard = WalletApp.getAppData().dynamicCards;
        StringBuilder strIdBuilder = new StringBuilder("");

        if (!ArrayUtils.isEmpty(listOtherCard)) {
            for (OtherCardsDynamic card : listOtherCard) {
                if (card.cardImageType == mCardImageType) {
                    strIdBuilder.append(card.cardId).append(",");
                }
            }
        }
        srGetCards(strIdBuilder.toString());
    }

    /**
     * Sends the card type and the comma-joined registered ids; the reply comes back through
     * onResponseReceived.
     */
    private void srGetCards(String getIds) {
        GetCardImagesReq req = new GetCardImagesReq("GetCardList");
        req.CardType = mCardImageType.getCardImageType();
        req.RegistredCards = getIds;
        WalletApp.tConnection.GetCardsList(req, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, only a local "do-login-request" broadcast is sent; no views are set up
        // and no request is made.
        if (!WalletApp.getAppData().isUserLoggedIn()) {
            final Intent intent = new Intent();
            intent.setAction("do-login-request");
            LocalBroadcastManager.getInstance(getSherlockActivity()).sendBroadcast(intent);
        } else {
            if (WalletApp.getAppData().isUserLoggedIn()) {
                loadingDialog.show();
                // Push data makes the content visible even when the fragment was started to add a
                // card.
                if (WalletApp.getAppData().pushData != null) {
                    fragmentContent.setVisibility(View.VISIBLE);
                }
                setView();
            } else {
                if (mStartWithAddCard && !scanStarted && WalletApp.getAppData().pushData != null) {
                    return;
                }
            }
            // After the scanner has been launched the content is revealed; otherwise a
            // start-with-add-card fragment launches addCard on this resume.
            if (scanStarted) {
                fragmentContent.setVisibility(View.VISIBLE);
            } else {
                if (mStartWithAddCard) {
                    addCard();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from staying attached to the window while the fragment
        // is paused.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Without a camera the manual form opens directly; otherwise the scanner is launched, and
     * scanStarted is set and pushData cleared only if launching did not throw.
     */
    private void addCard() {
        if (!THelper.isCameraAvailable()) {
            manuelCardAdding();
        } else {
            try {
                onScanPress();
                scanStarted = true;
                WalletApp.getAppData().pushData = null;
            } catch (Exception e) {
                L.ex(e);
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_credit_cards;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so the activity treats the back press as handled; inside
        // MainActivity the destination depends on mPreviousFragment, elsewhere the back stack is
        // popped.
        if (getSherlockActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) getSherlockActivity();
            if (QRFragment.isQrFragment(mPreviousFragment)) {
                mainActivity.onQrFragmentResumeFired();
            } else if ("FRAGMENT_TOP_UP_CEP_NAKIT___".equals(mPreviousFragment)) {
                mainActivity.onTopUpCepNakitFragmentFired(null);
            } else {
                mainActivity.onHomeFragmentFired(true);
            }
        } else {
            getSherlockActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The edit icon and the discard label both toggle the adapter's edit mode and swap which
        // of the two is visible; the keyboard is hidden whenever the toggle leaves edit mode.
        switch (v.getId()) {
            case R.id.iv_credit_cards_edit:
                tvEditDiscard.setVisibility(View.VISIBLE);
                ivEdit.setVisibility(View.GONE);

                adapterOtherCards.changeMode(!adapterOtherCards.getEditMode());
                if (!adapterOtherCards.getEditMode()) {
                    KeyBoardUtils.hide(getSherlockActivity());
                }

                break;
            case R.id.tv_credit_cards_edit_discard:
                tvEditDiscard.setVisibility(View.GONE);
                ivEdit.setVisibility(View.VISIBLE);

                adapterOtherCards.changeMode(!adapterOtherCards.getEditMode());
                if (!adapterOtherCards.getEditMode()) {
                    KeyBoardUtils.hide(getSherlockActivity());
                }
                break;
            case R.id.btn_credit_cards_add:
                addCard();
                break;
        }
    }

    /**
     * Asks for the card's CVV; an empty entry only shows a toast, any other entry is sent to
     * srActivateCreditCards.
     */
    private void doActivateCreditCard(final OtherCardsDynamic otherCard) {

        InstantAlerts.showAlertWithET(
                getSherlockActivity(),
                3,
                false,
                AppData.getWord("otherCard_creditCard_activate_desc"),
                "",
                AppData.getWord("main_activate_card"),
                new String[]{
                        AppData.getWord("uyarimesaji_btn_Ok"),
                        AppData.getWord("alert_button_abort")
                }, new Commons.OnDialogButtonPressedForInputListener() {
                    @Override
                    public void onDialogButtonPressed(int resource, String input) {
                        if (TextUtils.isEmpty(input)) {
                            InstantAlerts.showToast(getSherlockActivity(), AppData.getWord("ocr_addcard_warning_cvv_empty")).show();
                        } else {
                            srActivateCreditCards(otherCard, input);
                        }
                    }
                }).show();

        // Opens the keyboard for the dialog's input field after the dialog has been shown.
        showSoftKeyboard();
    }

    /**
     * Asks for a new card name before activation when the card's name is not yet marked as
     * updated; the card id is passed on as a string to srChangeCardName.
     */
    private void doActiveNameCreditCard(final OtherCardsDynamic otherCard) {
        final String dcId = String.valueOf(otherCard.cardId);

        InstantAlerts.showAlertWithET(
                getSherlockActivity(),
                100, true,
                getWord("hint_update_credit_card_name"),
                "",
                getWord("update_credit_card_name"),
                new String[] {
                        AppData.getWord("uyarimesaji_btn_Ok"),
                        AppData.getWord("alert_button_abort")
                }, new Commons.OnDialogButtonPressedForInputListener() {
            @Override
            public void onDialogButtonPressed(int resource, String input) {
                if (TextUtils.isEmpty(input)) {
                    InstantAlerts.showToast(getSherlockActivity(), AppData.getWord("ocr_addcard_warning_cardname_empty")).show();
                } else {
                    srChangeCardName(input, dcId);
                }
            }
        }).show();

        showSoftKeyboard();
    }

    /**
     * The CVV is encrypted with TSecurity.TripleDesEncrypt before sending; if encryption throws, a
     * generic toast is shown and no request is made.
     */
    private void srActivateCreditCards(OtherCardsDynamic otherCard, String cvv) {
        StartActivateCreditCardReq req = new StartActivateCreditCardReq();
        try {
            cvv = TSecurity.TripleDesEncrypt(cvv, "YOUR_TRIPLE_DES_KEY_HERE");
        } catch (Exception e) {
            L.e("Activate card tripleDesEncryption exception", e);
            Toast.makeText(getSherlockActivity(), AppData.getWord("geneluyari_lbl_aciklama"), Toast.LENGTH_SHORT).show();
            return;
        }
        req.ParametricCode = cvv;
        req.CardName = otherCard.cardName;
        req.CardUID = String.valueOf(otherCard.cardId);
        // Keeps the card on mHelperOCR while the activation request is in flight.
        mHelperOCR.setOtherCardOnProcess(otherCard);
        WalletApp.tConnection.StartActivateCreditCard(req, this);
    }

    /**
     * Delete callback from the adapter; it records a trace tag and asks for confirmation, and only
     * the positive button deletes, while cancelling does nothing.
     */
    @Override
    public void onOtherCardEvent(final int cardPosition) {
        TraceUtils.addTag(getString(R.string.trace_key_delete_credit_card));
        InstantAlerts.showAlert(getContext(), getWord("othercards_ask_delete"),
                new String[]{
                        getWord("uyarimesaji_btn_Yes"),
                        getWord("uyarimesaji_btn_No")
                }, new Commons.OnDialogButtonPressedListener() {
                    @Override
                    public void onDialogButtonPressed(int resource) {
                        if (resource == R.id.customDialogPositiveBtn) {
                            deleteRow(cardPosition);
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).show();
    }

    void deleteRow(int position) {
        // position is a row of the credit-card list, not an index of dynamicCards
        OtherCardsDynamic selectedOtherCards = adapterOtherCards.getItem(position);
        // Deletion is local first: image files, the shared list entry and the saved list go before
        // the server request, so the row disappears even if the server call later fails.
        deleteImageFile(selectedOtherCards.frontCapturePath);
        deleteImageFile(selectedOtherCards.backCapturePath);
        deleteImageFile(selectedOtherCards.thumbnailPath);
        WalletApp.getAppData().dynamicCards.remove(selectedOtherCards);
        AppFunctions.saveOtherCardDynamicList();
        setListViewAdapter();
        // Moves the selection to the row above the deleted one; at row 0 the selection is left
        // alone.
        if (position > 0) {
            lvCards.setSelection(position - 1);
        }
        // The reply arrives as code 84 and is handled by rpDeleteCreditCard, which re-fetches the
        // list.
        srDeleteCreditCard(selectedOtherCards);
    }

    /**
     * Any failure is logged and swallowed so one missing image does not stop the rest of the
     * deletion; a null path makes new File throw, and that is caught here too.
     */
    private void deleteImageFile(String path) {
        try {
            TCommonsFunc.deleteFileWithFolder(new File(path));
        } catch (Exception e) {
            L.ex(e);
        }
    }

    private void srDeleteCreditCard(OtherCardsDynamic selectedOtherCards) {
        DeleteCreditCardReq req = new DeleteCreditCardReq();
        req.CardId = String.valueOf(selectedOtherCards.cardId);
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        // 84 is the code this request's reply carries into onResponseReceived.
        WalletApp.tConnection.genericTask(req, 84, this);
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameOtherCards);
    }

    /**
     * Builds the scanner intent; the guide text and scanFront flag follow mIsFronOfCard, and the
     * scanner is given a 30 timeout value and a manual-entry label.
     */
    public void onScanPress() throws Exception {
        Intent scanIntent = new Intent(getContext(), InfoCardActivity.class);

        if (mIsFronOfCard) {
            scanIntent.putExtra("guideMessage", getWord("ocr_hold_card_frame"));
            scanIntent.putExtra("scanFront", true);
        } else {
            scanIntent.putExtra("guideMessage", getWord("ocr_hold_card_back"));
            scanIntent.putExtra("scanFront", false);
        }
        scanIntent.putExtra("manualEntryMessage", getWord("ocr_hold_manuel_entry"));
        scanIntent.putExtra("timeout", 30);

        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * Forwards every result to onActivityResultFired, which also passes it on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultFired(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResultFired(int requestCode, int resultCode, Intent data) {
        // A cancelled scan triggers no action here.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mStartWithAddCard) {
                if (getSherlockActivity() instanceof MainActivity) {
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Only an OK result that carries a scan result is handled; if the user chose manual
            // entry in the scanner, the manual form opens with whatever fields are already held.
            if (data != null && data.hasExtra("com.zenvalia.infocard.scanResult")) {
                final CreditCardInfo scanResult = data.getParcelableExtra("com.zenvalia.infocard.scanResult");
                try {
                    if (scanResult.isManualEntrySelected()) {
                        manuelCardAdding();
                    } else {
                        Bitmap mFrontSideBmp, mBackSideBmp;
                        // The blurred image is decoded once and used for both sides; a scan with
                        // no card number or no image takes the default-image branch instead.
                        if (data.hasExtra("com.zenvalia.infocard.blurredCardImage") && !TextUtils.isEmpty(scanResult.getCardNumber())) {
                            final byte[] byteArray = data.getByteArrayExtra("com.zenvalia.infocard.blurredCardImage");
                            mFrontSideBmp = mBackSideBmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                            mHelperOCR.setFrontSideBmp(mFrontSideBmp);
                            mHelperOCR.setBackSideBmp(mBackSideBmp);

                            // Builds the expiry as month, slash, "20" and year; month 7 and year
                            // 25 give "7/2025", and the field keeps its old value if either part
                            // is missing.
                            if (scanResult.getExpiryYear() != null && scanResult.getExpiryMonth() != null)
                                mCardSkt = (scanResult.getExpiryMonth() + "/20" + scanResult.getExpiryYear());

                            if (scanResult.getCvv() != null)
                                mCardCvv = scanResult.getCvv();

                            if (scanResult.getCardNumber() != null)
                                mCardNumber = scanResult.getCardNumber();
                            else
                                throw new OCRException();

                            // Copies the fields into shared AppData as well as passing them to the
                            // validation screen, so both hold the same values.
                            AppData appData = WalletApp.getAppData();
                            appData.cardCvv = mCardCvv;
                            appData.cardName = mCardName;
                            appData.cardNumber = mCardNumber;
                            appData.cardSkt = mCardSkt;

                            // Resets the static side flag so the next scan starts with the front
                            // guide.
                            mIsFronOfCard = true;
                            startOcrCardValidationFragment();
                        } else {
                            // Default card images are set before throwing so the manual path
                            // chosen from the retry dialog already has bitmaps.
                            mFrontSideBmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_card_front);
                            mBackSideBmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_card_back);

                            mHelperOCR.setFrontSideBmp(mFrontSideBmp);
                            mHelperOCR.setBackSideBmp(mBackSideBmp);

                            throw new OCRException();
                        }
                    }
                } catch (OCRException e) {
                    // The failure dialog's negative button reruns addCard for a new scan, and its
                    // positive button continues with manual entry.
                    InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("mycards_ocr_front_fail_alert_message"),
                            new String[]{
                                    AppData.getWord("alert_button_continue"),
                                    AppData.getWord("alert_button_retry")
                            }, new Commons.OnDialogButtonPressedListener() {
                                @Override
                                public void onDialogButtonPressed(int resource) {
                                    if (resource == R.id.customDialogNegativeBtn) {
                                        addCard();
                                    } else if (resource == R.id.customDialogPositiveBtn) {
                                        manuelCardAdding();
                                    }
                                }
                            }
                    ).show();
                }
            }
        }
        // The base class sees every result, whatever the branch above did.
        super.onActivityResultFired(requestCode, resultCode, data);
    }

    /**
     * TextUtils.isEmpty is true for null, so each field ends up as an empty string or keeps a
     * value an earlier scan left in it, for example a CVV read before the number failed.
     */
    private void manuelCardAdding() {
        Bitmap bmp, bmp2;

        if (TextUtils.isEmpty(mCardNumber))
            mCardNumber = "";
        if (TextUtils.isEmpty(mCardName))
            mCardName = "";
        if (TextUtils.isEmpty(mCardSkt))
            mCardSkt = "";
        if (TextUtils.isEmpty(mCardCvv))
            mCardCvv = "";

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_card_front);
        bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_card_back);

        mHelperOCR.setFrontSideBmp(bmp);
        mHelperOCR.setBackSideBmp(bmp2);

        AppData appData = WalletApp.getAppData();
        appData.cardCvv = mCardCvv;
        appData.cardName = mCardName;
        appData.cardNumber = mCardNumber;
        appData.cardSkt = mCardSkt;

        startOcrCardValidationFragment();
    }

    /**
     * Hands the card fields to the host's validation screen; MainActivity also gets
     * mPreviousFragment, and any other host gets no call.
     */
    private void startOcrCardValidationFragment() {
        final SherlockFragmentActivity activity = getSherlockActivity();
        if(activity instanceof MainActivity) {
            ((MainActivity) activity).onOcrCardValidationFired(
                    mCardName,
                    mCardNumber,
                    mCardSkt,
                    mCardCvv,
                    mPreviousFragment
            );
        } else if (activity instanceof BillPaymentActivity) {
            ((BillPaymentActivity) activity).onOcrCardValidationFired(mCardName, mCardNumber, mCardSkt, mCardCvv);
        }
    }

    /**
     * Builds a fresh adapter each time and wires it to this fragment for renaming and deletion,
     * with an inline listener for activation.
     */
    private void setListViewAdapter() {
        adapterOtherCards = new OtherCardsDynamicListAdapter(getSherlockActivity(), true);
        adapterOtherCards.setChangeNameListener(this);
        adapterOtherCards.setOnDeleteListener(this);
        adapterOtherCards.setOnActivateListener(new OtherCardsDynamicListAdapter.OnGenericCardEventListener() {
            @Override
            public void onOtherCardEvent(final int cardPosition) {

                // Activation applies only to cards with no stored CVV; a card whose name is
                // already marked updated goes to an info alert and then the CVV dialog, any other
                // card first gets the rename dialog.
                final OtherCardsDynamic otherCard = adapterOtherCards.getItem(cardPosition);
                mCardIdSelected = otherCard.cardId;
                mCardName = otherCard.cardName;
                if (TextUtils.isEmpty(otherCard.cardCVV)) {
                    if (otherCard.isCardNameUpdatedAsNameSurname) {
                        InstantAlerts.showAlert(getContext(), getWord("lbl_creditcard_activated"),
                                new String[]{
                                        AppData.getWord("uyarimesaji_btn_Ok")
                                }, new Commons.OnDialogButtonPressedListener() {
                                    @Override
                                    public void onDialogButtonPressed(int resource) {
                                        doActivateCreditCard(otherCard);
                                    }
                                }).show();
                    } else {
                        doActiveNameCreditCard(otherCard);
                    }
                }
            }
        });
        // When dynamicCards is null, hasCard stays false, so the empty-state label shows and the
        // adapter keeps its own initial list.
        boolean hasCard = false;
        if (WalletApp.getAppData().dynamicCards != null) {
            ArrayList<OtherCardsDynamic> listCreditCard = new ArrayList<>();
            for (OtherCardsDynamic card : WalletApp.getAppData().dynamicCards) {
                if (card.cardImageType == OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard) {
                    listCreditCard.add(card);
                    hasCard = true;
                }
            }
            adapterOtherCards.cardsDynamics = listCreditCard;
        }
        ViewUtils.changeViewVisibility(lvCards, hasCard);
        ViewUtils.changeViewVisibility(tvNoCards, !hasCard);
        lvCards.setAdapter(adapterOtherCards);
        tvEditDiscard.setVisibility(View.GONE);
        // Shows the edit icon and title only when the adapter has at least one row, and always
        // hides the discard label, so a rebuild also leaves edit mode visually.
        if (adapterOtherCards != null && adapterOtherCards.getCount() >= 1) {
            ivEdit.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
        // Ends the loading dialog shown by onResume once the list is drawn.
        loadingDialog.dismiss();
    }

    @Override
    public void onResponseReceived(int code, Object objResp) {

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (isCurrentFragment()) {
            switch (code) {

                case 84: {
                    final BaseResponse resp = (BaseResponse) objResp;
                    // A code of "0" counts as success; rpDeleteCreditCard shows the server's
                    // message with a success or failure image.
                    final boolean isSuccess = resp.code.equals("0");
                    rpDeleteCreditCard(resp, isSuccess);
                }
                break;

                // The activation reply is cast to StartActivateCreditCardResp and branched on its
                // result.
                case 75: {
                    rpStartActivateCreditCard((StartActivateCreditCardResp) objResp);
                }
                break;

                // A successful rename is applied locally through mHelperOCR using the id and name
                // kept by srChangeCardName; otherwise the server's message is shown.
                case 83: {
                    final BaseResponse obj = (BaseResponse) objResp;
                    if (obj.code.equals("0")) {
                        mHelperOCR.changeNameCC(String.valueOf(mCardIdSelected), mCardNameChanged, true);
                        setListViewAdapter();
                    } else {
                        InstantAlerts.showAlert(getContext(), obj.message, new String[]{
                                AppData.getWord("uyarimesaji_btn_Ok")
                        }, null).show();
                    }
                    break;
                }

                // The card-list reply; a FileNotFoundException while saving its images shows a
                // fixed storage-permission message with an OK button that does nothing further.
                case 86:
                    try {
                        rpGetCardList((GetCardImagesAndDetailResp) objResp);
                    } catch (FileNotFoundException fileNotFoundException) {
                        InstantAlerts.showAlert(getContext(), "Depolama iznini vermediğiniz için kartlarınızın resmini görüntüleyemiyoruz.", new String[]{
                                AppData.getWord("uyarimesaji_btn_Ok")
                        }, new Commons.OnDialogButtonPressedListener() {
                            @Override
                            public void onDialogButtonPressed(int resource) {

                            }
                        }).show();
                    }
                    break;
            }
        }
    }

    /**
     * Compares the fragment registered under this fragment's id with this class; any exception,
     * for example after detaching, yields false.
     */
    private boolean isCurrentFragment() {
        boolean res = false;
        try {
            res = getSherlockActivity().getSupportFragmentManager().findFragmentById(getId()) instanceof CreditCardsListFragment;
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Pressing OK re-fetches the card list whether the deletion succeeded or not.
     */
    private void rpDeleteCreditCard(BaseResponse resp, boolean isSuccess) {
        InstantAlerts.showAlertWithImage(
                getSherlockActivity(),
                isSuccess,
                resp.message,
                new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                new Commons.OnDialogButtonPressedListener() {

                    @Override
                    public void onDialogButtonPressed(int resource) {
                        getCardsIfDoesntExist();
                    }
                }).show();
    }

    /**
     * Result 0 shows the server message, 1 records the activated card and shows the success
     * dialog, 2 hands the 3D URL to the host; any other result is ignored.
     */
    private void rpStartActivateCreditCard(StartActivateCreditCardResp objResp) {
        int errCode = objResp.result;
        switch (errCode) {
            case 0:
                // reflect the error to the user
                InstantAlerts.showAlert(getSherlockActivity(), objResp.message, new String[]{
                        AppData.getWord("uyarimesaji_btn_Ok")
                }, null).show();

                break;
            case 1:
                // The card object is rebuilt from the fragment's fields so the success dialog can
                // take its name from mHelperOCR.
                OtherCardsDynamic cardS = new OtherCardsDynamic();
                cardS.cardName = mCardName;
                cardS.cardNumber = mCardNumber;
                cardS.cardImageType = OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard;
                cardS.cardId = mCardIdSelected;
                cardS.cardSKT = mCardSkt;
                mHelperOCR.setOtherCardOnProcess(cardS);
                successAddCreditCardThick(objResp);
                setListViewAdapter();
                break;
            case 2:
                //this will lead user to 3D payment page.

                OtherCardsDynamic card = new OtherCardsDynamic();
                card.cardName = mCardName;
                card.cardNumber = mCardNumber;
                card.cardImageType = OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard;
                card.cardId = mCardIdSelected;
                card.cardSKT = mCardSkt;
                mHelperOCR.setOtherCardOnProcess(card);
                final SherlockFragmentActivity activity = getSherlockActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).onStartAddCardFragmentFired(objResp.urlOf3D, "FRAGMENT_CREDIT_CARD_LIST___");
                } else if (activity instanceof BillPaymentActivity) {
                    ((BillPaymentActivity) activity).onStartAddCardFragmentFired(objResp.urlOf3D);
                }
                break;
        }
    }

    /**
     * On confirmation, the matching entry in dynamicCards gets the encrypted CVV and the processed
     * name and is saved, which makes the activation listener skip that card from then on.
     */
    private void successAddCreditCardThick(final StartActivateCreditCardResp objResp) {
        TraceUtils.addTag(getString(R.string.trace_key_have_cradit_card));
        infoDialog = new CustomInfoDialog(getSherlockActivity(),
                R.drawable.ic_success,
                AppData.getWord("cepnakit_lbl_basariliSonucBaslik"),
                objResp.message,
                new String[]{
                        AppData.getWord("cepnakit_btn_basariliSonucButon")
                }, new Commons.OnCustomInfoDialogButtonClickListener() {

            @Override
            public void onCustomInfoDialogButtonClick(int buttonId) {
                OtherCardsDynamic otherCardOnProcess = mHelperOCR.getOtherCardOnProcess();
                ArrayList<OtherCardsDynamic> listOtherCard = WalletApp.getAppData().dynamicCards;
                for (int i = 0; i < listOtherCard.size(); i++) {
                    final OtherCardsDynamic card = listOtherCard.get(i);
                    if (card.cardId == mCardIdSelected) {
                        WalletApp.getAppData().dynamicCards.get(i).cardCVV = objResp.encryptedCvv;
                        WalletApp.getAppData().dynamicCards.get(i).cardName = otherCardOnProcess.cardName;
                        AppFunctions.saveOtherCardDynamicList();
                        break;
                    }
                }
                setListViewAdapter();
                infoDialog.dismiss();
                // After the list is rebuilt, a QR origin resumes the QR screen and a bill-payment
                // origin goes back; any other origin stays on this list.
                if (QRFragment.isQrFragment(mPreviousFragment)) {
                    if (getSherlockActivity() instanceof MainActivity) {
                        ((MainActivity) getSherlockActivity()).onQrFragmentResumeFired();
                    }
                } else if ("FRAGMENT_BILL_PAYMENT___".equals(mPreviousFragment)) {
                    onBackPressed();
                }
            }

        });
        infoDialog.show();
    }

    /**
     * Code "0" saves any returned cards and always rebuilds the list; code "67" only switches to
     * the empty state without rebuilding; any other code shows the server message.
     */
    private void rpGetCardList(GetCardImagesAndDetailResp o) throws FileNotFoundException {
        if (o.code.equals("0")) {
            if (o.cards != null && o.cards.size() >= 1) {
                tvNoCards.setVisibility(View.GONE);
                lvCards.setVisibility(View.VISIBLE);
                saveCardsFromResp(o.cards);
            }
            setListViewAdapter();
        } else if (o.code.equals("67")) {
            tvNoCards.setVisibility(View.VISIBLE);
            lvCards.setVisibility(View.GONE);
        } else {
            InstantAlerts.showErrorAlert(getContext(), o.message).show();
        }
    }

    /**
     * Bitmaps are set only when front data is present, and each card is stored through
     * mHelperOCR.onCompleted with the expiry in year/month order, so year 2025 and month 07 give
     * "2025/07", unlike the month/year form built from scans.
     */
    private void saveCardsFromResp(VectorCardImage cards) throws FileNotFoundException {
        try {
            for (CardImage image : cards) {
                if (!TextUtils.isEmpty(image.frontData)) {
                    mHelperOCR.setFrontSideBmp(
                            MediaHelper.getBitmapFromBase64(image.frontData)
                    );
                    mHelperOCR.setBackSideBmp(
                            MediaHelper.getBitmapFromBase64(image.backData)
                    );
                }
                mHelperOCR.onCompleted(getSherlockActivity(), image.cardName, null, OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard, image.cardID, image.cardDetail.Number,
                        image.cardDetail.ExpYear + "/" + image.cardDetail.ExpMonth, image.IsCardNameUpdatedAsNameSurname);
            }
        } catch (NullPointerException e) {
            ViewUtils.changeViewVisibility(lvCards, false);
            ViewUtils.changeViewVisibility(tvNoCards, true);
            tvEditDiscard.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Inline rename from the adapter; an empty name only shows a toast.
     */
    @Override
    public void onCardNameChanged(String cardId, String newCardName) {
        if (TextUtils.isEmpty(newCardName)) {
            InstantAlerts.showToast(getSherlockActivity(), getWord("ocr_addcard_warning_cardname_empty")).show();
        } else {
            srChangeCardName(newCardName, cardId);
        }
    }

    /**
     * Posted 250 ms later so the toggle runs after the dialog shown just before it;
     * toggleSoftInput opens the keyboard when it is hidden.
     */
    private void showSoftKeyboard() {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }

        }, 250);
    }

    /**
     * Keeps the parsed id and the new name in fields so the reply (code 83) can apply the rename
     * locally; a non-numeric id shows a generic toast.
     */
    private void srChangeCardName(String newCardName, String cardId) {
        ChangeCCNameReq req = new ChangeCCNameReq();
        try {
            req.CardId = Integer.parseInt(cardId);
            mCardIdSelected = Integer.parseInt(cardId);
            mCardNameChanged = newCardName;
            req.CardName = newCardName;

            req.LanguageCode = WalletApp.getAppData().appLanguage;
        } catch (Exception e) {
            Toast.makeText(getSherlockActivity(), AppData.getWord("geneluyari_lbl_aciklama"), Toast.LENGTH_SHORT).show();
        }
        WalletApp.tConnection.genericTask(req, 83, this);
    }

    /**
     * Internal signal thrown inside onActivityResultFired to route a failed scan into the
     * retry-or-manual dialog.
     */
    private static class OCRException extends Exception {

    }
}
