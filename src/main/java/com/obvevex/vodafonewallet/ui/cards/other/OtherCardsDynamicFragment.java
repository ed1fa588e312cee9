/*
 * Lists the user's stored cards of one image type, fetches their images from the server, and lets
 * the user add a card through the camera or delete one. onCreateView reads the arguments and sends
 * the IDs of the locally known cards of that type; the response is stored through the OCR helper,
 * and the list is rebuilt. Adding runs from the button through CameraActivity and
 * onActivityResultFired to an AddCardImage request. Deleting runs from a confirmation dialog to a
 * request handled under code 74. Every path reads or changes the shared
 * WalletApp.getAppData().dynamicCards list, and mOtherCardsWillBeDelete carries the chosen card
 * from the delete request to its response.
 */
package com.obvevex.vodafonewallet.ui.cards.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.OtherCardsDynamicListAdapter;
import com.obvevex.util.ArrayUtils;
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
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.AddCardImageReq;
import com.obvevex.vodafonewallet.wclasses.requests.DeleteCardImageReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetCardImagesReq;
import com.obvevex.vodafonewallet.wclasses.resp.AddCardImageResp;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.CardImage;
import com.obvevex.vodafonewallet.wclasses.resp.GetCardImagesResp;
import com.obvevex.vodafonewallet.wclasses.resp.VectorCardImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class OtherCardsDynamicFragment extends BaseOCRFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OtherCardsDynamicListAdapter.OnGenericCardEventListener {

    private static final String BUNDLE_CARD_IMAGE_TYPE = "CARD_IMAGE_TYPE";
    private OtherCardsDynamicListAdapter adapterOtherCards;
    private ListView lvCards;
    private TextView tvNoCards;
    /**
     * Image paths from the last camera result, kept until the add response so onCompletedOtherCard
     * can store the same files.
     */
    private String mImgPathFront;
    private String mImgPathBack;
    /**
     * Card type this screen shows; it filters the shared list and is sent as CardType in every
     * request.
     */
    private CardImageTypes mCardImageType;
    private Button addButton;
    private static final String BUNDLE_POSITION = "BUNDLE_POSITION";
    private static final String BUNDLE_TOP = "BUNDLE_TOP";
    /**
     * Scroll row and pixel offset from the arguments, reapplied on every list rebuild.
     */
    private int position;
    private int top;
    private MainActivity mainActivity;
    /**
     * Card chosen in deleteCard, removed only when the delete response reports success.
     */
    private OtherCardsDynamic mOtherCardsWillBeDelete;

    /**
     * Creates the fragment with its card type and scroll state stored in the arguments Bundle
     * rather than in fields, so they are available to getArgumentsFromBundle when onCreateView
     * runs.
     */
    public static OtherCardsDynamicFragment newInstance(CardImageTypes cardImageType, int position, int top) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(BUNDLE_CARD_IMAGE_TYPE, cardImageType);
        mBundle.putInt(BUNDLE_POSITION, position);
        mBundle.putInt(BUNDLE_TOP, top);
        OtherCardsDynamicFragment mFragment = new OtherCardsDynamicFragment();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up after the superclass call, and the base-class field
        // fragmentContent is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);

        lvCards = (ListView) findViewById(R.id.lv_other_cards_3d);
        tvNoCards = (TextView) findViewById(R.id.tv_other_cards_no_item);

        // Arguments must be read first: getCards filters on mCardImageType and srGetCards calls a
        // method on it, so a null type would throw here.
        getArgumentsFromBundle();
        getCards();

        // bottomLayout
        addButton = (Button) findViewById(R.id.addButton);
        addButton.setOnClickListener(this);

        // Stored for onResume, onPause, onBackPressed and onItemClick, which all use it.
        mainActivity = (MainActivity) getSherlockActivity();
        return fragmentContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // openCamera disables the button; if the scan was interrupted, no add response will arrive
        // to re-enable it, so it is turned back on here.
        if(CameraActivity.scanInterrupted) {
            addButton.setEnabled(true);
        }
        // The list is registered with the slide menu while visible and removed in onPause, keeping
        // the add and remove calls paired.
        mainActivity.getSlideMenu().addIgnoredView(lvCards);
    }

    @Override
    public void onPause() {
        mainActivity.getSlideMenu().removeIgnoredView(lvCards);
        super.onPause();
    }

    /**
     * Builds a comma-separated ID string for the cards of this type, with a trailing comma: cards
     * 5 and 9 give "5,9,". With no matching cards an empty string is still sent, so the request
     * always goes out.
     */
    private void getCards() {
        AppFunctions.loadOtherCardDynamicList();
        ArrayList<OtherCardsDynamic> idHolder = WalletApp.getAppData().dynamicCards;
        StringBuilder strIdBuilder = new StringBuilder("");
        if (!ArrayUtils.isEmpty(idHolder)) {
            for (OtherCardsDynamic entity : idHolder) {
                if (entity.cardImageType == mCardImageType) {
                    strIdBuilder.append(entity.cardId).append(",");
                }
            }
        }
        srGetCards(strIdBuilder.toString());
    }

    private void srGetCards(String getIds) {
        GetCardImagesReq getCardImagesReq = new GetCardImagesReq("GetCardImages");
        getCardImagesReq.CardType = mCardImageType.getCardImageType();
        getCardImagesReq.RegistredCards = getIds;
        WalletApp.tConnection.GetCardImages(getCardImagesReq, this);
    }

    private void getArgumentsFromBundle() {
        Bundle bundle = getArguments();
        mCardImageType = (CardImageTypes) bundle.getSerializable(BUNDLE_CARD_IMAGE_TYPE);
        position = bundle.getInt(BUNDLE_POSITION);
        top = bundle.getInt(BUNDLE_TOP);
    }

    /**
     * Called by the adapter's delete control. The position is captured and resolved to a card ID
     * only when the positive button is pressed; cancelling or the negative button does nothing.
     */
    @Override
    public void onOtherCardEvent(final int cardPosition) {
        Commons.OnDialogButtonPressedListener onDialogButtonPressedListener = new Commons.OnDialogButtonPressedListener() {
            @Override
            public void onDialogButtonPressed(int resId) {
                if (resId == R.id.customDialogPositiveBtn) {
                    deleteCard(adapterOtherCards.getItem(cardPosition).cardId);
                }
            }
        };
        String txtConfirm = getWord("othercards_ask_delete");
        String txtOK = getWord("uyarimesaji_btn_Yes");
        String txtCancel = getWord("uyarimesaji_btn_No");
        InstantAlerts.showAlert(getContext(), txtConfirm,
                new String[]{txtOK, txtCancel},
                onDialogButtonPressedListener,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }
        ).show();
    }

    /**
     * Rebuilds a fresh adapter from the reloaded shared list on every call, keeping only entries
     * whose type matches by identity. If dynamicCards is null the adapter keeps its own default
     * list.
     */
    private void setListView3D() {
        // liste init işlemleri
        AppFunctions.loadOtherCardDynamicList();
        adapterOtherCards = new OtherCardsDynamicListAdapter(getSherlockActivity(), false);
        if (WalletApp.getAppData().dynamicCards != null) {
            ArrayList<OtherCardsDynamic> listCreditCard = new ArrayList<OtherCardsDynamic>();
            for (OtherCardsDynamic entity : WalletApp.getAppData().dynamicCards) {
                if (entity.cardImageType == mCardImageType) {
                    listCreditCard.add(entity);
                }
            }
            adapterOtherCards.cardsDynamics = listCreditCard;
        }
        lvCards.setAdapter(adapterOtherCards);
        lvCards.setOnItemClickListener(this);
        adapterOtherCards.setOnDeleteListener(this);
        // Scrolls back to the argument position each time, not to where the user last scrolled.
        lvCards.setSelectionFromTop(position, top);
        // empty ve nonempty listview geçişleri
        ViewUtils.changeViewVisibility(tvNoCards, adapterOtherCards.getCount() < 1);
        ViewUtils.changeViewVisibility(lvCards, !(adapterOtherCards.getCount() < 1));
    }

    private void openCamera() {
        // When no camera is available an alert is shown and the method returns with the button
        // still enabled.
        if (!THelper.isCameraAvailable()) {
            String msg = "Kameraya ba\u011flan\u0131lam\u0131yor.";
            String txtOk = AppData.getWord("uyarimesaji_btn_Ok");
            InstantAlerts.showAlert(getContext(), msg, new String[]{txtOk}, new Commons.OnDialogButtonPressedListener() {
                @Override
                public void onDialogButtonPressed(int resId) {
                }
            }).show();
            return;
        }
        // Disabled to block a second launch; it is re-enabled by the add-response dialogs or by
        // onResume after an interrupted scan.
        addButton.setEnabled(false);
        Intent cameraIntent = new Intent(getSherlockActivity(), CameraActivity.class);
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Started through the host activity with request code 666, the code onActivityResultFired
        // checks.
        this.getSherlockActivity().startActivityForResult(cameraIntent, 666);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_other_cards_dynamic;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns to the home fragment and reports the back press as handled.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addButton:
                openCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tapped card, its position, the first visible row and the row's top offset are handed
        // to the activity, so scroll state can travel with the card.
        int firstVisiblePosition = lvCards.getFirstVisiblePosition();
        OtherCardsDynamicListAdapter adapter = (OtherCardsDynamicListAdapter) parent.getAdapter();
        OtherCardsDynamic fav = adapter.getItem(position);
        mainActivity.onOtherCardRotateFragmentFired(fav, position, firstVisiblePosition, v.getTop());
    }

    private void deleteCard(int id) {
        // Finds the local entry with this ID and keeps it for the response. If none matches, the
        // field keeps its previous value.
        for(final OtherCardsDynamic cards : WalletApp.getAppData().dynamicCards) {
            if(cards.cardId == id) {
                mOtherCardsWillBeDelete = cards;
                break;
            }
        }

        DeleteCardImageReq deleteCardImageReq = new DeleteCardImageReq();
        deleteCardImageReq.CardId = id;
        deleteCardImageReq.CardType = mCardImageType.getCardImageType();
        deleteCardImageReq.LanguageCode = WalletApp.getAppData().appLanguage;
        // Sent with code 74, which onResponseReceived routes to rpDeleteCardImage.
        WalletApp.tConnection.genericTask(deleteCardImageReq, 74, this);
    }

    private void deleteCardFromFileSystem(){
        // All three deletes share one try block, so a failure on the front file skips the back
        // file and the thumbnail. The list entry is still removed below.
        try{
            TCommonsFunc.deleteFileWithFolder(new File(mOtherCardsWillBeDelete.frontCapturePath));
            TCommonsFunc.deleteFileWithFolder(new File(mOtherCardsWillBeDelete.backCapturePath));
            TCommonsFunc.deleteFileWithFolder(new File(mOtherCardsWillBeDelete.thumbnailPath));
        }catch (Exception e){
            L.ex(e);
        }

        // The shared list is updated and saved before the rebuild, so setListView3D reloads data
        // without the deleted card.
        WalletApp.getAppData().dynamicCards.remove(mOtherCardsWillBeDelete);
        AppFunctions.saveOtherCardDynamicList();
        setListView3D();
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameOtherCards);
    }

    @Override
    public void onActivityResultFired(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 666 is handled; super is called in every case.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            mImgPathFront = data.getExtras().getString("path1_front");
            mImgPathBack = data.getExtras().getString("path2_back");
            // bitmapleri alıyoruz
            Bitmap bitmapFront = null;
            Bitmap bitmapBack = null;
            try {
                // A missing or empty path leaves that side's bitmap null. The files are read with
                // MediaHelper.KEY_ENCRYPTION.
                if (mImgPathFront != null && mImgPathFront.length() > 0) {
                    bitmapFront = MediaHelper.getBitmapByteArr(new File(mImgPathFront), MediaHelper.KEY_ENCRYPTION);
                }

                if (mImgPathBack != null && mImgPathBack.length() > 0) {
                    bitmapBack = MediaHelper.getBitmapByteArr(new File(mImgPathBack), MediaHelper.KEY_ENCRYPTION);
                }
            } catch (Exception e) {
                // A read failure is only logged; the upload still goes ahead with whatever bitmaps
                // were decoded.
                L.ex(e);
            }
            mHelperOCR.setBackSideBmp(bitmapBack);
            mHelperOCR.setFrontSideBmp(bitmapFront);

            String encodedFront = MediaHelper.getBase64EncodingImage(bitmapFront);
            String encodedBack = MediaHelper.getBase64EncodingImage(bitmapBack);
            // sr api
            AddCardImageReq request = new AddCardImageReq();
            request.BackData = encodedBack;
            request.FrontData = encodedFront;
            request.LanguageCode = WalletApp.getAppData().appLanguage;
            request.CardType = mCardImageType.getCardImageType();
            WalletApp.tConnection.AddCardImage(request, this);
            // Rebuilt right after sending, before any response, so the new card appears only after
            // rpAddCardImage stores it and rebuilds again.
            setListView3D();
        }
        super.onActivityResultFired(requestCode, resultCode, data);
    }

    @Override
    public void onResponseReceived(int requestCode, Object responseData) {
        // sayfada değilsek işlem yapılmıyor.
        if (!isCurrentFragment()) {
            return;
        }
        switch (requestCode) {
            case 72:
                AddCardImageResp resp = (AddCardImageResp) responseData;
                rpAddCardImage(resp);
                break;
            case 73:
                try {
                    GetCardImagesResp CardResp = (GetCardImagesResp) responseData;
                    rpGetCardImage(CardResp);
                } catch (FileNotFoundException e){
                    // A FileNotFoundException thrown while saving the fetched images ends in this
                    // alert instead of a rebuilt list.
                    InstantAlerts.showAlert(getContext(), "Depolama iznini vermediğiniz için kartlarınızın resmini görüntülemiyoruz.",
                            new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                                @Override
                                public void onDialogButtonPressed(int resId) {
                                }
                            }).show();
                }
                break;
            case 74:
                BaseResponse baseResponse = (BaseResponse) responseData;
                rpDeleteCardImage(baseResponse);
                break;
            default:
                break;
        }
    }

    private void rpDeleteCardImage(BaseResponse baseResponse) {
        // Only code "0" counts as success; any other code leaves the card in the list and on disk.
        if(baseResponse.code.equals("0")){
            deleteCardFromFileSystem();
        }
    }

    private void rpGetCardImage(GetCardImagesResp cardResp) throws FileNotFoundException{
        // A success rebuilds the list either way, storing the cards first only when the response
        // has any. A non-"0" code leaves the list as it was.
        if (cardResp.code.equals("0")) {
            if (cardResp.cards == null || cardResp.cards.size() < 1) {
                setListView3D();
            } else {
                saveCardsFromResp(cardResp.cards);
                // liste atıyoruz
                setListView3D();
            }
        }
    }

    private void saveCardsFromResp(VectorCardImage cards) throws FileNotFoundException {
        // The helper keeps one front and one back bitmap, so both are set again before each
        // onCompleted call and belong to that card's ID.
        for (CardImage cardImage : cards) {
            mHelperOCR.setFrontSideBmp(MediaHelper.getBitmapFromBase64(cardImage.frontData));
            mHelperOCR.setBackSideBmp(MediaHelper.getBitmapFromBase64(cardImage.backData));
            mHelperOCR.onCompleted(getSherlockActivity(), "", "", mCardImageType, cardImage.cardID,"","",false);
        }
    }

    private void rpAddCardImage(AddCardImageResp resp) {
        // A null code is ignored: no dialog appears and the button stays disabled.
        if (resp.code != null) {
            if (resp.code.equals("0")) {
                Dialog dialog = InstantAlerts.showAlertWithImage(getSherlockActivity(), true, AppData.getWord("lbl_card_addition_succeed"),
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                            @Override
                            public void onDialogButtonPressed(int resId) {
                                // After an interrupted scan onResume already re-enabled the
                                // button, so it is only enabled here otherwise.
                                if(CameraActivity.scanInterrupted == false) {
                                    addButton.setEnabled(true);
                                }
                            }
                        });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming the back key keeps the dialog open until its button is
                        // pressed, which is where the button is re-enabled.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                dialog.show();
                // The card is stored under the server's cardID using the paths saved from the
                // camera result, then the list is rebuilt to include it.
                mHelperOCR.onCompletedOtherCard(getSherlockActivity(), mImgPathFront, mImgPathBack, mCardImageType, resp.cardID);
                setListView3D();

            } else {
                InstantAlerts.showAlertWithImage(getSherlockActivity(), false, resp.message,
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

                            @Override
                            public void onDialogButtonPressed(int resId) {
                                // On a failed add the server's message is shown, and its button
                                // always re-enables adding.
                                addButton.setEnabled(true);
                            }
                        }).show();
            }
        }
    }

    private boolean isCurrentFragment() {
        boolean isCurrent;
        try {
            // Any instance of this class in frame_main counts, not only this one. An exception,
            // such as when the activity is unavailable, yields false.
            isCurrent = getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof OtherCardsDynamicFragment;
        } catch (Exception e) {
            isCurrent = false;
        }
        return isCurrent;
    }

    /**
     * Each constant carries the integer sent as CardType; local entries are matched against the
     * constant itself, not that integer.
     */
    public enum CardImageTypes {
        CardTypeCreditCard(0), CardTypeStore(1), CardTypeLoyalty(2), CardTypeIdentity(3);

        private int cardImageType;

        CardImageTypes(int cardImageType) {
            this.cardImageType = cardImageType;
        }

        public int getCardImageType() {
            return cardImageType;
        }
    }

}
