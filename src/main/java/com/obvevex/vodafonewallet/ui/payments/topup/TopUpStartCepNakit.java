/*
 * Hosts a 3D Secure top-up page in a WebView and asks the server for the payment result once the
 * page's URL contains SUCCESS_3D_SECURE. newInstance puts the start URL and the previous screen
 * name in the arguments; onCreateView reads them, and onActivityCreated finds the WebView, sets it
 * up and loads the URL. The inner WebViewClient shows a blocking progress dialog when the success
 * page starts and calls srEndThreeD when it finishes. The reply arrives in onResponseReceived
 * under service code 186 and is handled by its resultOfPayment. While the fragment is resumed, the
 * sliding menu and the menu button are disabled.
 */
package com.obvevex.vodafonewallet.ui.payments.topup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.QRFragment;
import com.obvevex.vodafonewallet.wclasses.resp.EndTopUpWithThreeDResp;

public class TopUpStartCepNakit extends BaseFragment{

	private static final String BUNDLE_PREVIOUS_FRAGMENT = "BUNDLE_PREVIOUS_FRAGMENT";
	private static final String BUNDLE_START_TOP_UP_WITH_THREE_D = "BUNDLE_START_TOP_UP_WITH_THREE_D";
	/**
	 * Substring checked against URLs in both onPageStarted and onPageFinished; a URL that contains
	 * it is treated as the bank's return page.
	 */
	public static final String SUCCESS_3D_SECURE = "ThreeDResult.aspx?oid";

	private Dialog progressDialog;
	private MainActivity mainActivity;

	private CustomInfoDialog infoDialog;

	// Model Data
	private String previousFragment;
	private String mURL;

	/** WebView */
	private WebView vw;
	/**
	 * Delay in milliseconds before the result request is sent again when resultOfPayment is 183.
	 */
	private static final long TIME_RESEND_END_CREDIT_CARD = 1000;

	
	
