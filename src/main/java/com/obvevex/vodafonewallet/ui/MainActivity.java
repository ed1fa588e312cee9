/*
 * Hosts the wallet's single content frame (frame_main) and swaps fragments into it. Nearly all
 * navigation goes through the *Fired methods, which call beginFragmentTransition and then
 * endFragmentTransition to replace the frame. That replacement is never added to the back stack,
 * so back handling is done by onBackPressed and the fragments themselves. Around that frame the
 * activity runs the left sliding menu, the custom action bar, a Google API location client, a
 * background task that creates the Mav instance, and a 60-second timer that polls the
 * pending-request count. Network replies arrive in onResponseReceived, keyed by response id. Push
 * parameters held in AppData.pushData are turned into navigation by doTraceActions, which the
 * traceActionCompleted flag limits to one run per push.
 */
package com.obvevex.vodafonewallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.calrolix.v2.Mav;
import com.calrolix.v2.MavInitialisationException;
import com.zenvalia.infocode.InfoCodeActivity;
import com.valrevia.payandshare.fb.PayAndShareFbSdk;
import com.slidingmenu.lib.SlidingMenu;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.LeftMenuHelper;
import com.obvevex.util.THelper;
import com.obvevex.vodafonewallet.AbstractFragment;
import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.connection.AsyncTaskParallel;
import com.obvevex.vodafonewallet.connection.ConnectionChangeReceiver;
import com.obvevex.vodafonewallet.connection.TConnection;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.AddVirtualCardFragment;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.CepNakitCardsFragment;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.HistoryCepNakitMoneyTransferFragment;
import com.obvevex.vodafonewallet.ui.cards.cepnakit.HistoryCepNakitPaymentFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.CreditCardsListFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.HistoryCreditCardFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.OCRCardValidationFragment;
import com.obvevex.vodafonewallet.ui.cards.creditcard.OCRStartAddCardFragment;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicRotateFragment;
import com.obvevex.vodafonewallet.ui.contactlesspayment.NFCFragment;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.IntentIntegrator;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.IntentResult;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.QRCodeEncoder;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.QRFragment;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.THelperQr;
import com.obvevex.vodafonewallet.ui.login.SignInActivity;
import com.obvevex.vodafonewallet.ui.moneytransfers.FundBoxFragment;
import com.obvevex.vodafonewallet.ui.moneytransfers.GenerateQRFragment;
import com.obvevex.vodafonewallet.ui.moneytransfers.QRTutorialFragment;
import com.obvevex.vodafonewallet.ui.moneytransfers.RequestMoneyFragment;
import com.obvevex.vodafonewallet.ui.moneytransfers.SendMoneyFragment;
import com.obvevex.vodafonewallet.ui.moneytransfers.SendMoneyFromFundBoxFragment;
import com.obvevex.vodafonewallet.ui.moneytransfers.SendMoneyUnchangeableFragment;
import com.obvevex.vodafonewallet.ui.other.AboutFragment;
import com.obvevex.vodafonewallet.ui.other.ChangePasswordFragment;
import com.obvevex.vodafonewallet.ui.payments.HGSFragment;
import com.obvevex.vodafonewallet.ui.payments.PackagesDetailFragment;
import com.obvevex.vodafonewallet.ui.payments.bill.BillPaymentActivity;
import com.obvevex.vodafonewallet.ui.payments.topup.TopUpCepLiraFragment;
import com.obvevex.vodafonewallet.ui.payments.topup.TopUpCepNakitFragment;
import com.obvevex.vodafonewallet.ui.payments.topup.TopUpStartCepNakit;
import com.obvevex.vodafonewallet.ui.prelogin.HomeFragment;
import com.obvevex.vodafonewallet.ui.prelogin.LocationModel;
import com.obvevex.vodafonewallet.ui.prelogin.LocationUtils;
import com.obvevex.vodafonewallet.ui.prelogin.PlaceDetailFragment;
import com.obvevex.vodafonewallet.ui.prelogin.RestaurantListFragment;
import com.obvevex.vodafonewallet.ui.prelogin.RestaurantLocationsMapFragment;
import com.obvevex.vodafonewallet.ui.prelogin.RestaurantParsable;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourActivity;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenu;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItem;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItemClickSimulation;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItemView;
import com.obvevex.vodafonewallet.ui.sliding.helpers.THelperLeftMenuSettings;
import com.obvevex.vodafonewallet.ui.sliding.helpers.TQrNavigationHelper;
import com.obvevex.vodafonewallet.wclasses.ArrayOfCard;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.MsisdnTokenResponse;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.PackegeCategory;
import com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult;
import com.obvevex.vodafonewallet.wclasses.pendingRequestCountResult;
import com.obvevex.vodafonewallet.wclasses.resp.CheckQRValueResp;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceDetailResp;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;
import com.peldalix.trace.model.PushData;
import com.pelvinex.v2.vismpl.MavImpl;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the network response callback, the fragment navigation callbacks, the left-menu click
 * and gift-count callbacks, the Google API client connection callbacks, the fused-location
 * listener and the GPS status listener, so this activity is the single receiver for all of them.
 */
