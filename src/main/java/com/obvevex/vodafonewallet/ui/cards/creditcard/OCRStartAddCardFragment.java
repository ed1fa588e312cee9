/*
 * Loads a card-adding URL in a WebView, watches page URLs for the 3D-secure result marker, and
 * then asks the backend through WalletApp.tConnection to finish adding the card, with the answer
 * arriving in onResponseReceived. The answer's resultOfPayment decides the next step: show a
 * message and go back, stay quiet, retry after ten seconds, or show a success dialog that stores
 * the card through mHelperOCR and navigates on. While resumed, the fragment turns off
 * MainActivity's slide menu and menu button, and turns them back on when paused. Back and
 * after-success navigation depend on previousFragment, which is read from the arguments.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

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

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseOCRFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.QRFragment;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.resp.EndAddCreditCardResp;

import java.util.ArrayList;

public class OCRStartAddCardFragment extends BaseOCRFragment {

	/**
	 * Matched with String.contains against page URLs in the WebView client, so any URL holding
	 * this text counts as the 3D-secure result page.
	 */
	public static final String SUCCESS_3D_SECURE = "ThreeDResult.aspx?oid";
	public static final String ABORT_3D_SECURE = "pareq;jsessionid=";

	/**
	 * The key starts with a space, and getArgumentsFromBundle reads it with the same literal, so
	 * both strings must change together.
	 */
	private static final String BUNDLE_START_ADD_CARD_URL = " BUNDLE_START_ADD_CARD_URL";
	private static final String BUNDLE_CALLED_FROM = "BUNDLE_CALLED_FROM";
	private static final String BUNDLE_PREVIOUS_FRAGMENT = "BUNDLE_PREVIOUS_FRAGMENT";

	private CustomInfoDialog infoDialog;
	private WebView vw;
	/**
	 * Delay before asking again when a response reports resultOfPayment 2: 1000 * 10 ms = 10 s.
	 */
	private static final long TIME_RESEND_END_CREDIT_CARD = 1000 * 10;
	/**
	 * Holds the delayed retry posted in rpEndAddCreditCard, and onDestroy clears it.
	 */
	private final Handler resendHandler = new Handler();
	/**
	 * Packs the start URL and the tag of the opening fragment into the arguments; previousFragment
	 * later chooses the back route and the route after success.
	 */
	public static OCRStartAddCardFragment newInstance(String url, String previousFragment) {
		Bundle b = new Bundle();
		b.putString(BUNDLE_START_ADD_CARD_URL, url);
		b.putString(BUNDLE_PREVIOUS_FRAGMENT, previousFragment);
		OCRStartAddCardFragment f = new OCRStartAddCardFragment();
		f.setArguments(b);
		return f;
	}

	// arguments
	/**
	 * Kartin eklenme islemini baslatan url
	 */
	private String mURL;
	/**
	 * bu fragment hangi fragmentten backstack a push edildi
	 */
	public String previousFragment;

	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		L.i("NAVIGATION", OCRStartAddCardFragment.class.getSimpleName() + " previousFragment : " + previousFragment);
		getArgumentsFromBundle();
		// mainActivity stays null under any other host activity, and onPause and onResume then
		// leave the menus alone.
		if (getSherlockActivity() instanceof MainActivity)
			mainActivity = (MainActivity) getSherlockActivity();
		return fragmentContent;
	}

	private void getArgumentsFromBundle() {
		Bundle args = getArguments();
		// Depends on the arguments set by newInstance. A missing URL becomes the empty string, so
		// loadUrl never receives null.
		mURL = args.getString(" BUNDLE_START_ADD_CARD_URL") != null ? args.getString(" BUNDLE_START_ADD_CARD_URL") : "";
		previousFragment = args.getString(BUNDLE_PREVIOUS_FRAGMENT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: setUI must find the WebView before setWBSettings configures it and
		// startLoadWebView loads it, otherwise vw is null.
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
		// The client is installed before the first load so that every page, the first included,
		// passes through its callbacks.
		vw.setWebViewClient(new mWebViewClient());
		vw.clearCache(true);
	}

	private void startLoadWebView() {
		vw.loadUrl(mURL);
	}

	private void setUI() {
		vw = (WebView) findViewById(R.id.ocrStartAddCardWV);
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_ocr_start_add_card;
	}

	@Override
	public void onPause() {
		// This pairs with onResume: the slide menu and menu button are off only while this page is
		// in front of MainActivity.
		if (mainActivity != null) {
			mainActivity.getSlideMenu().setSlidingEnabled(true);
			mainActivity.enableMenuButton();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mainActivity != null) {
			mainActivity.getSlideMenu().setSlidingEnabled(false);
			mainActivity.disableMenuButton();
		}
	}

	@Override
	public void onDestroy() {
		// A repeat still waiting would ask again for a screen that has been left.
		resendHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		if (getSherlockActivity() instanceof MainActivity) {
			MainActivity mainActivity = ((MainActivity) getSherlockActivity());
			// Reopens card validation with the card details kept in AppData, so that screen gets
			// its fields back.
			if ("BUNDLE_OCR_CARD_VALIDATION_FRAGMENT".equals(previousFragment)) {
				AppData appData = WalletApp.getAppData();
				mainActivity.onOcrCardValidationFired(appData.cardName, appData.cardNumber, appData.cardSkt, appData.cardCvv, previousFragment);
			} else if ("FRAGMENT_CREDIT_CARD_LIST___".equals(previousFragment)) {
				mainActivity.onCreditCardsFragmentFired(null);
			} else {
				// Any other value, null included, leads to the home screen.
				mainActivity.onHomeFragmentFired(true);
			}
		} else {
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		}
		return false;
	}

	@Override
	public String gaScreenName() {
		return null;
	}

	public class mWebViewClient extends WebViewClient {

		private boolean redirect;
		private boolean loadingFinished;

		/**
		 * Every navigation is loaded into the same WebView, and returning true keeps it there. A
		 * navigation that starts before the previous page finished is marked as a redirect.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			if (!loadingFinished) {
				redirect = true;
			}
			loadingFinished = false;
			view.loadUrl(urlNewString);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			loadingFinished = false;
			// show loading while the 3D secure result page loads
			if (url.contains(SUCCESS_3D_SECURE)) {
				showLoadingBar();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Example: a URL with the marker finishes while redirect is true. The first check is
			// skipped and redirect is cleared, so isFindded stays false. The second check then
			// fires successPaymentFired once, so the result page reaches the backend whether or
			// not it counted as fully loaded.
			boolean isFindded = false;
			if (!redirect) {
				loadingFinished = true;
			}
			if (loadingFinished && !redirect) {
				if (url.contains(SUCCESS_3D_SECURE)) {
					isFindded = true;
					successPaymentFired();
				}
			} else {
				redirect = false;
			}
			if (!isFindded) {
				L.i("not findded");
				if (url.contains(SUCCESS_3D_SECURE)) {
					successPaymentFired();
				}
			}

			L.i(url);
		}
	}

	/**
	 * The request passes this fragment as receiver, and its answer is handled under code 69 in
	 * onResponseReceived, where it is cast to EndAddCreditCardResp.
	 */
	public void successPaymentFired() {
		srEndAddCreditCard();
	}

	private void srEndAddCreditCard() {
		WalletApp.tConnection.EndAddCreditCardResp(this);
	}

	private void showLoadingBar() {
		// Falls back to fixed text when the word lookup gives null or an empty string.
		String msg = AppData.getWord("ocr_waiting_response_bank");
		if (TextUtils.isEmpty(msg)) {
			msg = "Bankan\u0131zdan cevap bekleniyor...";
		}
		progressDialog = InstantAlerts.showLoadingOnTop(getContext(), msg);
		// Not cancelable, so the wait stays on screen until a response handler hides it.
		progressDialog.setCancelable(false);
	}

	private Dialog progressDialog;

	private void hideLoadingBar() {

		try {
			// If showLoadingBar never ran, progressDialog is null here and the exception is
			// swallowed, so the call does nothing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {

		}
	}

	private static final String CODE_CARD_ALREADY_ADDED = "142";

	@Override
	public void onResponseReceived(int code, Object objResp) {
		// Only code 69 is acted on, and every other code is ignored.
		switch (code) {
			case 69:
				rpEndAddCreditCard((EndAddCreditCardResp) objResp);
				break;
		}
	}

	private void rpEndAddCreditCard(final EndAddCreditCardResp objResp) {
		// resultOfPayment 0 shows resultMessage and then goes back. 1 only hides the bar, 2
		// retries after a delay, 3 covers the already-added and success cases, and any other value
		// hides the bar.
		switch (objResp.resultOfPayment) {
			case 0:
				hideLoadingBar();
				InstantAlerts.showAlert(getSherlockActivity(), objResp.resultMessage, new String[] { getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
					public void onDialogButtonPressed(int index) {
						onBackPressed();
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onBackPressed();
					}
				}).show();
				break;
			case 1:
				hideLoadingBar();
				break;
			case 2:
				// The bar stays up through the 10 s wait and is hidden just before resending, so
				// later polls run without it. Each further 2 posts another retry, until some other
				// result arrives or onDestroy clears the handler.
				resendHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideLoadingBar();
						srEndAddCreditCard();
					}
				}, TIME_RESEND_END_CREDIT_CARD);
				break;
			case 3:
				// Same alert-then-back flow as case 0, but showing objResp.message.
				if (CODE_CARD_ALREADY_ADDED.equals(objResp.code)) {
					InstantAlerts.showAlert(getSherlockActivity(), objResp.message, new String[] { getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
						public void onDialogButtonPressed(int index) {
							onBackPressed();
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onBackPressed();
						}
					}).show();
					hideLoadingBar();
				} else {
					// Have Credit Card
					TraceUtils.addTag(getString(R.string.trace_key_have_cradit_card));

					AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_registration));
					Adjust.trackEvent(adjEvent);

					infoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("cepnakit_lbl_basariliSonucBaslik"), objResp.message,
							new String[] { AppData.getWord("cepnakit_btn_basariliSonucButon") }, new Commons.OnCustomInfoDialogButtonClickListener() {
								@Override
								public void onCustomInfoDialogButtonClick(int buttonId) {

									OtherCardsDynamic otherCardOnProcess = mHelperOCR.getOtherCardOnProcess();
									
									boolean isCreditCardActive;
									int cardID;

									// A numeric cardId, e.g. "12345", sends the card to
									// mHelperOCR.onCompleted with 12345. A non-numeric one, e.g.
									// "", throws. The id then comes from the card in process, and
									// only the CVV and name of the matching stored card are
									// updated.
									try {
										cardID = Integer.parseInt(objResp.cardId);
										isCreditCardActive = false;
									} catch (Exception ex) {
										isCreditCardActive = true;
										// cardId is not numeric
										cardID = otherCardOnProcess.cardId;
									}
									if (isCreditCardActive) {
										ArrayList<OtherCardsDynamic> listOtherCard = WalletApp.getAppData().dynamicCards;
										// When no stored card has cardID, nothing is changed or
										// saved.
										for (int i = 0; i < listOtherCard.size(); i++) {
											OtherCardsDynamic card = listOtherCard.get(i);
											if (card.cardId == cardID) {
												WalletApp.getAppData().dynamicCards.get(i).cardCVV = objResp.encryptedCvv;
												WalletApp.getAppData().dynamicCards.get(i).cardName = otherCardOnProcess.cardName;
												AppFunctions.saveOtherCardDynamicList();
												break;
											}
										}
									} else {
										// This parse cannot throw, because the same string parsed
										// in the try above. Card number and SKT are passed empty.
										mHelperOCR.onCompleted(getSherlockActivity(), otherCardOnProcess.cardName, objResp.encryptedCvv, otherCardOnProcess.cardImageType, Integer.parseInt(objResp.cardId), "", "",
												false);
									}

									infoDialog.dismiss();
									
									// Once the card is stored, QR-origin flows resume the QR
									// screen. Others open the credit card list, or pop the back
									// stack outside MainActivity.
									if (QRFragment.isQrFragment(previousFragment)) {
										((MainActivity) getSherlockActivity()).onQrFragmentResumeFired();
									} else {
										if (getSherlockActivity() instanceof MainActivity) {
											((MainActivity) getSherlockActivity()).onCreditCardsFragmentFired(null);
										} else {
											getSherlockActivity().getSupportFragmentManager().popBackStack();
										}
									}
									
								}
							});
					// The spinner is dismissed before the dialog appears so it does not cover it.
					hideLoadingBar();
					infoDialog.show();
				}
				break;
			default:
				hideLoadingBar();
				break;
		}
	}

}
