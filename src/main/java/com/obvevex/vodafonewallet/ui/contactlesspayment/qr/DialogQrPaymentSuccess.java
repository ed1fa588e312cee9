/*
 * Shows a payment-success message and a five-star merchant rating. The share control sends the
 * rating to the server as request 81, and the dialog closes when that response arrives. init must
 * be called after construction and before show, because it stores the message, SDK and place id
 * and builds the UI from THelperQr's current check QR response. Session and error callbacks are
 * forwarded to the main activity. The Facebook helpers first check registration, then either open
 * a register dialog or share with the place id, and each outcome closes this dialog.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrevia.payandshare.fb.PayAndShareFbSdk;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.prelogin.DialogFacebookRegister;
import com.obvevex.vodafonewallet.wclasses.requests.PSSetScoreReq;

public class DialogQrPaymentSuccess  extends Dialog implements View.OnClickListener, Commons.OnResponseReceiveListener {
	private final MainActivity mWalletHome;
	
	private PayAndShareFbSdk mPayAndShareSdk;
	
	private String mShareText;
	
	private String mMsg;
	
	private RatingBar mRatingBar;
	
	private String mPlaceId;
	
	private String mMerchantName;
	
	public DialogQrPaymentSuccess(MainActivity homeActivity) {
		super(homeActivity, R.style.customDialogTheme);
		mWalletHome = homeActivity;	
		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_payment_success);  
    }
	
	public void init(String msg, String placeId, PayAndShareFbSdk payAndShareSdk, boolean simpleDialog) {
		mPayAndShareSdk = payAndShareSdk;
		// A simple dialog hides the rating area and its separator; the share text is the same word
		// in both branches.
		if(simpleDialog) {
			findViewById(R.id.ll_qr_fragment_rating).setVisibility(View.GONE);
			findViewById(R.id.iv_qr_payment_success_separator).setVisibility(View.GONE);
			mShareText = AppData.getWord("preLogin_easyPay_give_star");
		} else {
			mShareText = AppData.getWord("preLogin_easyPay_give_star");
		}

		mMsg = msg;
		
		// This is read before setUI because the vote text uses it. It requires THelperQr to hold a
		// check QR value with a non-null response.
		mMerchantName = THelperQr.getCheckQrValue().checkQrValueResp.merchantName;
		
		setUI();
		
		mPlaceId = placeId;
		
	}
	
	private void setUI() {
		DisplayMetrics metrics = WalletApp.getMetrics(mWalletHome);
		// The dialog is 200 pixels narrower than the screen; for example, a 1080-pixel-wide screen
		// gives 880.
		findViewById(R.id.mainLayout).setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels - 200, LayoutParams.WRAP_CONTENT));
		mRatingBar = (RatingBar)findViewById(R.id.popupQrRateRB);
		mRatingBar.setNumStars(5);
		// The rating starts at 3 of 5 stars and stays editable by the user.
		mRatingBar.setRating(3);
		mRatingBar.setEnabled(true);
		TextView tvDesc = (TextView)findViewById(R.id.tv_qr_payment_success_desc);
		tvDesc.setText(mMsg);
		TextView tvOk = (TextView)findViewById(R.id.tv_qr_payment_success_cancel);
		TextView tvShare = (TextView)findViewById(R.id.tv_qr_payment_success_share);
		TextView tvVoteDesc = (TextView)findViewById(R.id.tv_qr_payment_success_vote);
		tvShare.setText(mShareText);
		tvOk.setText(AppData.getWord("uyarimesaji_btn_Ok"));
		// Only when appLanguage equals "0" (case ignored) does the merchant name come before the
		// localized phrase; otherwise it follows the phrase.
		if(WalletApp.getAppData().appLanguage.equalsIgnoreCase("0")) {
			tvVoteDesc.setText(mMerchantName + " " + AppData.getWord("easyPay_give_star"));
		} else {
			tvVoteDesc.setText(AppData.getWord("easyPay_give_star") + " " + mMerchantName);
		}
		
		
		tvOk.setOnClickListener(this);
		findViewById(R.id.v_qr_payment_success_share).setOnClickListener(this);
	}
	
	private void destroyDialog() {
		try {
	        // The dialog is closed only while it is showing, and any exception is logged instead
	        // of propagated.
	        if(isShowing()) {
	        	cancel();
	        	dismiss();
	        }
		} catch (Exception e) {
			L.ex(e);
		}
    }

	@Override
	public void onClick(View v) {
		// Only the share view and the OK text are given this listener in setUI.
		switch (v.getId()) {
		case R.id.v_qr_payment_success_share:
			doShare();
			break;
		case R.id.tv_qr_payment_success_cancel:
			cancel();
			break;
		default:
			break;
		}
	}
	
	private void doShare() {
    	PSSetScoreReq normalReq = new PSSetScoreReq();
    	normalReq.LanguageCode = WalletApp.getAppData().appLanguage;
    	// The cast truncates a half-star rating, so 3.5 becomes 3.
    	normalReq.Score = (int)mRatingBar.getRating();
    	// mPlaceId must be a decimal integer string; null or other text throws
    	// NumberFormatException here.
    	normalReq.PlaceId = Integer.parseInt(mPlaceId);   	
    	TraceUtils.addTag(getContext().getString(R.string.trace_key_voted_restaurant));
		// 81 is the request identifier that onResponseReceived matches to close the dialog.
		WalletApp.tConnection.genericTask(normalReq, 81, this); 
    }
	
	@SuppressWarnings("unused")
	private void doShareFacebook() {
		Long userId = AppFunctions.getUserId();
		
		// Nothing happens when no user id is available.
		if(userId != null) {
			mPayAndShareSdk.isRegistered(userId, new PayAndShareFbSdk.IsRegisteredListener() {						
				@Override
				public void onThinking() {
					
				}
				
				@Override
				public void onComplete(Boolean isRegistered) {
					if (!isRegistered) {// Not registered
						doShareNotRegistered();
					} else {// Registered
						try {
							doSharedWithRegisteredUser();
						} catch(Exception ex) {
							InstantAlerts.showToast(mWalletHome, AppData.getWord("geneluyari_lbl_aciklama")).show();
							L.ex(ex);
						}
						
					}				
				}
			});
		}
	}
	
	private void doSharedWithRegisteredUser() {
		// This dialog is closed before the second registration check starts.
		destroyDialog();
		final Long userId = AppFunctions.getUserId();
		if (userId != null) {
			final PayAndShareFbSdk payAndShareSdk = mPayAndShareSdk;
			final Long userIdf = userId;
			payAndShareSdk.isRegistered(userId, new PayAndShareFbSdk.IsRegisteredListener() {
				@Override
				public void onThinking() {
				}

				@Override
				public void onComplete(Boolean isRegistered) {
					if (isRegistered) {
						Long plcId = Long.parseLong(mPlaceId);
						payAndShareSdk.shareWithPlaceID(userIdf,
								plcId, new PayAndShareFbSdk.OnPublishListener() {
							@Override
							public void onThinking() {
							    
							}
							
							@Override
							public void onFail(String reason) {
								destroyDialog();
								DialogFacebookRegister dialog = new DialogFacebookRegister(mWalletHome);
								dialog.init(mPlaceId, payAndShareSdk);
								dialog.show();							
							}
							
							@Override
							public void onException(Throwable error) {
								destroyDialog();
								InstantAlerts.showAlertWithImage(mWalletHome, false, AppData.getWord("preLogin_fb_sharing_failed"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
									
									@Override
									public void onDialogButtonPressed(int aResourceId) {
										
									}
								}).show();										
							}
							
							@Override
							public void onComplete(String response) {
								destroyDialog();
								TraceUtils.addTag(getContext().getString(R.string.trace_key_facebook_share_after_pay));
								InstantAlerts.showAlertWithImage(mWalletHome, true, AppData.getWord("preLogin_fb_sharing_success"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
									
									@Override
									public void onDialogButtonPressed(int aResourceId) {
										
									}
								}).show();										
							}
						});
					}
				}
			});
		}
	}
	
	private void doShareNotRegistered() {
		DialogFacebookRegister dialog = new DialogFacebookRegister(mWalletHome);
		dialog.init(mPlaceId, mPayAndShareSdk);
		dialog.show();
		// After the register dialog is dismissed, the app returns to the home fragment.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
			@Override
			public void onDismiss(DialogInterface dialog) {
				mWalletHome.onHomeFragmentFired(true);
			}
		});
		dismiss();
	}

	@Override
	public void onResponseReceived(int requestIdentifier, Object responseMessage) {
		switch (requestIdentifier) {
	        // Any response to request 81 closes the dialog; its content is not inspected.
	        case 81:
	        	destroyDialog();
	            break;
	        default:
	        	break;
        
		}
		
	}

	@Override
	public void onSessionExpired(int requestIdentifier, String sessionStatus) {
		mWalletHome.onSessionExpired(requestIdentifier, sessionStatus);
		
	}

	@Override
	public void onErrorRecieved(int requestIdentifier, boolean isNetworkProblem) {
		mWalletHome.onErrorRecieved(requestIdentifier, isNetworkProblem);
		
	}
}
