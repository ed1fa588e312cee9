/*
 * Hosts the bill payment screens in one container: the fragment type extra picks the first screen,
 * and every later screen is pushed onto the fragment back stack. finishWithResult always sets
 * RESULT_OK and puts one of the RESULT_* values in an extra, and the caller reads that extra to
 * decide what happens next. loadDefaultActionBar builds a custom action bar and a sliding left
 * menu, and rebuilds them on the next resume after a login prompt. A login prompt comes from a
 * local broadcast, handled only between onResume and onPause, or from an EventBus TraceModel
 * event, handled between onStart and onStop.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.slidingmenu.lib.SlidingMenu;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.LeftMenuHelper;
import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.AddVirtualCardFragment;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.CepNakitCardsFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.CreditCardsListFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.OCRCardValidationFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.OCRStartAddCardFragment;
import com.obvevex.vodafonewallet.ui.login.SignInActivity;
import com.obvevex.vodafonewallet.ui.other.TraceModel;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenu;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItem;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItemClickSimulation;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItemView;
import com.obvevex.vodafonewallet.wclasses.ArrayOfCard;
import com.obvevex.vodafonewallet.wclasses.Card;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class BillPaymentActivity extends BaseActivity implements LeftMenu.OnClickLeftMenuItemListener {

    /**
     * Extra keys written only by startBillPaymentActivity. onCreate and loadDefaultActionBar read
     * them back.
     */
    private static final String BUNDLE_FRAGMENT_TYPE = "BUNDLE_FRAGMENT_TYPE";
    private static final String BUNDLE_TITLE_TEXT = "BUNDLE_TITLE_TEXT";

    private ImageView mBackIcon;
    private ImageView mLeftMenuIcon;
    private SlidingMenu mSlidingMenu;
    private Dialog loginDialog;
    /**
     * Set by startFragment and compared with LeftMenuItem.id in onClickLeftMenuItem. Clicking the
     * menu entry for the current screen therefore only toggles the menu.
     */
    private int mActiveFragmentId;
    /**
     * Set when a login prompt is triggered. The next onResume rebuilds the action bar and then
     * clears this flag.
     */
    private boolean justNavigatedToLogin = false;
    private ViewGroup eyeVerifyView;
    /**
     * Static, so every instance shares it. It becomes true when a trace request arrives and false
     * when the user answers the login dialog with either button.
     */
    public static boolean billPaymentsTrace = false;

    /**
     * These values travel in EXTRA_BILL_PAYMENT_RESULT_CODE. The activity result code itself is
     * always RESULT_OK.
     */
    public static final int RESULT_HOME = 0;
    public static final int RESULT_NOTIFICATION = 1;
    public static final int RESULT_LOGIN = 2;
    public static final int RESULT_LEFT_MENU_ITEM_CLICK = 3;

    public static final String EXTRA_BILL_PAYMENT_RESULT_CODE = "EXTRA_BILL_PAYMENT_RESULT_CODE";
    /**
     * Action of the local broadcast that triggers the login prompt, matched by the filter built in
     * onResume.
     */
    public static final String FROM_TRACE_AND_BILLPAYMENTS = "do-login-bill";

    public enum FragmentType {NEW, REGISTERED, HISTORY;}

    /**
     * Starts for a result so the caller gets back the RESULT_* extra. A null fragmentType leaves
     * the screen empty. The title text is shown in the sliding menu header.
     */
    public static void startBillPaymentActivity(Activity activity, String leftMenuTitleText, FragmentType fragmentType) {
        Intent intent = new Intent(activity, BillPaymentActivity.class);
        intent.putExtra(BUNDLE_FRAGMENT_TYPE, fragmentType);
        intent.putExtra(BUNDLE_TITLE_TEXT, leftMenuTitleText);

        activity.startActivityForResult(intent, 85);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment);
        loadDefaultActionBar();

        // A missing extra leaves the container empty, and only the error log records it.
        FragmentType type = (FragmentType) getIntent().getSerializableExtra(BUNDLE_FRAGMENT_TYPE);
        eyeVerifyView = (ViewGroup) findViewById(R.id.capture_window);

        if (type == null) {
            Log.e("Bill payment", "Fragment type could not found.");
        } else {
            startFragment(type);
        }
    }

    @Override
    protected void onPause() {
        // Balances the registration in onResume, so trace broadcasts are handled only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(traceBillPaymentsReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter_billPayments = new IntentFilter(FROM_TRACE_AND_BILLPAYMENTS);
        LocalBroadcastManager.getInstance(this).registerReceiver(traceBillPaymentsReceiver, filter_billPayments);

        // After a login prompt, the action bar and sliding menu are rebuilt once. The rebuild
        // re-reads the notification count and the title extra.
        if (justNavigatedToLogin) {
            loadDefaultActionBar();
            justNavigatedToLogin = false;
        }
    }

    private void startFragment(FragmentType type) {
        Fragment fragment = null;

        switch (type) {
            case NEW:
                // These ids are compared with left menu item ids in onClickLeftMenuItem.
                mActiveFragmentId = 208;
                fragment = InstitutionSelectionFragment.newInstance();
                break;
            case REGISTERED:
                mActiveFragmentId = 209;
                fragment = RegisteredBillFragment.newInstance();
                break;
            case HISTORY:
                mActiveFragmentId = 210;
                fragment = BillTransactionHistoryFragment.newInstance();
                break;
        }

        // The first screen also gets a back stack entry. Backing out of it empties the stack, and
        // onBackPressed then finishes with RESULT_HOME.
        goToFragment(fragment);
    }

    public void finishWithResult(int res) {
        Intent result = new Intent();
        result.putExtra(EXTRA_BILL_PAYMENT_RESULT_CODE, res);

        // The outcome is always RESULT_OK, and the reason is in the extra. For example, a logo
        // click returns RESULT_OK with code 0 (RESULT_HOME).
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Each call inflates a fresh custom view and a new sliding menu, replacing mLeftMenuIcon,
     * mBackIcon and mSlidingMenu. setLeftMenuActive, setSlidingEnabled and the left menu setters
     * depend on this having run.
     */
    public void loadDefaultActionBar() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.actionbar_with_notification, null);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
        actionbar.setCustomView(view);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayOptions(com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setSplitBackgroundDrawable(null);

        actionbar.getCustomView().findViewById(R.id.actionBarVfLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_HOME);
            }
        });

        mLeftMenuIcon = (ImageView) actionbar.getCustomView().findViewById(R.id.actionBarVfLeftMenuIV);
        mLeftMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSlidingMenu();
            }
        });

        mBackIcon = (ImageView) actionbar.getCustomView().findViewById(R.id.iv_actionbar_back);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPreviousFragment();
            }
        });

        // The helper receives the home/login listener and a notification listener that finishes
        // with RESULT_NOTIFICATION. This activity is passed to initMenu below as the item click
        // listener.
        mSlidingMenu = LeftMenuHelper.initSlidingMenuOptions(this, mOnClickLeftLogin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithResult(RESULT_NOTIFICATION);
                    }
                });

        ((TextView) mSlidingMenu.findViewById(R.id.tv_left_menu_notify)).setText(WalletApp.getAppData().notificationCount);

        // Header text from the launching intent. setLeftMenu may later replace it with the login
        // title or the card balance.
        String text = getIntent().getStringExtra(BUNDLE_TITLE_TEXT);
        ((TextView) mSlidingMenu.findViewById(R.id.walletLeftLoginTV)).setText(text);
        LeftMenuHelper.initMenu(this, mSlidingMenu, this);
    }

    private void doLogin() {
        SignInActivity.startSignInActivity(this);
    }

    /**
     * While a dialog is showing, no second one is created. comeFromLeftMenuClick is written to the
     * shared click simulation only if the user accepts.
     */
    public void doLoginQuestBillPayments(final boolean comeFromLeftMenuClick) {
        if (loginDialog == null || loginDialog.isShowing() == false) {
            loginDialog = InstantAlerts.showAlert(BillPaymentActivity.this, AppData.getWord("have_to_login"), new String[]{AppData.getWord("uyarimesaji_btn_Ok"), AppData.getWord("uyarimesaji_btn_Cancel")},
                    new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int which) {
                            if (which == com.obvevex.vodafonewallet.R.id.customDialogPositiveBtn) {

                                // Accepting records in the shared click simulation whether the
                                // prompt came from a left menu click, then opens the sign-in
                                // screen.
                                WalletApp.getAppData().leftMenuItemClickSimulation.isPendingReq = comeFromLeftMenuClick;
                                billPaymentsTrace = false;
                                doLogin();

                            } else if (which == com.obvevex.vodafonewallet.R.id.customDialogNegativeBtn) {
                                // Declining opens MainActivity for a result instead of leaving the
                                // user on this screen.
                                Intent intent = new Intent(BillPaymentActivity.this, MainActivity.class);
                                billPaymentsTrace = false;
                                startActivityForResult(intent, 84);
                            }
                        }
                    }
            );

            // The back key is consumed and outside touches are ignored, so the dialog closes only
            // through its two buttons.
            loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.e("KEYCODE", keyCode + "");
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();
        }
    }

    /**
     * Changes the header only for a logged-in user. For example, total "15.96" shows the label
     * followed by " 15.96 TL", and an empty total shows the label followed by " -".
     */
    public void setCardLeftMenu(String total) {
        if (WalletApp.getAppData().isUserLoggedIn()) {
            String leftCardBalanceText = AppData.getWord("anasayfa_bar_ustmenuToplamBakiyeBaslik");
            if (!TextUtils.isEmpty(total)) {
                ((TextView) mSlidingMenu.findViewById(R.id.walletLeftLoginTV)).setText(leftCardBalanceText
                        + " " + total + " " + "TL");
            } else {
                ((TextView) mSlidingMenu.findViewById(R.id.walletLeftLoginTV)).setText(leftCardBalanceText + " " + "-");
            }
        }
    }

    /**
     * Totals the amount of every active card for the header. With no active card, an empty total
     * is passed, which shows the dash.
     */
    public void setLeftMenu() {
        if (!WalletApp.getAppData().isUserLoggedIn()) {
            ((TextView) mSlidingMenu.findViewById(R.id.walletLeftLoginTV)).setText(AppData.getWord("leftMenu_login_title"));
        }
        ((TextView) mSlidingMenu.findViewById(R.id.tv_left_menu_homepage)).setText(AppData.getWord("leftMenu_header_homePage"));
        ArrayOfCard cards = WalletApp.getAppData().myCards;
        double total = 0;
        boolean found = false;

        for (Object o : cards) {
            Card card = (Card) o;
            if (card.isActive == true) {
                // Double.valueOf needs numeric text here. Anything else throws and stops the
                // header update.
                total += Double.valueOf(card.amount);
                found = true;
            }
        }

        if (found) {
            // "#.##" rounds to two decimals and drops trailing zeros. Cards of 12.5 and 3.456
            // total 15.956, shown as "15.96". A total of 10.0 is shown as "10".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setMaximumFractionDigits(2);
            setCardLeftMenu(decimalFormat.format(total));
        } else {
            setCardLeftMenu("");
        }

        ((TextView) mSlidingMenu.findViewById(R.id.tv_left_menu_notify)).setText(WalletApp.getAppData().notificationCount);
    }

    public void toggleSlidingMenu() {
        // Null until loadDefaultActionBar has run.
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle(true);
        }
    }

    /**
     * Chosen for bill fragments and runs the same transaction as the other overload. Each call
     * replaces the container and adds a back stack entry, so back returns to the previous screen.
     */
    public void goToFragment(BaseBillPaymentFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bill_payment_main_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * to open fragments that do not belong to this activity.
     *
     * @param fragment
     */
    public void goToFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bill_payment_main_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Goes through onBackPressed, so popping the last entry also finishes the activity.
     */
    public void returnPreviousFragment() {
        onBackPressed();
    }


    /**
     * to open HomeFragment directly.
     */
    public void onHomeFragmentFired() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bill_payment_main_container, HomeFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    /**
     * opens AddVirtualCardFragment.
     */
    public void onAddVirtualCardFragmentFired() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bill_payment_main_container, AddVirtualCardFragment.newInstance(0))
                .addToBackStack(null)
                .commit();
    }

    /**
     * to open OCRCardValidationFragment.
     *
     * @param cardName   string
     * @param cardNumber string
     * @param skt        string
     * @param cvv        string
     */
    public void onOcrCardValidationFired(String cardName, String cardNumber, String skt, String cvv) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bill_payment_main_container, OCRCardValidationFragment.newInstance(cardName, cardNumber, skt, cvv, ""))
                .addToBackStack(null)
                .commit();
    }

    /**
     * start add card fragment.
     */
    public void onStartAddCardFragmentFired(String url) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bill_payment_main_container, OCRStartAddCardFragment.newInstance(url, ""))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Ids other than these two fall through and do nothing.
     */
    private final View.OnClickListener mOnClickLeftLogin = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ll_left_menu_home:
                    finishWithResult(RESULT_HOME);
                    break;
                case R.id.walletLeftLoginTV:
                    finishWithResult(RESULT_LOGIN);
                    break;
            }
        }
    };

    /**
     * builds a dialog offering to add a CepNakit card or a bank card.
     *
     * @return dialog builder
     */
    public AlertDialog.Builder goToCepNakitOrCreditCard(DialogInterface.OnCancelListener onCancelListener) {
        // Returns the builder without showing it, so the caller must create and show the dialog.
        // Item 0 opens the CepNakit list and item 1 opens the bank card list, both pushed on the
        // back stack.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final CharSequence[] items = {AppData.getWord("easyPay_add_cepNakit"), AppData.getWord("easyPay_add_bankCard")};

        adb.setTitle(AppData.getWord("user_no_active_card"));
        adb.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    goToFragment(CepNakitCardsFragment.newInstance(8));

                } else if (which == 1) {
                    goToFragment(CreditCardsListFragment.newInstance("FRAGMENT_BILL_PAYMENT___"));

                }
            }

        });
        // With no listener given, cancelling steps back one fragment and leaves the screen that
        // asked for a card.
        if (onCancelListener == null) {
            onCancelListener = new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    returnPreviousFragment();
                }
            };
        }
        adb.setOnCancelListener(onCancelListener);


        return adb;
    }

    @Override
    public void onBackPressed() {
        // The super call pops the top entry. Backing out of the first screen leaves a count of 0,
        // and the activity then finishes with RESULT_HOME.
        super.onBackPressed();

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finishWithResult(RESULT_HOME);
        }
    }

    /**
     * Shows exactly one of the two icons: true shows the menu icon, false shows the back icon.
     */
    public void setLeftMenuActive(boolean enable) {
        mLeftMenuIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
        mBackIcon.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * toggles the menu for the active item, otherwise stores the click and finishes so the caller can replay it.
     *
     * @param item
     * @param leftMenuItemView
     * @param isOpened
     */
    @Override
    public void onClickLeftMenuItem(LeftMenuItem item, LeftMenuItemView leftMenuItemView, boolean isOpened) {
        // If the item is the current screen, the menu only toggles. Otherwise a new pending click
        // replaces any earlier one, holding the item, its view and its open state, and the
        // activity finishes so the caller can act on it.
        if (mActiveFragmentId == item.id) {
            toggleSlidingMenu();
        } else {
            WalletApp.getAppData().leftMenuItemClickSimulation = new LeftMenuItemClickSimulation();
            WalletApp.getAppData().leftMenuItemClickSimulation.isPendingReq = true;
            WalletApp.getAppData().leftMenuItemClickSimulation.isOpened = isOpened;
            WalletApp.getAppData().leftMenuItemClickSimulation.item = item;
            WalletApp.getAppData().leftMenuItemClickSimulation.leftMenuItemView = leftMenuItemView;

            finishWithResult(RESULT_LEFT_MENU_ITEM_CLICK);
        }
    }

    public void setSlidingEnabled(boolean enable)
    {
        // Needs loadDefaultActionBar to have created mSlidingMenu.
        mSlidingMenu.setSlidingEnabled(enable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While registered, onEvent receives posted TraceModel events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    BroadcastReceiver traceBillPaymentsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same steps as onEvent: both flags are set and the prompt shows with
            // comeFromLeftMenuClick false.
            if (intent.getAction().equals(FROM_TRACE_AND_BILLPAYMENTS)) {
                billPaymentsTrace = true;
                justNavigatedToLogin = true;
                doLoginQuestBillPayments(false);
            }
        }
    };

    /**
     * Acts only when isCameFromLogin is true. Otherwise the event is ignored.
     */
    public void onEvent(TraceModel billPaymentsModel) {
        if (billPaymentsModel.isCameFromLogin) {
            billPaymentsTrace = true;
            justNavigatedToLogin = true;
            doLoginQuestBillPayments(false);
        }
    }
}
