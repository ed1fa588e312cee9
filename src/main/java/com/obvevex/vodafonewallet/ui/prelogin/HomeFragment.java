/*
 * Runs the home screen shown before login. It offers a QR/easy-pay entry, a tutorial pager, a map
 * shortcut and a location label. The label is filled from the app's current location on resume and
 * from LocationModel events delivered by EventBus. Those events only arrive between onStart and
 * onStop, when the fragment is registered. The QR blink animation starts in onResume and stops in
 * onPause. On first setup the fragment checks for root and warns the user once.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.prelogin.dragger.BlinkViewHelper;
import com.obvevex.util.L;
import com.obvevex.util.RootUtil;
import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourActivity;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourImageSwitcherAdapter;
import com.peldalix.trace.TraceHelper;

import de.greenrobot.event.EventBus;

public class HomeFragment extends BaseFragment implements View.OnClickListener, QuickTourImageSwitcherAdapter.ArrowClickListener {

    /**
     * This is how long, in milliseconds (6 seconds), to wait for a location before giving up.
     */
    private static final int LOCATION_WAITING_TIMEOUT = 6 * 1000;

    /**
     * This dialog is set only by showDiscovery. Both onResume and the timeout runnable check that
     * it is non-null and still showing before acting on it.
     */
    private Dialog mLocationWaitingDialog;
    private ViewPager mHelpPager;
    private TextView mPreLoginlocationTV;

    // QR Animation
    private BlinkViewHelper blinkViewHelper;

    /**
     * This stops the animation that onResume starts, so it does not keep running while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        stopQrAnimation();
        super.onPause();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The base class builds the content view first, which setUI then binds and which is returned
     * as fragmentContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setUI();
        return fragmentContent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Dismissing a leftover waiting dialog here also disables its pending timeout, because the
     * runnable only acts while the dialog is showing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mLocationWaitingDialog != null && mLocationWaitingDialog.isShowing())
        {
            mLocationWaitingDialog.dismiss();
        }

        // A known location always wins. The not-found text only replaces the placeholder "..." or
        // an empty label, so any other text already shown is kept.
        if (WalletApp.getAppData().currentLocation != null)
            mPreLoginlocationTV.setText(WalletApp.getAppData().currentLocation);
        else if (mPreLoginlocationTV.getText().toString().equals("...") || mPreLoginlocationTV.getText().toString().isEmpty())
            mPreLoginlocationTV.setText(getWord("location_not_found"));

        TraceHelper.getInstance().trigger(getString(R.string.trace_trigger_main_page));
        startQrAnimation();

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * This binds the location label, the tutorial pager and the click targets, and creates the
     * blink helper for the QR image. It must run before onResume, which uses the label and the
     * helper.
     */
    private void setUI() {
        ImageView ivQrScanAnimation = (ImageView) findViewById(R.id.iv_qr_scan_animation);

        mPreLoginlocationTV = (TextView) findViewById(R.id.tv_home_bottom_location);


        final AppData appData = WalletApp.getAppData();

        mHelpPager = (ViewPager) findViewById(R.id.tv_home_help_viewpager);
        // The adapter gets this fragment as its arrow listener, so its arrows move the pager
        // through onArrowClicked.
        mHelpPager.setAdapter(new QuickTourImageSwitcherAdapter(getContext(), null, false, this));

        findViewById(R.id.tv_home_bottom_location).setOnClickListener(this);
        findViewById(R.id.iv_home_bottom_map).setOnClickListener(this);
        findViewById(R.id.v_home_bottom_menu).setOnClickListener(this);
        findViewById(R.id.iv_home_qr).setOnClickListener(this);
        findViewById(R.id.tv_home_easy_pay).setOnClickListener(this);
        findViewById(R.id.iv_home_tutorial_pager).setOnClickListener(this);


        blinkViewHelper = new BlinkViewHelper(ivQrScanAnimation);


        // The flag is set before the alert is shown, so the root warning appears at most once
        // while the app data keeps the flag.
        if (!appData.isJailBreak) {
            if (RootUtil.isDeviceRooted()) {
                // This device is rooted.
                appData.isJailBreak = true;
                InstantAlerts.showAlert(getSherlockActivity(), getWord("warning_message_root"), new String[]{getWord("uyarimesaji_btn_Ok")}, null).show();
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameNonFinancial);
    }

    /**
     * With a known location this opens the restaurant list at once. Otherwise it shows a
     * cancelable "finding location" dialog and, after 6 seconds, checks whether that dialog is
     * still up.
     */
    private void showDiscovery() {
        if (WalletApp.getAppData().currentLocation == null) {
            mLocationWaitingDialog = InstantAlerts.showLoadingOnTop(getContext(), getWord("location_finding"));
            mLocationWaitingDialog.setCancelable(true);
            mLocationWaitingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLocationWaitingDialog != null && mLocationWaitingDialog.isShowing()) {
                        mLocationWaitingDialog.dismiss();
                        // Storing the not-found text makes currentLocation non-null, so later
                        // calls skip the wait and open the list directly.
                        WalletApp.getAppData().currentLocation = getWord("location_not_found");

                        // The restaurant list opens only after the user presses OK on this alert.
                        InstantAlerts.showAlert(getContext(), getWord("location_not_found"), new String[]{getWord("uyarimesaji_btn_Ok")},
                                new Commons.OnDialogButtonPressedListener() {
                                    @Override
                                    public void onDialogButtonPressed(int button) {
                                        mainActivity.onRestaurantListFragmentFired(MainActivity.AnimTypes.ANIM_OPEN_FROM_BOTTOM_RESTAURANTS, false);
                                    }
                                }).show();
                    }
                }
            }, LOCATION_WAITING_TIMEOUT);
        } else {
            mainActivity.onRestaurantListFragmentFired(MainActivity.AnimTypes.ANIM_OPEN_FROM_BOTTOM_RESTAURANTS, false);
        }
    }

    @Override
    public void onClick(View v) {

        // The whole click is ignored when the helper reports a repeated click.
        if (!UIHelper.realMultiClickPrevent()) {
            switch (v.getId()) {
                // Easy pay and the QR image fall through to the same QR screen.
                case R.id.tv_home_easy_pay:
                case R.id.iv_home_qr:
                    mainActivity.onQrFragmentFired();
                    break;
                case R.id.iv_home_tutorial_pager:
                    startActivity(QuickTourActivity.getQuickTourIntent(getActivity(), false));
                    break;

                case R.id.v_home_bottom_menu:
                case R.id.iv_home_bottom_map:
                case R.id.tv_home_bottom_location:
                    // The map is opened with no place ID and the current location as its name.
                    // That name can be null when no location has been set yet.
                    Bundle parameters = new Bundle();
                    parameters.putString("BUNDLE_PSPLACE_ID", "");
                    parameters.putString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT", "BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST");
                    parameters.putString("BUNDLE_PSPLACE_NAME", (WalletApp.getAppData().currentLocation));
                    mainActivity.onPsPlaceLocationsMapFragmentFired(parameters, null);
                    break;
            }
        }
    }

    @Override
    public void onResponseReceived(int queryID, Object result) {
    }

    private void stopQrAnimation() {
        if (blinkViewHelper != null) {
            blinkViewHelper.stopAnimatingBlinkView();
        }
    }

    private void startQrAnimation() {
        if (blinkViewHelper != null) {
            blinkViewHelper.startAnimatingBlinkView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * This runs for each posted LocationModel while the fragment is registered. Statuses with no
     * case, such as suspension or GPS changes, leave the label unchanged. Each handled status is
     * logged at error level.
     */
    public void onEvent(LocationModel model) {
        switch (model.status) {
            // CONNECTED and CONNECTING copy the current location as it is. A null value shows as
            // empty text.
            case LocationModel.CONNECTED:
                L.e("LocationUtils", "Connected");
                mPreLoginlocationTV.setText(WalletApp.getAppData().currentLocation);
                break;
            case LocationModel.CONNECTING:
                L.e("LocationUtils", "Connecting");
                mPreLoginlocationTV.setText(WalletApp.getAppData().currentLocation);
                break;

            case LocationModel.LOCATION_CHANGED:
                L.e("LocationUtils", "Location Changed");

                // A missing location is replaced with the not-found text and stored back, so later
                // readers see a non-null value.
                if (WalletApp.getAppData().currentLocation == null) {
                    WalletApp.getAppData().currentLocation = getWord("location_not_found");
                    mPreLoginlocationTV.setText(getWord("location_not_found"));
                } else
                    mPreLoginlocationTV.setText(WalletApp.getAppData().currentLocation);

                break;

            // A failed connection only changes the label. The stored location is left as it is.
            case LocationModel.CONNECTION_FAILED:
                L.e("LocationUtils", "Failed");
                mPreLoginlocationTV.setText(getWord("location_not_found"));
                break;

        }

    }

    /**
     * The pager scrolls to the requested page with animation.
     */
    @Override
    public void onArrowClicked(int position) {
        mHelpPager.setCurrentItem(position, true);
    }
}