	/**
	 * The arguments are the only way the URL and the previous screen reach the fragment;
	 * getArgumentsFromBundle reads them back when the view is created.
	 */
	public static TopUpStartCepNakit newInstance(String url, String previousFragment) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_START_TOP_UP_WITH_THREE_D, url);
		bundle.putString(BUNDLE_PREVIOUS_FRAGMENT, previousFragment);
		TopUpStartCepNakit topUpCepNakitFragment = new TopUpStartCepNakit();
		topUpCepNakitFragment.setArguments(bundle);

		return topUpCepNakitFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		L.i("NAVIGATION", TopUpStartCepNakit.class.getSimpleName() + " previousFragment : " + previousFragment);
		
		// Must run before onActivityCreated, because startLoadWebView uses mURL and the back and
		// success routing use previousFragment.
		getArgumentsFromBundle();
		mainActivity = (MainActivity) getSherlockActivity();
		
		return fragmentContent;
	}

	private void getArgumentsFromBundle() {
		Bundle args = getArguments(); 
		// A missing URL becomes an empty string, so loadUrl never receives null.
		mURL = args.getString(BUNDLE_START_TOP_UP_WITH_THREE_D) != null ? args.getString(BUNDLE_START_TOP_UP_WITH_THREE_D) : "";
		previousFragment = args.getString(BUNDLE_PREVIOUS_FRAGMENT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: setUI assigns vw, and both setWBSettings and startLoadWebView dereference
		// it.
		setUI();
		setWBSettings();
		startLoadWebView();
		

	}

	private void setWBSettings() {
		vw.getSettings().setUseWideViewPort(false);
		vw.getSettings().setJavaScriptEnabled(true);

		vw.getSettings().setBuiltInZoomControls(true);
		vw.getSettings().setLoadsImagesAutomatically(true);
		vw.setHorizontalScrollBarEnabled(true);
		vw.setPadding(0, 0, 0, 0);
		vw.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		vw.setInitialScale(100);
		// The custom client keeps every navigation inside this WebView, where the success URL can
		// be detected.
		vw.setWebViewClient(new mWebViewClient());
		// Passing true also removes cached disk files, so the start page is fetched again.
		vw.clearCache(true);
	}

	private void setUI() {
		
		vw = (WebView) findViewById(R.id.ocrStartAddCardWV);

	}


	private void startLoadWebView() {
		vw.loadUrl(mURL);
	}


	@Override
	public int getLayoutID() {
		return R.layout.fragment_ocr_start_add_card;
	}

	@Override
	public void onPause() {

		// Turns back on the sliding menu and menu button that onResume disabled, so leaving this
		// screen restores normal navigation.
		mainActivity.getSlideMenu().setSlidingEnabled(true);
		mainActivity.enableMenuButton();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The side menu and menu button stay disabled while the payment page is visible.
		mainActivity.getSlideMenu().setSlidingEnabled(false);
		mainActivity.disableMenuButton();

	}

	@Override
	public boolean onBackPressed() {
		
		// Inside MainActivity the activity is asked to show a screen, chosen by comparing
		// previousFragment with a fixed literal; otherwise the fragment back stack is popped.
		if (getSherlockActivity() instanceof MainActivity) {

			MainActivity mainActivity = (MainActivity) getSherlockActivity();
			if ( " BUNDLE_START_TOP_UP_WITH_THREE_D".equals(previousFragment)) {
				mainActivity.onTopUpCepNakitFragmentFired(previousFragment);
			} else {
				mainActivity.onHomeFragmentFired(true);
			}
	
		}else {
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		}
		
		return false;
	}

	@Override
	public String gaScreenName() {
		return null;
	}


	public class mWebViewClient extends WebViewClient {

		/**
		 * loadingFinished and redirect together tell a completed page load apart from one that a
		 * redirect interrupted.
		 */
		private boolean loadingFinished;
		private boolean redirect;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

			// A navigation that arrives before the current page has finished marks a redirect, so
			// the next onPageFinished is not treated as final.
			if (!loadingFinished) {
				redirect = true;
			}

			loadingFinished = false;
			// Loading the URL here and returning true keeps the navigation in this WebView instead
			// of handing it elsewhere.
			view.loadUrl(urlNewString);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			loadingFinished = false;

			// The dialog appears as soon as the success page starts loading, so it covers the wait
			// for the server result.
			if (url.contains(SUCCESS_3D_SECURE)) {
				showLoadingBar();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			boolean isFindded = false;
			if (!redirect) {
				loadingFinished = true;
			}

			// Example: page A finishes with no redirect, so loadingFinished is true and the URL is
			// checked. If shouldOverrideUrlLoading ran while A was loading, redirect is true, so
			// this finish is skipped and redirect is reset for the next one.
			if (loadingFinished && !redirect) {
				if (url.contains(SUCCESS_3D_SECURE)) {
					successPaymentFired();
					isFindded = true;
				}
			} else {
				redirect = false;
			}
			
			// When the guarded check did not send the request, the URL is tested again without it,
			// so a success URL that finishes during a redirect still sends the result request.
			if(!isFindded){
				L.i("not findded");
				if (url.contains(SUCCESS_3D_SECURE)) {
					successPaymentFired();
				}
			}


			L.i(url);
		}

	}

	public void successPaymentFired() {
		srEndThreeD();
	}

	/**
	 * The fragment is passed to the connection; the reply is handled in onResponseReceived under
	 * code 186.
	 */
	private void srEndThreeD() {
		WalletApp.tConnection.EndTopUpWithThreeDResp(this);
	}

	private void showLoadingBar() {
		
		String msg = AppData.getWord("ocr_waiting_response_bank");
		// Falls back to a fixed literal when the localized word is missing or empty.
		if (TextUtils.isEmpty(msg)) {
			msg = "Bankanızdan cevap bekleniyor...";
		}
		
		progressDialog = InstantAlerts.showLoadingOnTop(getContext(), msg);
		// Not cancelable, so it stays up until hideLoadingBar dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		
	}

	private void hideLoadingBar() {
		// Exceptions are swallowed, including a null progressDialog when none was shown, so the
		// response handlers can call this in every case.
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	
	// ##########################################
	// RESPONSE
	// ##########################################
	@Override
	public void onResponseReceived(int serviceCall, final Object objResp) {

		// Only service code 186 is handled; replies to other calls are ignored.
		switch (serviceCall) {
		case 186: {
			rpEndTopUpWithThreeD((EndTopUpWithThreeDResp) objResp);
			break;
		}


		}

	}
	
	private void rpEndTopUpWithThreeD(EndTopUpWithThreeDResp objResp) {

		switch (objResp.resultOfPayment) {

		// The success dialog's button goes to the QR screen when previousFragment is a QR
		// fragment, otherwise to credit cards, or pops the back stack outside MainActivity.
		case 180: {
			
			// Başarılı ekranını göster. Ancak sonuç mesajı olacak onu göster.
			infoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("cepnakit_lbl_basariliSonucBaslik"),
					objResp.resultMessage, new String[] { 
					AppData.getWord("cepnakit_btn_basariliSonucButon") },
					new Commons.OnCustomInfoDialogButtonClickListener() {

				@Override
				public void onCustomInfoDialogButtonClick(int buttonResourceId) {
					infoDialog.dismiss();
					
					if(QRFragment.isQrFragment(previousFragment)){
						((MainActivity) TopUpStartCepNakit.this.getSherlockActivity()).onQrFragmentResumeFired();
					} else if (getSherlockActivity() instanceof MainActivity){
						((MainActivity) TopUpStartCepNakit.this.getSherlockActivity()).onCreditCardsFragmentFired(null);
					} else {
						getSherlockActivity().getSupportFragmentManager().popBackStack();
					}
					
				}
			});

			// The loading dialog is closed just before the success dialog appears.
			hideLoadingBar();
			infoDialog.show();

			break;
		}

		// Only closes the loading dialog; no message is shown.
		case 181: {
			hideLoadingBar();
			break;
		}

		case 182: {
			hideLoadingBar();
			// Both pressing OK and cancelling the alert run onBackPressed, which leaves this
			// screen.
			InstantAlerts.showAlert(getSherlockActivity(), objResp.resultMessage, new String[] { getWord("uyarimesaji_btn_Ok") },
					new Commons.OnDialogButtonPressedListener() {
						@Override
						public void onDialogButtonPressed(int buttonId) {
							onBackPressed();
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onBackPressed();
						}
					}).show();
			break;
		}
		// Each retry waits TIME_RESEND_END_CREDIT_CARD (1000 ms), closes the loading dialog and
		// sends the request again. This repeats for as long as the server keeps answering 183.
		case 183: {
			// Ask again for the result after a short delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoadingBar();
					srEndThreeD();
				}
			}, TIME_RESEND_END_CREDIT_CARD);

			break;
		}
		// Any other result closes the loading dialog and shows the server message with one OK
		// button that runs onBackPressed.
		default: {
			hideLoadingBar();
			InstantAlerts.showAlert(getSherlockActivity(), objResp.resultMessage, new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
					new Commons.OnDialogButtonPressedListener() {
						@Override
						public void onDialogButtonPressed(int buttonId) {
							onBackPressed();
						}
					}).show();
		}

		}

		
	}

	
	
	

}