public class MainActivity extends BaseActivity implements
		Commons.OnResponseReceiveListener, Commons.IWalletHomeFiredListeners,
		LeftMenu.OnClickLeftMenuItemListener, Commons.ShowGiftLayutWithCountListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, GpsStatus.Listener {

	private static final boolean START_MAV = true;
	/**
	 * Passed as the first of the two parameters that initMavInstance hands to MavAsyncTask; the
	 * task passes it on to MavImpl.createMavInstance.
	 */
	private static final String mCardAid = "A0000000031010";

	/**
	 * Actions for local broadcasts registered in onResume. The login-needed action shows the login
	 * prompt before trace actions can run; the not-needed action runs the pending trace actions at
	 * once.
	 */
	public final static String FROM_TRACE_AND_LOGIN_NEEDED = "do-login-request";
	public final static String FROM_TRACE_AND_LOGIN_NOT_NEEDED = "do-trace-request";

	/**
	 * Local broadcast action that makes amountChangedReceiver reload the cards and refresh the
	 * balance shown in the left menu.
	 */
	public final static String AMOUNT_CHANGED = "amount-changed";

	/**
	 * Static, so static callers and any instance share one menu. initSlidingMenuOptions assigns it
	 * on every onCreate, and getSlideMenu creates a bare one if it is still null.
	 */
	public static SlidingMenu mSlidingMenu;
	private View mWalletLeftTitleLL;
	/**
	 * Set by startBillPayment and by the a10 push action. doTraceActions clears it whenever it
	 * handles any other push action.
	 */
	public static boolean billPaymentAction = false;

	/**
	 * Used by doPayAndShareUnRegister; the field stays null until the first onResume assigns it.
	 */
	public PayAndShareFbSdk getPayAndShareInstance() {
		return payAndShareInstance;
	}

	private PayAndShareFbSdk payAndShareInstance;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The newest intent is kept for MAV creation, and replaces getIntent() so that onResume
		// sees a tapped notification's extra.
		setIntent(intent);
		mLaunchIntent = intent;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer started in onPostCreate reads this flag, so pending-request polls only go out
		// between onStart and onStop. EventBus registration pairs with the unregister in onStop
		// and delivers LocationModel events to onEvent.
		WalletApp.getAppData().applicationActive = true;
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_main);
		eyeVerifyView = (ViewGroup) findViewById(R.id.capture_window);

		AppFunctions.loadLoginParams(getContext());

		// LOCATION SERVICES
		mLocationClient = LocationUtils.setup(mLocationClient, this);
		// Connection is asynchronous: onConnected or onConnectionFailed is called back later on
		// this activity.
		mLocationClient.connect();
		/* ACTIONBAR */
		loadDefaultActionBar();

		// LEFT MENU
		initSlidingMenuOptions();

		// Must be set before initMavInstance runs below, because MavAsyncTask reads mLaunchIntent
		// on its background thread.
		mLaunchIntent = getIntent();

		// The QR helper is created once per activity with this activity as context and home
		// callback; onClickLeftMenuItem creates it again if it is still null.
		if (mQrNavigationHelper == null) {
			mQrNavigationHelper = TQrNavigationHelper.newInstance();
			mQrNavigationHelper.setContext(this);
			mQrNavigationHelper.setWalletHome(this);
		}

		// ANDROID_ID is stored in AppData only when non-null, so an existing WSdi value is never
		// replaced by null.
		String WSdi = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (WSdi != null)
			WalletApp.getAppData().WSdi = WSdi;

		// If loadGuid throws, the activity hands over to SplashActivity and returns early. That
		// skips the home fragment, the Mav creation and the token call.
		try {
			AppFunctions.loadGuid();
		} catch (Exception e) {

			Intent splashIntent = new Intent(this, SplashActivity.class);
			startActivity(splashIntent);
			finish();
			return;
		}
		// At this point the frame is empty, so endFragmentTransition gives this first home
		// fragment a fade instead of the default slide.
		onHomeFragmentFired(false);

		// MAV VISA
		initMavInstance();

		// The token request goes out only when there is a connection that is not Wi-Fi. Its reply
		// comes back as response id 56.
		if (AndroidUtils.isConnected(this)
				&& !WalletApp.getAppData().isConnectionWifi(this)) {
			WalletApp.tConnection.callMsisdnTokenV2(this, false);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		checkForUpdates();

		// Timer(true) runs its tasks on a daemon background thread. The first run has zero delay
		// and later runs come every 60000 ms (60 s). Each run skips the request while
		// applicationActive is false.
		if (srPendingTimer == null) {
			srPendingTimer = new Timer(true);
		}

		srPendingTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (WalletApp.getAppData().applicationActive) {
					callPendingRequest();
				}
			}
		}, 0, 60000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The three local receivers are registered here and unregistered in onPause, so broadcasts
		// sent while the activity is paused are not received.
		IntentFilter traceFilter = new IntentFilter(FROM_TRACE_AND_LOGIN_NEEDED);
		LocalBroadcastManager.getInstance(this).registerReceiver(traceLoginReceiver, traceFilter);

		IntentFilter traceFilter1 = new IntentFilter(FROM_TRACE_AND_LOGIN_NOT_NEEDED);
		LocalBroadcastManager.getInstance(this).registerReceiver(tracePopUpReceiver, traceFilter1);

		IntentFilter changeAmountFilter = new IntentFilter(AMOUNT_CHANGED);
		LocalBroadcastManager.getInstance(this).registerReceiver(amountChangedReceiver, changeAmountFilter);

		// GET CARDS
		if (WalletApp.getAppData().isUserLoggedIn()) {
			// The card list arrives as response id 37, which stores the cards and recomputes the
			// left-menu balance.
			WalletApp.tConnection.getCards(this, false);
			// LEFT MENU
			LeftMenuHelper.initMenu(this, mSlidingMenu, this, mMavManager);
		}

		// A null client is built fresh. A client that is neither connected nor connecting, as
		// after the disconnect in onPause, is rebuilt through LocationUtils.setup and connected. A
		// client that is still connecting is left alone.
		if (mLocationClient == null) {
			mLocationClient = LocationUtils.setup(null, this);
			mLocationClient.connect();
		} else if (!mLocationClient.isConnected()
				&& !mLocationClient.isConnecting()) {
			mLocationClient = LocationUtils.setup(mLocationClient, this);
			mLocationClient.connect();
		}
		checkForCrashes();

		// Fetched on every resume. onActivityResult and doPayAndShareUnRegister both use this
		// field, so it must be set before either runs.
		payAndShareInstance = PayAndShareFbSdk.getInstance(this,
				PayAndShareFbSdk.RequestType.PRODUCTION,
				"YOUR_PAY_AND_SHARE_API_KEY",
				"YOUR_PAY_AND_SHARE_APP_ID");

		refreshLeftMenu();

		/** Handle Notification Should open or Not */

		String NOTIFICATION_NEW = getIntent().getStringExtra("NOTIFICATION_NEW");

		if (NOTIFICATION_NEW != null && NOTIFICATION_NEW.equals("NOTIFICATION_NEW_GOTTED")) {
			getIntent().removeExtra("NOTIFICATION_NEW");
			onNotificationsFragmentFired(true);
		}
		// Receives the local ACTION_LOCALBROADCAST messages handled by mGCMMessageReceiver;
		// onPause unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mGCMMessageReceiver, new IntentFilter("ACTION_LOCALBROADCAST"));

		/* Check network connectivity and add change receiver */
		IntentFilter networkStateChangedFilter = new IntentFilter();
		networkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the activity context for system connectivity broadcasts. It must stay
		// paired with the unregisterReceiver in onPause, otherwise the next onResume registers it
		// a second time.
		this.registerReceiver(mConnectionChangeReceiver, networkStateChangedFilter);

		// Push parameters left from an opened push are acted on at each resume. doTraceActions
		// itself checks traceActionCompleted, so an already handled push does not navigate again.
		if(WalletApp.getAppData().pushData!=null
				&& WalletApp.getAppData().pushData.PushParameters!=null
				&& !WalletApp.getAppData().pushData.PushParameters.isEmpty()){
			doTraceActions();
		}
	}

	@Override
	protected void onPause() {

		// Mirrors onResume: each receiver registered there is unregistered here, and the location
		// client is disconnected so that onResume rebuilds or reconnects it.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGCMMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(traceLoginReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(tracePopUpReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(amountChangedReceiver);

		this.unregisterReceiver(mConnectionChangeReceiver);

		mLocationClient.disconnect();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The polling timer keeps firing after this, but each run skips callPendingRequest until
		// onStart sets the flag back to true.
		WalletApp.getAppData().applicationActive = false;
		EventBus.getDefault().unregister(this);
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		// A cancelled Timer cannot be scheduled again, so the timer is cancelled only here at
		// destruction and when response 48 returns code "126".
		if (srPendingTimer != null)
			srPendingTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back press is handled in three steps. An open menu is closed first. Otherwise the top
		// fragment handles back itself if it says back is active and it is not home. Otherwise the
		// user is asked to confirm leaving, and the positive button finishes the activity.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
		} else {
			AbstractFragment onTopFragment = getTopFragment();
			// Leaving place detail hides the action-bar gift frame as INVISIBLE, so it still takes
			// up its space, whereas hideGiftLayout uses GONE.
			if (onTopFragment instanceof PlaceDetailFragment) {
				flActionBarGift.setVisibility(View.INVISIBLE);
			}
			if (onTopFragment.isBackActive()
					&& !(onTopFragment instanceof HomeFragment)) {
				onTopFragment.onBackPressed();
			} else {

				InstantAlerts
						.showAlert(
								this,
								AppData.getWord("paraisteme_lbl_basariliSonucAraUyariMesaji"),
								new String[]{
										AppData.getWord("uyarimesaji_btn_Yes"),
										AppData.getWord("uyarimesaji_btn_No")},
								new Commons.OnDialogButtonPressedListener() {

									@Override
									public void onDialogButtonPressed(int resId) {
										switch (resId) {
											case R.id.customDialogNegativeBtn:
												break;
											case R.id.customDialogPositiveBtn:
												finish();
												break;

											default:
												break;
										}
									}
								}).show();

			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For request 87, a result other than RESULT_OK goes to the top fragment before any other
		// routing. A RESULT_OK for 87 instead reaches the top fragment through the generic branch
		// below.
		if (requestCode == 87 && resultCode != Activity.RESULT_OK) {
			getTopFragment().onActivityResultFired(requestCode, resultCode, data);
		}

		try {
			// Every result is first offered to the PayAndShare SDK; any exception it throws is
			// caught so routing continues.
			payAndShareInstance.onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			L.ex(e);
		}

		// Nothing below changes this flag, so every RESULT_OK result outside 84 and 85 reaches the
		// top fragment, unless a recognised QR scan returns early.
		boolean superWillBeCall = true;
		AbstractFragment topFragment = getTopFragment();

		// 84: sign in result
		if (requestCode == 84) {
			// A sign-in result with no data intent returns to home without changing login state.
			if (data == null) {
				onHomeFragmentFired(false);
			} else {
				// Missing extras default to code -1 and false flags. Code -1 takes the default
				// branch below.
				int signInCode = data.getIntExtra("EXTRA_SIGN_IN_RESULT_CODE", -1);
				boolean loginCode = data.getBooleanExtra("EXTRA_SIGN_IN_LOGIN_CODE", false);
				boolean firstLoginCode = data.getBooleanExtra("EXTRA_SIGN_IN_FIRST_LOGIN_CODE", false);
				// Either flag marks the user as logged in. onLoginSuccess then requests package
				// categories, and their reply (id 53) rebuilds the menu.
				if (loginCode || firstLoginCode) {
					WalletApp.getAppData().setUserLoggedIn(true);
					onLoginSuccess();
				}

				// Only after a first login is the user's PayAndShare registration checked and
				// removed.
				if (firstLoginCode) {
					doPayAndShareUnRegister();
				}

				// Sign-in code 0 goes home. Any other code either opens the left menu item whose
				// click started the login, or hands the result to the top fragment after closing
				// the menu.
				switch (signInCode) {
					case 0:
						onHomeFragmentFired(false);
						break;

					default:

						LeftMenuItemClickSimulation leftMenuItemClickS = WalletApp
								.getAppData().leftMenuItemClickSimulation;

						// isPendingReq is set by doLoginQuest's positive button when the login
						// prompt came from a left-menu click. The stored click is replayed only if
						// login succeeded. Either way the flag is cleared, so the click is never
						// replayed twice.
						if (leftMenuItemClickS.isPendingReq) {
							leftMenuItemClickS.isPendingReq = false;
							if (WalletApp.getAppData().isUserLoggedIn()) {
								onClickLeftMenuItem(leftMenuItemClickS.item, leftMenuItemClickS.leftMenuItemView, leftMenuItemClickS.isOpened);
							}
						} else {

							if (topFragment != null) {
								hideSlidingMenu();
								topFragment.onActivityResultFired(requestCode, resultCode, data);
							}
						}
						break;
				}

				// Push actions that were waiting for login run here once the user is logged in.
				if (WalletApp.getAppData().isUserLoggedIn()) {
					if (!traceActionCompleted) {
						doTraceActions();
					}
				}
			}
		// 85: bill payment result
		} else if (requestCode == 85) {
			if (data == null) {
				onHomeFragmentFired(false);
			} else {
				// Codes 0 to 3 choose the next screen and -1 does nothing. Code 3 replays the
				// stored left-menu click directly, clearing isPendingReq first, without checking
				// whether a request was pending.
				int billPaymentCode = data.getIntExtra("EXTRA_BILL_PAYMENT_RESULT_CODE", -1);
				switch (billPaymentCode) {
					case 0:
						onHomeFragmentFired(false);
						break;
					case 1:
						onNotificationsFragmentFired(false);
						break;
					case 2:
						onCepNakitCardsFragmentFired(2);
						break;
					case 3:
						LeftMenuItemClickSimulation sim = WalletApp.getAppData().leftMenuItemClickSimulation;
						sim.isPendingReq = false;
						onClickLeftMenuItem(sim.item, sim.leftMenuItemView, sim.isOpened);
						break;
					default:
						break;
				}
			}

		} else {

			// Cancelled results go to a QRFragment on top. 52446 is the code launchQr uses for the
			// scanner, and its cancellation dismisses and drops mAddCardDialog. 131126 is
			// forwarded only when CreditCardsListFragment is on top.
			if (resultCode == Activity.RESULT_CANCELED) {

				if (topFragment != null
						&& topFragment instanceof QRFragment) {
					topFragment.onActivityResultFired(requestCode, resultCode, data);
				}
				if (requestCode == 52446) {
					if (mAddCardDialog != null) {
						mAddCardDialog.dismiss();
						mAddCardDialog = null;
					}
				} else if (requestCode == 131126) {
					if (topFragment != null
							&& topFragment instanceof CreditCardsListFragment) {
						topFragment.onActivityResultFired(requestCode, resultCode, data);
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {

				// Codes 80 to 83 are contact picks. Each is delivered through onContactSelected
				// only when the matching fragment type is on top. That fragment then also gets the
				// generic onActivityResultFired below.
				switch (requestCode) {
					case 80:
						if (topFragment != null && topFragment instanceof SendMoneyFragment) {
							((SendMoneyFragment) topFragment).onContactSelected(resultCode, data);
						}
						break;
					case 81:
						if (topFragment != null && topFragment instanceof RequestMoneyFragment) {
							((RequestMoneyFragment) topFragment).onContactSelected(resultCode, data);
						}
						break;
					case 82:
						if (topFragment != null && topFragment instanceof TopUpCepLiraFragment) {
							((TopUpCepLiraFragment) topFragment).onContactSelected(resultCode, data);
						}
						break;
					case 83:
						if (topFragment != null && topFragment instanceof SendMoneyFromFundBoxFragment) {
							((SendMoneyFromFundBoxFragment) topFragment).onContactSelected(resultCode, data);
						}
						break;
					// A recognised scan returns early, so the top fragment and the push actions are
					// skipped for it.
					case IntentIntegrator.REQUEST_CODE:
						if (qrScanResult(requestCode, resultCode, data))
							return;
						break;
					case 52446:
						// The scanner started by launchQr returns its text in this extra. The
						// value is kept in latestQrValue so that onQrFragmentFired(resp) can pass
						// it on once the check reply (response id 70) arrives.
						if (data.hasExtra("com.zenvalia.infocode.scanResult")) {
							String message = data.getStringExtra("com.zenvalia.infocode.scanResult");

							if (message != null) {
								latestQrValue = message;

								THelperQr.setUseLastCheckedCard(true);
								THelperQr.srCheckQrValue(this, message);

							} else {
								InstantAlerts.showAlert(getContext(), "Barcode Okunamadı ya da bir hata gerçekleşti",
										new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
										new Commons.OnDialogButtonPressedListener() {

											@Override
											public void onDialogButtonPressed(int resId) {
											}
										}).show();
							}

							L.e(message);
						}
						break;
					default:
						break;
				}

				if (superWillBeCall)
					getTopFragment().onActivityResultFired(requestCode, resultCode, data);
			}

			// Any result outside 84 and 85 gives pending push actions another chance to run. A
			// recognised QR scan returns before reaching this.
			if (!traceActionCompleted) {
				doTraceActions();
			}
		}
	}

	/*Location Util Methods*/
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConnected(Bundle bundle) {

		L.e("MainActivity - LocationUtils", "onConnected");

		// When an address resolves, it is stored and status 0 is posted. Otherwise the localized
		// "finding" word is stored and status 4 is posted. Location updates to this listener are
		// requested in both cases.
		if (LocationUtils.getAddress(this, mLocationClient) != null) {
			WalletApp.getAppData().currentLocation = LocationUtils.getAddress(this, mLocationClient);
			EventBus.getDefault().post(new LocationModel(0, null));
		} else {
			WalletApp.getAppData().currentLocation = AppData.getWord("location_finding");
			EventBus.getDefault().post(new LocationModel(4, null));
		}

		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, LocationUtils.createLocationRequest(), this);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConnectionSuspended(int cause) {

		L.e("MainActivity - LocationUtils", "onConnectionSuspended");
		// Status 1 is posted on suspension; the client is not reconnected here.
		EventBus.getDefault().post(new LocationModel(1, null));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		L.e("MainActivity - LocationUtils", "onConnectionFailed");
		// Status 3 is posted only while no location string has ever been stored, so an earlier
		// address survives a failed reconnect.
		if (WalletApp.getAppData().currentLocation == null) {
			EventBus.getDefault().post(new LocationModel(3, null));
		}

	}

	@Override
	public void onGpsStatusChanged(int event) {

		L.e("MainActivity - LocationUtils", "onGPSStatusChanged");
		mStatus = mService.getGpsStatus(mStatus);

		// Every event except GPS_EVENT_STOPPED triggers a connect. A null client is built here
		// directly with this activity's callbacks rather than through LocationUtils.setup.
		if (event != GpsStatus.GPS_EVENT_STOPPED) {

			if (mLocationClient == null) {
				mLocationClient = new GoogleApiClient.Builder(this)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.build();

			}
			mLocationClient.connect();
		}

	}

	@Override
	public void onLocationChanged(Location location) {

		L.e("MainActivity - LocationUtils", "onLocationChanged");

		// If the client has dropped, it is rebuilt and reconnected and nothing is posted for this
		// fix. Otherwise status 2 is posted with the location. When the stored string equals the
		// "not found" word, the address is resolved again first.
		if (!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
			mLocationClient = LocationUtils.setup(mLocationClient, this);
			mLocationClient.connect();
		} else {


			if (!TextUtils.equals(WalletApp.getAppData().currentLocation, AppData.getWord("location_not_found"))) {
				EventBus.getDefault().post(new LocationModel(2, location));
			} else {
				WalletApp.getAppData().currentLocation = LocationUtils.getAddress(this, mLocationClient);
				EventBus.getDefault().post(new LocationModel(2, location));
			}
		}

	}

	/**
	 * Called by EventBus for LocationModel events while registered (onStart to onStop). Status 8
	 * starts updates: an idle client is reconnected, and onConnected then requests updates; a
	 * connected client requests them now; a client that is still connecting is left to
	 * onConnected. Status 9 removes this listener's updates.
	 */
	public void onEvent(LocationModel model) {

		switch (model.status) {
			case 8:
				L.e("LocationUtils", "Listener Added");
				if (!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
					mLocationClient = LocationUtils.setup(mLocationClient, this);
					mLocationClient.connect();
				} else if (mLocationClient.isConnected()) {
					LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, LocationUtils.createLocationRequest(), this);
				}

				break;

			case 9:
				L.e("LocationUtils", "Listener Removed");
				LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
				break;

			default:
				break;
		}

	}


	/**
	 * Static accessor for the shared client; it returns null until the first onCreate builds one.
	 */
	public static GoogleApiClient getGoogleApiClient() {
		return mLocationClient;
	}


	/**
	 * Returns true whenever IntentIntegrator recognised the result, whatever its contents, so the
	 * caller skips further routing. Contents "0" show a toast. Contents with the fixed prefix are
	 * decoded into a type: "00" and "03" request crypto keys directly, while "02" and "01" first
	 * parse two fields from the raw, undecoded contents. Any other decoded type does nothing. Null
	 * or other contents show the unsupported-QR alert.
	 */
	private boolean qrScanResult(int requestCode, int resultCode, Intent data) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);
		boolean handled = false;
		if (scanResult != null) {
			handled = true;

			String contantsString = scanResult.getContents();
			if (contantsString != null
					&& contantsString.equalsIgnoreCase("0")) {
				Toast.makeText(this, "Problem to get the constant Number",
						Toast.LENGTH_LONG).show();
			} else if (contantsString != null
					&& (contantsString
					.startsWith("79533238950464955433972025786019"))) {

				contantsString = QRCodeEncoder.decodeQRCode(contantsString);

				if (contantsString.equalsIgnoreCase("00")) {
					WalletApp.tConnection.getPeerToPeerQRCryptoKeyCall(WalletApp.getAppData().QRReadKat, mQrNavigationHelper);

				} else if (contantsString.equalsIgnoreCase("03")) {

					WalletApp.tConnection.getPosQRCryptoKeyCall(this);

				} else if (contantsString.equalsIgnoreCase("02")) {

					ArrayList<String> myCommercialIDName = QRCodeEncoder
							.parseGenericQR(scanResult.getContents());
					if (myCommercialIDName != null) {
						WalletApp.tConnection
								.getEcommercialCryptoKeyCall(
										myCommercialIDName.get(0),
										myCommercialIDName.get(1), this);
					}

				} else if (contantsString.equalsIgnoreCase("01")) {

					ArrayList<String> vodafoneFaturaNoMSISDN = QRCodeEncoder
							.parseGenericQR(scanResult.getContents());
					if (vodafoneFaturaNoMSISDN != null) {
						WalletApp
								.tConnection.getBillQRCryptoKeyCall(
								vodafoneFaturaNoMSISDN.get(0),
								vodafoneFaturaNoMSISDN.get(1), this);
					}
				}

			} else {
				InstantAlerts
						.showAlert(
								this,
								AppData.getWord("qrtarama_lbl_uyariUnsupportedQr"),
								new String[]{AppData
										.getWord("uyarimesaji_btn_Ok")},
								null).show();
			}

		}
		return handled;
	}

	/**
	 * Does nothing when logged out. For example, amount "12.75" shows the balance title followed
	 * by "12.75 TL", and an empty amount shows the title followed by " -".
	 */
	public void setCardLeftMenu(String amount) {

		if (WalletApp.getAppData().isUserLoggedIn()) {

			String bakiyeStr = AppData.getWord("anasayfa_bar_ustmenuToplamBakiyeBaslik");

			if (!TextUtils.isEmpty(amount))
				tvLogin.setText(bakiyeStr + " " + amount + " TL");
			else
				tvLogin.setText(bakiyeStr + " -");

			mWalletLeftTitleLL.setVisibility(View.VISIBLE);

			tvNotify.setText(WalletApp.getAppData().notificationCount);

		}
	}

	private void initSlidingMenuOptions() {
		// The helper builds the menu and wires mOnClickLeftLoginTV plus a listener that opens
		// notifications.
		mSlidingMenu = LeftMenuHelper.initSlidingMenuOptions(this, mOnClickLeftLoginTV, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNotificationsFragmentFired(false);

			}
		});

		// On opening, focus is cleared from the content frame and the soft keyboard is hidden, so
		// an input field behind the menu does not keep the keyboard up.
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				findViewById(R.id.frame_main).clearFocus();
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});
		// These views are looked up inside the menu, so they need mSlidingMenu assigned first.
		// refreshLeftMenu, setCardLeftMenu and startBillPayment read them.
		mWalletLeftTitleLL = mSlidingMenu
				.findViewById(R.id.walletLeftTitleLL);

		mWalletLeftTitleLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TraceUtils.addTag(getContext().getString(R.string.trace_key_restaurant_opportunity));
				onNotificationsFragmentFired(false);
			}
		});

		tvNotify = (TextView) mSlidingMenu
				.findViewById(R.id.tv_left_menu_notify);
		tvLogin = (TextView) mSlidingMenu
				.findViewById(R.id.walletLeftLoginTV);
		// mMavManager is still null during onCreate. MavAsyncTask.onPostExecute calls initMenu
		// again once a Mav exists.
		initMenu();
	}

	public void initMenu() {
		LeftMenuHelper.initMenu(this, mSlidingMenu, this, mMavManager);
	}

	/**
	 * Logged-in users see the header with the notification count; otherwise the header is removed
	 * from layout with GONE.
	 */
	private void refreshLeftMenu() {
		if (WalletApp.getAppData().isUserLoggedIn()) {
			mWalletLeftTitleLL.setVisibility(View.VISIBLE);
			tvNotify.setText(WalletApp.getAppData().notificationCount);
		} else {
			mWalletLeftTitleLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Lazily creates a bare menu with only a background when none exists; the rotate fragment
	 * receives it.
	 */
	public SlidingMenu getSlideMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this, 0);
			mSlidingMenu
					.setBackgroundResource(R.drawable.bg_leftmenu);
		}

		return mSlidingMenu;
	}

	private void doLogin() {

		SignInActivity.startSignInActivity(this);
	}

	/**
	 * The home row always goes home. The login/balance text opens the cash cards screen when
	 * logged in and sign-in otherwise.
	 */
	private final View.OnClickListener mOnClickLeftLoginTV = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ll_left_menu_home:
					onHomeFragmentFired(false);
					break;
				case R.id.walletLeftLoginTV:
					if (WalletApp.getAppData().isUserLoggedIn()) {
						onCepNakitCardsFragmentFired(2);
					} else {
						doLogin();
					}
					break;

				default:
					break;
			}
		}
	};

	/* ACTIONBAR */
	private ActionBar actionBar;

	private FrameLayout flActionBarGift;
	private android.widget.ImageView menuIcon;
	private android.widget.ImageView titleIcon;
	private android.widget.Button btnActionBarReminder;
	private android.widget.TextView tvActionBarGiftCount;

	/**
	 * Inflates the custom action bar and caches its views in fields. The menu icon toggles the
	 * sliding menu, and the logo goes home using the reversed "going back" animation. The cached
	 * views are used by enable/disableMenuButton, the reminder bar and gift methods.
	 */
	public void loadDefaultActionBar() {

		final View view = getLayoutInflater().inflate(
				R.layout.actionbar_with_notification, null);
		initHeapTracker(view);

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.navbar));
		actionBar.setCustomView(view);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setSplitBackgroundDrawable(null);

		menuIcon = ((android.widget.ImageView) actionBar.getCustomView()
				.findViewById(R.id.actionBarVfLeftMenuIV));
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSlidingMenu();
			}
		});

		titleIcon = ((android.widget.ImageView) actionBar.getCustomView()
				.findViewById(R.id.actionBarVfLogo));
		titleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onHomeFragmentFired(true);
			}
		});

		btnActionBarReminder = ((android.widget.Button) actionBar
				.getCustomView().findViewById(R.id.actionBarReminderButton));

		tvActionBarGiftCount = (android.widget.TextView) actionBar
				.getCustomView().findViewById(R.id.actionBarGiftCountTV);

		flActionBarGift = (FrameLayout) actionBar.getCustomView().findViewById(
				R.id.actionBarGiftFL);
	}

	public void enableMenuButton() {
		menuIcon.setEnabled(true);
		menuIcon.setClickable(true);
		titleIcon.setEnabled(true);
		titleIcon.setClickable(true);
	}

	public void disableMenuButton() {
		menuIcon.setEnabled(false);
		menuIcon.setClickable(false);
		titleIcon.setEnabled(false);
		titleIcon.setClickable(false);
	}

	private void initHeapTracker(View view) {
	}

	/* ACTIONBAR */

	public void onLanguageChanged() {
		if (WalletApp.getAppData().isUserLoggedIn()) {
			// GET Package CATEGORIES
			WalletApp.tConnection.getPackageCategories(this);
		} else {
			initMenu();
			setLeftMenu();
		}
		onHomeFragmentRefreshFired();
	}

	/**
	 * Called from the polling timer's background thread and from the push receiver. The reply
	 * comes back as response id 48.
	 */
	public void callPendingRequest() {
		if (WalletApp.getAppData().isUserLoggedIn()) {

			WalletApp.tConnection.pendingRequestCount(this);
		}
	}

	/**
	 * Each *Fired method below follows one pattern: close the menu without animation, build the
	 * fragment, and replace the frame through endFragmentTransition. Nothing is added to the back
	 * stack.
	 */
	@Override
	public void onSendMoneyFragmentFired(int calledFrom) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, SendMoneyFragment.newInstance(calledFrom));
	}

	@Override
	public void onCepNakitCardsFragmentFired(String previousFragment) {
		FragmentTransaction ft = beginFragmentTransition();

		int calledFrom = 0;

		if (QRFragment.isQrFragment(previousFragment)) {

			calledFrom = 6;
		}
		endFragmentTransition(ft, CepNakitCardsFragment.newInstance(calledFrom));
	}

	@Override
	public void onCepNakitCardsFragmentFired(int calledFrom) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, CepNakitCardsFragment.newInstance(calledFrom));
	}

	@Override
	public void onRequestMoneyFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, RequestMoneyFragment.newInstance());
	}

	@Override
	public void onInfoFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, AboutFragment.newInstance());
	}

	@Override
	public void onHistoryFragmentFired(String cardId) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft,
				HistoryCepNakitMoneyTransferFragment.newInstance(cardId));
	}

	@Override
	public void onGenerateQRFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, GenerateQRFragment.newInstance());
	}

	@Override
	public void onNotificationsFragmentFired(boolean isOpenCuzdanBildirim) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, NotificationsFragment.newInstance(isOpenCuzdanBildirim));
	}

	@Override
	public void onChangePasswordFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, ChangePasswordFragment.newInstance());
	}

	@Override
	public void onTopUpCepLiraFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, TopUpCepLiraFragment.newInstance());
	}

	@Override
	public void onSendMoneyUnchangeableFragmentFired(String amount,
													 String msisdn, String requestId, int calledFrom) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, SendMoneyUnchangeableFragment.newInstance(
				amount, msisdn, calledFrom, requestId));
	}

	@Override
	public void onFundBoxFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, FundBoxFragment.newInstance());
	}

	public void showReminderBar() {
		btnActionBarReminder.setVisibility(View.VISIBLE);
	}

	public void hideReminderBar() {
		btnActionBarReminder.setVisibility(View.GONE);
	}

	@Override
	public void onAddVirtualCardFragmentFired(int cepNakitCalledFrom) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, AddVirtualCardFragment.newInstance(cepNakitCalledFrom));
	}

	@Override
	public void onPackagesDetailFragmentFired(String packageCategoryId, String packageCategoryName) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, PackagesDetailFragment.newInstance(packageCategoryId, packageCategoryName));
	}

	@Override
	public void onSendMoneyFromFundBoxFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, SendMoneyFromFundBoxFragment.newInstance());
	}

	@Override
	public void onNFCFragmentFired(String urlString) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, NFCFragment.newInstance(urlString));
	}

	@Override
	public void onQRTutorialFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, QRTutorialFragment.newInstance());
	}

	@Override
	public void onOtherCardRotateFragmentFired(
			OtherCardsDynamic otherCardsDynamic, int position, int flipType,
			int quickTransactionAdapterPosition) {
		FragmentTransaction ft = beginFragmentTransition();
		// The rotate fragment receives the activity's sliding menu through getSlideMenu, which
		// creates one if none exists.
		endFragmentTransition(ft, OtherCardsDynamicRotateFragment.newInstance(
				getSlideMenu(), position, quickTransactionAdapterPosition,
				flipType, otherCardsDynamic));
	}

	@Override
	public void onOtherCardsDynamicFragmentFired(OtherCardsDynamicFragment.CardImageTypes cardImageType,
												 int position, int flipType,
												 int quickTransactionAdapterPosition) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, OtherCardsDynamicFragment.newInstance(
				cardImageType, position, quickTransactionAdapterPosition));
	}

	@Override
	public void onPlaceDetailFragmentFired(
			HashMap<String, String> mapBundlesData) {
		// Expects three keys. MAP_TO_DETAIL gives the top-slide animation and turns the default
		// off. MAIN_TO_DETAIL, or any other value, keeps the default open animation.
		String psPlaceId = mapBundlesData.get("BUNDLE_PSPLACE_ID");
		String previousFragment = mapBundlesData.get("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT");

		String replaceAnimationType = mapBundlesData.get("BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION");

		FragmentTransaction ft = beginFragmentTransition();

		boolean useDefaultAnimation = true;

		if (replaceAnimationType.equals("BUNDLE_VALUE_REPLACE_ANIMATION_MAIN_TO_DETAIL")) {
		} else if (replaceAnimationType.equals("BUNDLE_VALUE_REPLACE_ANIMATION_MAP_TO_DETAIL")) {

			useDefaultAnimation = false;
			ft.setCustomAnimations(R.anim.slidein_from_top, R.anim.slideout_from_bottom);
		}

		endFragmentTransition(ft, PlaceDetailFragment.newInstance(psPlaceId, previousFragment), useDefaultAnimation);
	}

	/**
	 * The gift frame is shown only to logged-in users, while hiding it works in any state.
	 */
	public void showGiftLayout() {

		if (WalletApp.getAppData().isUserLoggedIn()) {
			flActionBarGift.setVisibility(View.VISIBLE);
		}
	}

	public void hideGiftLayout() {
		flActionBarGift.setVisibility(View.GONE);
	}

	@Override
	public void onPsPlaceLocationsMapFragmentFired(Bundle mapBundlesData, PSPlaceDetailResp psPlaceDetail) {
		// Wraps the place's basic data and address in a parcel for the map. If any nested field
		// cannot be read, the exception is caught and the map opens without the parcel.
		if (psPlaceDetail != null) {

			try {
				ps_place place = psPlaceDetail.baseInfo;

				RestaurantParsable parcel = new RestaurantParsable(place.place_id, place.place_name, String.valueOf(place.distance), place.user_coupon_count, String.valueOf(place.score),
						Double.valueOf(place.location.latitude), Double.valueOf(place.location.longitude), psPlaceDetail.detail.address.address_text);

				mapBundlesData.putParcelable("BUNDLE_PSPLACE_OBJECT", parcel);
			}
			catch (Exception e){
				L.ex(e);
			}
		}
		FragmentTransaction ft = beginFragmentTransition();
		ft.setCustomAnimations(R.anim.slidein_from_bottom,R.anim.slideout_from_top);

		endFragmentTransition(ft, RestaurantLocationsMapFragment.newInstance(mapBundlesData),false);

	}

	@Override
	public void onOcrCardValidationFired(String cardName, String cardNumber,
										 String octAsSKTDate, String cvv, String previousFragment) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, OCRCardValidationFragment.newInstance(
				cardName, cardNumber, octAsSKTDate, cvv, previousFragment));
	}

	@Override
	public void onStartAddCardFragmentFired(String octNr,
											String previousFragment) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft,
				OCRStartAddCardFragment.newInstance(octNr, previousFragment));
	}

	@Override
	public void onTopUpStartCepNakitFired(String octNr, String previusFragment) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft,
				TopUpStartCepNakit.newInstance(octNr, previusFragment));
	}

	@Override
	public void onQrFragmentResumeFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, QRFragment.newInstance());
	}

	@Override
	public void onQrFragmentFired(CheckQRValueResp resp) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft,
				QRFragment.newInstance(latestQrValue, resp, true));

	}

	@Override
	public void onQrFragmentFired() {
		// Starts the camera scan instead of a fragment. The trace action is marked done and the
		// push data cleared, so a push that led here does not fire again.
		controllerCameraRead();

		traceActionCompleted = true;
		WalletApp.getAppData().pushData = null;
	}

	public void onCreditCardsFragmentFired(String previousFragment) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, CreditCardsListFragment.newInstance(previousFragment));
	}

	@Override
	public void onCreditCardsFragmentFired(int cardImageID, int headerImageID,
										   int onExitAnimation, String previousFragment, boolean isWithAddCard) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, CreditCardsListFragment.newInstance(isWithAddCard));
	}

	public void restartApp() {
		AppFunctions.reStartFromSplash(this);
	}

	@Override
	public void onTopUpCepNakitFragmentFired(String previousFragment) {
		// Passing false keeps the sliding menu in its current state for these two screens.
		FragmentTransaction ft = beginFragmentTransition(false);
		endFragmentTransition(ft, TopUpCepNakitFragment.newInstance(previousFragment));
	}

	@Override
	public void onHGSFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition(false);
		endFragmentTransition(ft, HGSFragment.newInstance());
	}

	@Override
	public void onClickLeftMenuItem(final LeftMenuItem item,
									final LeftMenuItemView itemView, final boolean isOpened) {

		// When logged out, any item outside ids 507, 508, 504, 502, 301 and 302 is stored in a
		// LeftMenuItemClickSimulation and the login prompt is shown. onActivityResult code 84
		// replays the stored click after sign-in. Otherwise the helpers are created if needed, the
		// menu is closed without animation and the item is dispatched.
		boolean userLoggedIn = controlUserLoggedIn();
		if (item != null) {
			// these menu items are available without login
			if (!userLoggedIn
					&& item.id != 507
					&& item.id != 508
					&& item.id != 504
					&& item.id != 502
					&& item.id != 301
					&& item.id != 302) {

				WalletApp.getAppData().leftMenuItemClickSimulation = new LeftMenuItemClickSimulation();
				WalletApp.getAppData().leftMenuItemClickSimulation.isOpened = isOpened;
				WalletApp.getAppData().leftMenuItemClickSimulation.item = item;
				WalletApp.getAppData().leftMenuItemClickSimulation.leftMenuItemView = itemView;

				doLoginQuest(true);

			} else {

				// Clearing the flag here stops an older stored click from being replayed after a
				// later sign-in.
				WalletApp.getAppData().leftMenuItemClickSimulation.isPendingReq = false;
				if (mQrNavigationHelper == null) {
					mQrNavigationHelper = TQrNavigationHelper.newInstance();
					mQrNavigationHelper.setContext(this);
					mQrNavigationHelper.setWalletHome(this);
				}
				if (mHelperSetting == null) {
					mHelperSetting = THelperLeftMenuSettings.newInstance();
					mHelperSetting.setContext(this);
					mHelperSetting.setWalletHome(this);
				}
				hideSlidingMenu(false);
				clickLeftMenuWithId(item);
			}
		}
	}

	/**
	 * Maps menu item ids to screens or helper actions; ids with no case do nothing.
	 */
	public void clickLeftMenuWithId(LeftMenuItem item) {
		switch (item.id) {
			case 102:
				onSendMoneyFragmentFired(-1);
				break;
			case 103:
				onRequestMoneyFragmentFired();
				break;
			case 104:
				try {
					// Guards against repeated taps: readQr runs only while isQrClickedMoney is
					// false, and the flag is reset on the UI thread 2000 ms after each tap. A tap
					// inside that window starts another reset timer.
					if(!isQrClickedMoney) {
						mQrNavigationHelper.readQr();
						isQrClickedMoney = true;
					}

					Timer buttonTimer = new Timer();
					buttonTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isQrClickedMoney = false;
								}
							});
						}
					}, 2000);

				} catch (Exception e) {
					InstantAlerts.showAlert(getContext(), "Kameraya bağlanılamıyor.", new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
								@Override
								public void onDialogButtonPressed(int resId) {
								}
							}
					).show();
				}
				break;
			case 105:
				mQrNavigationHelper.generateQr();
				break;
			case 106:
				onFundBoxFragmentFired();
				break;
			case 201:
				onTopUpCepLiraFragmentFired();
				break;
			case 202:
			case 4011:
				onTopUpCepNakitFragmentFired("s");
				break;
			case 204:

				// The item tag must be a PackegeCategory; a failed cast leaves cat null and
				// nothing happens. Category ids 0, 1 and 2 add a trace tag first, and any id opens
				// the package detail.
				PackegeCategory cat = null;
				try {
					cat = (PackegeCategory) item.getTag();
				} catch (Exception e) {
				}
				if (cat != null) {

					switch (Integer.parseInt(cat.packegeId)) {
						case 0:
							TraceUtils.addTag(getString(R.string.trace_key_bought_sms));
							break;
						case 1:
							TraceUtils.addTag(getString(R.string.trace_key_bought_internet));
							break;
						case 2:
							TraceUtils.addTag(getString(R.string.trace_key_bought_roaming));
							break;
					}
					onPackagesDetailFragmentFired(cat.packegeId, cat.packageName);
				}
				break;
			case 206:
				onHGSFragmentFired();
				break;
			case 208:
				startBillPayment(BillPaymentActivity.FragmentType.NEW);
				break;
			case 209:
				startBillPayment(BillPaymentActivity.FragmentType.REGISTERED);
				break;
			case 210:
				startBillPayment(BillPaymentActivity.FragmentType.HISTORY);
				break;
			case 301:
				TraceUtils.addTrigger(getString(R.string.trace_trigger_qr_payment));
				onQrFragmentFired();
				break;
			case 302:
				// NFC payment opens only once MavAsyncTask has produced a Mav; before that the tap
				// does nothing.
				if (mMavManager != null) {
					TraceUtils.addTrigger(getString(R.string.trace_trigger_nfc_payment));
					mMavManager.openMavUi(this);
				}
				break;
			case 402:
				onCreditCardsFragmentFired("BUNDLE_WALLET_LEFT_MENU___");
				break;
			case 404:
				onHistoryFragmentFired("CARD_FIRST_OPEN_ID");
				break;
			case 502:
				mHelperSetting.doLanguageSelect();
				break;
			case 503:
				onChangePasswordFragmentFired();
				break;
			case 504:
				mHelperSetting.doShareApp();
				break;
			case 506:
				mHelperSetting.doNFC();
				break;
			case 507:
				startActivity(QuickTourActivity.getQuickTourIntent(this, false));
				break;
			case 508:
				mHelperSetting.doAbout();
				break;
			case 509:
				mHelperSetting.doLogout();
				break;
			case 510:

				// The eye-verify dialog opens only when a camera is available; otherwise the
				// camera alert is shown.
				if (THelper.isCameraAvailable()) {
					mHelperSetting.getEyeVerifyDialog(this);
				} else {
					InstantAlerts.showAlert(getContext(), "Kameraya bağlanılamıyor.", new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
								@Override
								public void onDialogButtonPressed(int resId) {
								}
							}
					).show();
				}
				break;
			case 4012:

				onAddVirtualCardFragmentFired(2);
				break;
			case 4013:
				onCepNakitCardsFragmentFired(2);
				break;
			case 4023:
				onCreditCardsFragmentFired("BUNDLE_WALLET_LEFT_MENU___");
				break;
			case 4024:
				onCreditCardsFragmentFired(0, 0, 0,
						"BUNDLE_WALLET_LEFT_MENU___", true);
				break;
			case 4025:
				onHistoryCreditCardsFragmentFired();
				break;

			case 4031:

				onOtherCardsDynamicFragmentFired(
						OtherCardsDynamicFragment.CardImageTypes.CardTypeStore, 0, 0, 0);
				break;
			case 4032:
				onOtherCardsDynamicFragmentFired(
						OtherCardsDynamicFragment.CardImageTypes.CardTypeLoyalty, 0, 0, 0);
				break;
			case 4033:
				Log.v("XXX", "Transport card");
				break;
			case 4034:
				onOtherCardsDynamicFragmentFired(
						OtherCardsDynamicFragment.CardImageTypes.CardTypeIdentity, 0, 0, 0);
				break;
		}
	}

	/**
	 * Passes the left-menu title text, which shows the balance when logged in, to the bill payment
	 * activity, and marks that a bill payment action is underway.
	 */
	private void startBillPayment(BillPaymentActivity.FragmentType fragmentType) {
		BillPaymentActivity.startBillPaymentActivity(this,
				tvLogin.getText().toString(), fragmentType);
		billPaymentAction = true;
	}

	private Dialog loginDialog;

	/**
	 * Shows at most one login prompt at a time. The positive button records whether the prompt
	 * came from a menu click, so the click can be replayed, and starts sign-in. The negative
	 * button goes home and drops pending push data.
	 */
	public void doLoginQuest(final boolean comeFromLeftMenuClick) {

		if (loginDialog == null || !loginDialog.isShowing()) {

			loginDialog = InstantAlerts.showAlert(this,
					AppData.getWord("have_to_login"),
					new String[]{AppData.getWord("uyarimesaji_btn_Ok"),
							AppData.getWord("uyarimesaji_btn_Cancel")},
					new Commons.OnDialogButtonPressedListener() {

						@Override
						public void onDialogButtonPressed(int resId) {

							if (resId == R.id.customDialogPositiveBtn) {
								WalletApp.getAppData().leftMenuItemClickSimulation.isPendingReq = comeFromLeftMenuClick;
								doLogin();
							} else if (resId == R.id.customDialogNegativeBtn) {
								onHomeFragmentFired(true);
								WalletApp.getAppData().pushData = null;
							}
						}
					});
			loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					Log.e("KEYCODE", "" + keyCode);
					// Returning true for key code 4 consumes that key so it cannot close the
					// dialog; all other keys pass through. Together with
					// setCanceledOnTouchOutside(false), this makes the user choose a button.
					if (keyCode == 4) {
						return true;
					} else {
						return false;
					}
				}
			});
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.show();
		}
	}

	/**
	 * Any exception while reading login state is treated as logged out.
	 */
	private boolean controlUserLoggedIn() {
		boolean userLoggedIn = false;
		try {
			userLoggedIn = WalletApp.getAppData().isUserLoggedIn();
		} catch (Exception e) {
			L.ex(e);
		}
		return userLoggedIn;

	}

	/**
	 * Unlike onHomeFragmentFired, this replaces the frame with a new HomeFragment even when home
	 * is already on top, so language changes are shown.
	 */
	public void onHomeFragmentRefreshFired() {

		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, HomeFragment.newInstance());
	}

	@Override
	public void onHomeFragmentFired(boolean isGoingBack) {
		onHomeFragmentFired(isGoingBack, AnimTypes.DEFAULT);
	}

	/**
	 * When home is already on top, only the menu is closed. Otherwise any animation other than
	 * DEFAULT is applied through setAnimation and the built-in one is turned off, so
	 * endFragmentTransition does not override it. isGoingBack picks the reversed default pair.
	 */
	public void onHomeFragmentFired(boolean isGoingBack, AnimTypes animType) {
		refreshLeftMenu();
		AbstractFragment currentFragment = getTopFragment();
		if (currentFragment != null && currentFragment instanceof HomeFragment) {
			hideSlidingMenu();
		} else {
			FragmentTransaction ft = beginFragmentTransition();
			boolean useDefaultAnim = true;
			if (animType != AnimTypes.DEFAULT) {
				useDefaultAnim = false;
				setAnimation(ft, animType);
			}

			endFragmentTransition(ft, HomeFragment.newInstance(),
					false, useDefaultAnim, isGoingBack);
		}
	}

	/**
	 * Returns true only if the menu was open and has now been asked to close.
	 */
	public boolean hideSlidingMenu(boolean animate) {
		boolean isShowing = false;
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(animate);
			isShowing = true;
		}
		return isShowing;
	}

	public boolean hideSlidingMenu() {
		return hideSlidingMenu(true);
	}

	public void toggleSlidingMenu() {
		if (mSlidingMenu != null) {
			mSlidingMenu.toggle(true);
		}
	}

	public void showSlidingMenu() {
		if (mSlidingMenu != null && !mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showMenu(false);
		}
	}

	@Override
	public void onHistoryCepNakitPaymentFragmentFired(String cardId,
													  String title) {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft,
				HistoryCepNakitPaymentFragment.newInstance(cardId, title));
	}

	@Override
	public void onHistoryCreditCardsFragmentFired() {
		FragmentTransaction ft = beginFragmentTransition();
		endFragmentTransition(ft, HistoryCreditCardFragment.newInstance());
	}

	/**
	 * Sums the amounts of active cards and formats them with "#.##". For example, active cards
	 * "10.5" and "2.25" give "12.75", and "10" and "5" give "15" because trailing zeros are
	 * dropped. An inactive card adds nothing. With no active card, the empty string makes
	 * setCardLeftMenu show " -".
	 */
	public void setLeftMenu() {

		if (!WalletApp.getAppData().isUserLoggedIn()) {

			tvLogin.setText(AppData.getWord("leftMenu_login_title"));
		}

		((TextView) mSlidingMenu.findViewById(R.id.tv_left_menu_homepage))
				.setText(AppData.getWord("leftMenu_header_homePage"));

		ArrayOfCard arr = WalletApp.getAppData().myCards;
		boolean hasCepNakit = false;

		double amount = 0.0;
		for (Object o : arr) {
			Card c = (Card) o;
			if (c.isActive) {
				String cardAmount = c.amount;
				amount += Double.valueOf(cardAmount);
				hasCepNakit = true;
			}
		}
		if (hasCepNakit) {
			DecimalFormat formatter = new DecimalFormat("#.##");
			formatter.setMaximumFractionDigits(2);
			setCardLeftMenu(formatter.format(amount));
		}
		else
			setCardLeftMenu("");
	}

	@Override
	public void onShowGiftLayoutWithCount(int giftCount) {

		tvActionBarGiftCount.setText(String.valueOf(giftCount));

	}

	/**
	 * Static, so any activity can use it. If no view has focus, getCurrentFocus returns null and
	 * the resulting exception is swallowed.
	 */
	public static void hideKeyboard(Activity act) {
		try {
			InputMethodManager inputManager = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(act.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * The package-category reply (id 53) rebuilds the left menu with the logged-in items.
	 */
	@Override
	public void onLoginSuccess() {

		// GET Package CATEGORIES
		WalletApp.tConnection.getPackageCategories(this);

	}

	@Override
	public void onResponseReceived(int responseId, Object response) {
		// Response ids 56, 70, 37, 48 and 53 are handled; any other id is ignored. For 70, qRType
		// 0 shows the server message as an error. Any other type opens the QR fragment with
		// latestQrValue.
		switch (responseId) {
			case 56:
				MsisdnTokenResponse mvResp = (MsisdnTokenResponse) response;
				break;
			case 70:
				CheckQRValueResp checkQRValueResp = (CheckQRValueResp) response;
				if (checkQRValueResp.qRType == 0) {
					InstantAlerts
							.showErrorAlert(getContext(),
									checkQRValueResp.message)
							.show();
				} else {
					onQrFragmentFired(checkQRValueResp);
				}

				break;

			case 37:
				GetCardsResult cardsRes = (GetCardsResult) response;

				WalletApp.getAppData().myCards = cardsRes.allCards;

				setLeftMenu();

				break;
			case 48:
				pendingRequestCountResult pendingRequestCountRes = (pendingRequestCountResult) response;

				// Code "0" updates the notification count. Code "126" stops polling for good and
				// shows the message, and its button restarts from the splash screen. Any other
				// code is ignored.
				if (pendingRequestCountRes.code.equalsIgnoreCase("0")) {

					WalletApp.getAppData().notificationCount = pendingRequestCountRes.incomingCount;
					refreshLeftMenu();
				} else if (pendingRequestCountRes.code.equals("126")) {
					if (srPendingTimer != null) {
						srPendingTimer.cancel();
					}

					try {

						InstantAlerts
								.showAlert(
										this,
										pendingRequestCountRes.message,
										new String[]{AppData
												.getWord("uyarimesaji_btn_Ok")},
										new Commons.OnDialogButtonPressedListener() {

											@Override
											public void onDialogButtonPressed(
													int resId) {
												AppFunctions.reStartFromSplash(MainActivity.this);
											}
										}).show();
					} catch (Exception e) {
					}
				}

				break;
			case 53:
				getPackageCategoriesResult resp = (getPackageCategoriesResult) response;
				// The category result is stored even when it failed; the menu and balance are
				// rebuilt only for code "0".
				WalletApp.getAppData().getPackageCategoriesResult = resp;
				if (resp != null && resp.code != null
						&& resp.code.equalsIgnoreCase("0")) {
					initMenu();
					setLeftMenu();
				}

				break;
		}
	}

	/**
	 * Every button of the session-expired alert restarts the app from splash.
	 */
	@Override
	public void onSessionExpired(int responseCode, String responseMsg) {
		try {
			InstantAlerts
					.showAlert(
							this,
							responseMsg,
							new String[]{AppData
									.getWord("uyarimesaji_btn_Ok")},
							new Commons.OnDialogButtonPressedListener() {

								@Override
								public void onDialogButtonPressed(int resId) {
									AppFunctions.reStartFromSplash(MainActivity.this);
								}
							}).show();
		} catch (Exception e) {
			L.ex(e);
		}

	}

	@Override
	public void onErrorRecieved(int responseId, boolean serviceFailed) {

		// An error alert is shown only when serviceFailed is false.
		if (!serviceFailed) {

			TConnection.showServiceError(responseId, getContext(), null);
		}
	}

	@Override
	public android.content.Context getContext() {
		return this;
	}

	private void checkForCrashes() {
	}

	private void checkForUpdates() {
	}

	/**
	 * mMavManager stays null until MavAsyncTask finishes; menu building and the NFC item depend on
	 * it.
	 */
	private Mav mMavManager = null;
	private Intent mLaunchIntent = null;
	private Dialog mAddCardDialog;

	/**
	 * Cached so that going back to the restaurant list reuses the same fragment instance.
	 */
	private RestaurantListFragment restaurantListFragment;
	/**
	 * Last text read by the scanner, kept until the check reply (id 70) opens QRFragment with it.
	 */
	private String latestQrValue;

	private GpsStatus mStatus;
	private LocationManager mService;
	private static GoogleApiClient mLocationClient;

	/**
	 * Creates the Mav instance off the main thread. An existing mMavManager is reused. Parameters
	 * must be exactly cardAid then language; otherwise both stay empty strings and creation is
	 * still attempted. Every exception and Error is caught, so a failure yields null.
	 * onPostExecute runs on the main thread, stores the result and rebuilds the menu when it is
	 * non-null.
	 */
	private class MavAsyncTask extends AsyncTaskParallel<String, Void, Mav> {

		private Dialog progressDialog;
		private MavInitialisationException initialisationException = null;

		private final Object lock = new Object();
		private boolean isRunning = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Mav doInBackground(String... param) {
			synchronized (lock) {
				isRunning = true;
			}
			Mav mav;
			if (mMavManager != null) {
				mav = mMavManager;
			} else {
				String language = "";
				String cardAid = "";

				if (param.length == 2) {
					cardAid = param[0];
					language = param[1];
				} else {
					Log.e(MainActivity.class.getSimpleName(), "Cannot initialize MAV instance", new IllegalArgumentException("language & cardAid parameters needed"));
					showErrorDialog();
				}
				mav = null;
				try {
					mav = MavImpl.createMavInstance(getApplicationContext(), mLaunchIntent, cardAid, language);
				} catch (MavInitialisationException e) {
					L.e(MainActivity.class.getSimpleName(), "Cannot initialize MAV instance", e);
					initialisationException = e;
					showErrorDialog();
				} catch (Exception e) {
					L.e(MainActivity.class.getSimpleName(), "Cannot initialize MAV instance", e);
					showErrorDialog();
				} catch (NoClassDefFoundError e) {
					L.e(MainActivity.class.getSimpleName(), "Cannot initialize MAV instance", e);
					showErrorDialog();
				} catch (Error e) {
					L.e(MainActivity.class.getSimpleName(), "Cannot initialize MAV instance", e);
					showErrorDialog();
				}
			}
			return mav;
		}

		@Override
		protected void onPostExecute(Mav result) {
			synchronized (lock) {
				isRunning = false;
			}

			mMavManager = result;
			if (result != null) {
				initMenu();
			}
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			mMavManager = null;
		}

		@Override
		protected void onCancelled(Mav result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			mMavManager = result;
		}

		public synchronized boolean isRunning() {
			return isRunning;
		}

		public MavInitialisationException getInitialisationException() {
			return initialisationException;
		}

		private void showErrorDialog() {
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}


	/**
	 * A new RestaurantListFragment is created unless going back with one cached. For example,
	 * opening from a push (isGoingBack false) always gives a fresh list. The default animation is
	 * off, so only setAnimation's pair applies.
	 */
	@Override
	public void onRestaurantListFragmentFired(AnimTypes animType, boolean isGoingBack) {
		FragmentTransaction ft = beginFragmentTransition();
		setAnimation(ft, animType);
		if(restaurantListFragment == null || !isGoingBack) {

			restaurantListFragment = new RestaurantListFragment();
		}
		endFragmentTransition(ft, restaurantListFragment, false);
	}

	public Mav getmMavManager() {
		return mMavManager;
	}

	/**
	 * Runs the Mav creation task with the card AID and a language code; the result arrives
	 * asynchronously in onPostExecute.
	 */
	private void initMavInstance() {
		String languageCode = getMavLanguage();
		MavAsyncTask mavCreationThread = new MavAsyncTask();
		mavCreationThread.execute(new String[]{mCardAid, languageCode});
	}

	/**
	 * appLanguage "0" (compared ignoring case) gives "tr"; any other value gives "en".
	 */
	private String getMavLanguage() {
		AppFunctions.loadLanguage();
		boolean isLanguageTurkish = WalletApp.getAppData().appLanguage.equalsIgnoreCase("0");
		return isLanguageTurkish ? "tr" : "en";
	}

	@Override
	public void onRefreshCards() {
		// Same card request as onResume but with true as the second argument; the reply is again
		// handled as id 37.
		WalletApp.tConnection.getCards(this, true);
	}

	private Timer srPendingTimer;

	private TextView tvNotify, tvLogin;

	private THelperLeftMenuSettings mHelperSetting;
	private TQrNavigationHelper mQrNavigationHelper;
	private ViewGroup eyeVerifyView;
	public static boolean isQrClickedMoney = false;

	/**
	 * DEFAULT has no branch in setAnimation; it means endFragmentTransition's built-in pair
	 * applies.
	 */
	public enum AnimTypes {
		DEFAULT, DEFAULT_OPEN, DEFAULT_BACK, ANIM_OPEN_FROM_BOTTOM, ANIM_OPEN_FROM_BOTTOM_RESTAURANTS, ANIM_CLOSE_TO_TOP, ANIM_CLOSE_TO_BOTTOM, ANIM_OPEN_FROM_TOP
	}

	/**
	 * The pending count is requested as soon as a message arrives. In the alert, the positive
	 * button with push code "0" opens notifications, and with "1" or "2" opens history. Any button
	 * press refreshes the cards.
	 */
	private BroadcastReceiver mGCMMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("EXTRA_MESSAGE");
			final String pushCode = intent.getStringExtra("EXTRA_PUSH_CODE");

			InstantAlerts
					.showAlert(
							MainActivity.this,
							message,
							new String[]{
									AppData.getWord("uyarimesaji_btn_show"),
									AppData.getWord("uyarimesaji_btn_dismiss")},
							new Commons.OnDialogButtonPressedListener() {

								@Override
								public void onDialogButtonPressed(int resId) {
									if (resId == R.id.customDialogPositiveBtn) {

										if (pushCode
												.equals("0")) {
											onNotificationsFragmentFired(true);
										}

										else if (pushCode
												.equals("1") ||
												pushCode.equals("2")) {
											onHistoryFragmentFired("CARD_FIRST_OPEN_ID");
										}

									}
									onRefreshCards();
								}
							}).show();

			callPendingRequest();
		}
	};

	private ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();

	/**
	 * Resets the completed flag and shows the login prompt as not coming from the menu. After
	 * sign-in, the code 84 handling runs doTraceActions.
	 */
	BroadcastReceiver traceLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FROM_TRACE_AND_LOGIN_NEEDED)) {
				traceActionCompleted = false;
				doLoginQuest(false);
			}
		}
	};

	/**
	 * Resets the completed flag and runs the pending push action immediately, with no login
	 * prompt.
	 */
	BroadcastReceiver tracePopUpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FROM_TRACE_AND_LOGIN_NOT_NEEDED)) {
				traceActionCompleted = false;
				doTraceActions();
			}
		}
	};

	/**
	 * Requests fresh cards and immediately recomputes the balance from the cached list. The fresh
	 * list arrives later as id 37 and recomputes it again.
	 */
	BroadcastReceiver amountChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AMOUNT_CHANGED)) {
				WalletApp.tConnection.getCards(MainActivity.this, false);
				setLeftMenu();
			}
		}
	};



	/**
	 * Takes the user id from the first-login result and returns quietly if it cannot be parsed. An
	 * id below 1 falls back to the stored user; for example, "0" uses loadUser's value, and an
	 * empty stored value returns. The SDK registration is removed only when the SDK reports the
	 * user as registered.
	 */
	private void doPayAndShareUnRegister() {
		final PayAndShareFbSdk payAndShareSdk = getPayAndShareInstance();

		Long userId;

		try {
			userId = Long.valueOf(WalletApp.getAppData().firstLoginResult.VerifiedUserId);
		} catch (Exception ex) {
			return;
		}

		if (userId == null || userId < 1) {
			String userIdText = AppFunctions.loadUser();
			if (userIdText.equals("")) return;
			userId = Long.valueOf(userIdText);
		}

		final Long finalUserId = userId;
		payAndShareSdk.isRegistered(userId, new PayAndShareFbSdk.IsRegisteredListener() {
			@Override
			public void onThinking() {
			}

			@Override
			public void onComplete(Boolean isRegistered) {
				if (isRegistered) {
					payAndShareSdk.unRegister(finalUserId, null);
				}
			}
		});
	}

	/**
	 * Push data is cleared before the camera check. Without a camera only an alert appears.
	 * Without autofocus, a warning is shown first and the scanner starts when its button is
	 * pressed. Otherwise the scanner starts at once.
	 */
	private void controllerCameraRead() {
		WalletApp.getAppData().pushData = null;
		if (!THelper.isCameraAvailable()) {
			InstantAlerts.showAlert(getContext(), "Kameraya bağlanılamıyor.", new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
						@Override
						public void onDialogButtonPressed(int resId) {
						}
					}
			).show();
		} else {

			if (!THelper.haveAutoFocusCamera()) {

				Dialog dialog = InstantAlerts.showAlert(getContext(), AppData.getWord("kolaykod_lbl_autofocusUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
					@Override
					public void onDialogButtonPressed(int resId) {
						launchQr();
					}
				});

				dialog.show();

			} else {
				launchQr();
			}
		}
	}

	/**
	 * Request code 52446 is how onActivityResult recognises this scanner's result or cancellation.
	 */
	private void launchQr() {
		Intent scanIntent = new Intent(getContext(), InfoCodeActivity.class);
		scanIntent.putExtra("guideMessage", AppData.getWord("preLogin_easyPay_scanner_desc"));
		startActivityForResult(scanIntent, 52446);
	}

	/*Action Methods*/
	private void doTraceActions(){

		PushData pushData = WalletApp.getAppData().pushData ;
		if(pushData!=null
				&& pushData.PushParameters!=null
				&& !pushData.PushParameters.isEmpty()
				&& pushData.PushParameters.get("A") != null
				&& !traceActionCompleted) {

			traceActionCompleted = true;

			if (!pushData.PushParameters.get("A").toString().equals("a10")) {
				billPaymentAction = false;
			}

			if (pushData.PushParameters.get("A").toString().equals("a1")) {

				// Action a1 needs a non-empty p1 value, used as the place id. It opens place
				// detail with the list as the previous screen and the main-to-detail animation.
				if(pushData.PushParameters.get("p1")!=null &&
					!TextUtils.isEmpty(pushData.PushParameters.get("p1").toString()) ){

					String psPlaceId = pushData.PushParameters.get("p1").toString();

					HashMap<String, String> mapBundlesData = new HashMap<String, String>();

					mapBundlesData.put("BUNDLE_PSPLACE_ID", String.valueOf(psPlaceId));
					mapBundlesData.put("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT",
							"BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST");

					mapBundlesData.put("BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION",
							"BUNDLE_VALUE_REPLACE_ANIMATION_MAIN_TO_DETAIL");

					onPlaceDetailFragmentFired(mapBundlesData);
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a2")) {
				if (getTopFragment() instanceof CreditCardsListFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}

				} else {
					onCreditCardsFragmentFired(0, 0, 0, null, true);
				}

			}

			else if (pushData.PushParameters.get("A").toString().equals("a11")) {
				if (getTopFragment() instanceof RestaurantListFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}

				} else {
					onRestaurantListFragmentFired(AnimTypes.ANIM_OPEN_FROM_BOTTOM_RESTAURANTS, false);
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a3")) {
				if (getTopFragment() instanceof CreditCardsListFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}

				} else {
					onCreditCardsFragmentFired("BUNDLE_WALLET_LEFT_MENU___");
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a4")) {
				if (getTopFragment() instanceof AddVirtualCardFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}

				} else {
					onAddVirtualCardFragmentFired(2);
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a5")) {
				if (getTopFragment() instanceof SendMoneyFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}
				} else {
					onSendMoneyFragmentFired(-1);
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a6")) {
				if (getTopFragment() instanceof TopUpCepLiraFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}
				} else {
					onTopUpCepLiraFragmentFired();
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a7")) {
				if (getTopFragment() instanceof HGSFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					} else {
						// For a7, when HGS is already on top and the menu is closed, the push data
						// is dropped.
						WalletApp.getAppData().pushData = null;
					}
				} else {
					onHGSFragmentFired();
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a8")) {
				if (getTopFragment() instanceof QRFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}
				} else {
					onQrFragmentFired();
				}
			}

			else if (pushData.PushParameters.get("A").toString().equals("a9")) {
				if (getTopFragment() instanceof TopUpCepNakitFragment) {
					if (mSlidingMenu.isMenuShowing()) {
						toggleSlidingMenu();
					}
				} else {
					onTopUpCepNakitFragmentFired("s");
				}
			}
			else if (pushData.PushParameters.get("A").toString().equals("a10")) {
				billPaymentAction = true;
				startBillPayment(BillPaymentActivity.FragmentType.NEW);
			}
			else{
				WalletApp.getAppData().pushData = null;
			}
		}
	}


	/**
	 * Sets enter and exit animations for the given type; DEFAULT sets none.
	 */
	private void setAnimation(FragmentTransaction ft, AnimTypes types) {
		if (types == AnimTypes.ANIM_OPEN_FROM_BOTTOM)

			ft.setCustomAnimations(R.anim.slide_bottom_in,
					R.anim.slide_top_out);
		else if (types == AnimTypes.ANIM_OPEN_FROM_BOTTOM_RESTAURANTS){

			ft.setCustomAnimations(R.anim.slide_bottom_in_restaurants,
					R.anim.slide_top_out_restaurants);
		}


		else if (types == AnimTypes.ANIM_OPEN_FROM_TOP)
			ft.setCustomAnimations(R.anim.slidein_from_top,
					R.anim.slideout_from_bottom);
		else if (types == AnimTypes.ANIM_CLOSE_TO_TOP)
			ft.setCustomAnimations(android.R.anim.fade_in,
					R.anim.slide_bottom_out);
		else if (types == AnimTypes.ANIM_CLOSE_TO_BOTTOM)
			ft.setCustomAnimations(android.R.anim.fade_in,
					R.anim.slide_top_out);
		else if (types == AnimTypes.DEFAULT_BACK)
			ft.setCustomAnimations(
					R.anim.expedia_fragment_close_enter,
					R.anim.expedia_fragment_close_exit);
		else if (types == AnimTypes.DEFAULT_OPEN)
			ft.setCustomAnimations(R.anim.expedia_fragment_open_enter,
					R.anim.expedia_fragment_open_exit);
	}


	/**
	 * Closes the menu without animation when asked, then opens a transaction on the support
	 * fragment manager.
	 */
	private FragmentTransaction beginFragmentTransition(boolean shouldcallSlidingMenuHide) {
		if (shouldcallSlidingMenuHide)
			hideSlidingMenu(false);
		return getSupportFragmentManager().beginTransaction();
	}

	private FragmentTransaction beginFragmentTransition() {
		return beginFragmentTransition(true);
	}

	private void endFragmentTransition(FragmentTransaction ft,
									   Fragment baseFragment) {

		endFragmentTransition(ft, baseFragment, false, true, false);
	}

	private void endFragmentTransition(FragmentTransaction ft,
									   Fragment baseFragment, boolean useDefaultAnimation) {

		endFragmentTransition(ft, baseFragment, false, useDefaultAnimation, false);
	}

	/**
	 * On API 11 and up, an empty frame turns the default animation off and fades instead.
	 * Otherwise the default gives the open pair, or the reversed pair when going back, with
	 * matching pop animations. Every caller passes addToBackStack false. commitAllowingStateLoss
	 * avoids an exception when committing after state is saved, at the cost of that transaction's
	 * state. The keyboard is hidden after each swap.
	 */
	private void endFragmentTransition(FragmentTransaction ft,
									   Fragment baseFragment, boolean addToBackStack, boolean useDefaultAnimation,boolean isGoingBack) {
		if (Build.VERSION.SDK_INT >= 11) {

			Fragment frTop = getTopFragment();
			useDefaultAnimation = frTop == null ? false
					: useDefaultAnimation;
			if (useDefaultAnimation) {

				if(!isGoingBack){
					ft.setCustomAnimations(R.anim.expedia_fragment_open_enter,
							R.anim.expedia_fragment_open_exit,R.anim.expedia_fragment_close_enter,
							R.anim.expedia_fragment_close_exit);
				} else{
					ft.setCustomAnimations(R.anim.expedia_fragment_close_enter,
							R.anim.expedia_fragment_close_exit,
							R.anim.expedia_fragment_open_enter,R.anim.expedia_fragment_open_exit);

				}

			}
			if (frTop == null) {
				ft.setCustomAnimations(R.anim.fade_in,
						R.anim.fade_out);

			}
		}
		ft.replace(R.id.frame_main, baseFragment, null);
		if (addToBackStack){
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
		KeyBoardUtils.hide(this);
	}

	/**
	 * Returns null while the frame is empty; callers such as onBackPressed and onActivityResult
	 * rely on the fragment being an AbstractFragment.
	 */
	private AbstractFragment getTopFragment() {
		return (AbstractFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frame_main);
	}
}
