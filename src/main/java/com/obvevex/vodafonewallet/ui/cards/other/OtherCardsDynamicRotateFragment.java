/*
 * Shows one saved card as a 3D-rotatable image built from its stored front and back captures, with
 * name, number, expiry and CVV texts laid over it. The factory stores the card and the list
 * position in fields, and onCreateView loads both images with MediaHelper's key, rounds them and
 * wires up the image view. onActivityCreated then fills the texts through setUI and, for credit
 * cards, sends a detail request whose answer arrives in onResponseReceived, which refreshes the
 * texts and animates them in. Back press animates the texts out and spins the image back to rest
 * through the static handler and runnable pair. After one second it hands control back to the main
 * activity.
 */
package com.obvevex.vodafonewallet.ui.cards.other;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorSet;
import com.slidingmenu.lib.SlidingMenu;
import com.obvevex.util.L;
import com.obvevex.util.MediaHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.GetCCDetailReq;
import com.obvevex.vodafonewallet.wclasses.resp.GetCCDetailResp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OtherCardsDynamicRotateFragment extends BaseFragment {

	private SlidingMenu mSlidingMenu;
	private OtherCardsDynamic otherCardDynamic;
	/**
	 * List index, top offset and first visible position are never read here except on back press,
	 * when they are passed on so the dynamic card list can restore its scroll state.
	 */
	private int indexAtTheListView;
	private int top;
	private int firstVisPos;
	
	/*Set when back btn is pressed and cleared once the delayed fragment switch has run.*/
	private boolean mBackBtnLocked = false;
	
	/*Constants for animation ending.*/
	private static final int velocityRunnableForEndingAnimation = 4;
	/**
	 * Shared with the static runnable, which reposts itself on it; a new handler replaces it on
	 * every back press.
	 */
	private static Handler handlerForEndingAnimation = null;
	/**
	 * Replaced in every onCreateView, so it always targets the most recently inflated image view.
	 */
	private static AnimationEndingRunnable animationEndingRunnable = null;
	/**
	 * Value of getCardImageType() that marks a credit card; it decides both whether details are
	 * requested and which list fragment back returns to.
	 */
	private static final int CREDIT_CARD_TYPE = 0;
	
	/**
	 * State goes straight into fields rather than an arguments Bundle, so the fragment must be
	 * built through this factory before it is attached.
	 */
	public static OtherCardsDynamicRotateFragment newInstance(SlidingMenu slidingMenu, int index, int top, int firstVisPos, OtherCardsDynamic otherCardsDynamic){
		OtherCardsDynamicRotateFragment f = new OtherCardsDynamicRotateFragment();

		f.mSlidingMenu = slidingMenu;
		f.indexAtTheListView = index;
		f.top = top;
		f.firstVisPos = firstVisPos;
		f.otherCardDynamic = otherCardsDynamic;

		return f;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		/* Inflate current view. */
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Density scales the corner radius given by coeffRoundCorners, so the rounding looks the
		// same on every screen.
		float de = getResources().getDisplayMetrics().density;

		Bitmap frontSide = null;
		Bitmap backSide = null;

		int coeffRoundCorners = 4;
		
		/*Get front side photo to be displayed as rotated.*/
		Bitmap b;
		String key = MediaHelper.KEY_ENCRYPTION;
		// Any failure while reading or decoding a file is only logged; that side then stays null
		// and is still passed to the rounding call.
		try
		{
			if (otherCardDynamic.frontCapturePath != null
					&& otherCardDynamic.frontCapturePath.length() > 0)
			{
				b = MediaHelper.getBitmapByteArr(
						new File(otherCardDynamic.frontCapturePath), key);
				frontSide = b;
			}
			if (otherCardDynamic.backCapturePath != null
					&& otherCardDynamic.backCapturePath.length() > 0)
			{
				b = MediaHelper.getBitmapByteArr(
						new File(otherCardDynamic.backCapturePath), key);
				backSide = b;
			}
		}
		catch (Exception e1)
		{
			L.ex(e1);
		}
		
		ImageViewRotate3D image = (ImageViewRotate3D)findViewById(R.id.picture); 
		image.setCardImageType(otherCardDynamic.cardImageType);
		image.frontBitmapRounded = MediaHelper.getRoundedCornerBitmap(de, frontSide, coeffRoundCorners, false);
		image.backBitmapRounded = MediaHelper.getRoundedCornerBitmap(de, backSide, coeffRoundCorners, false);
		
		// The front is set first because the intrinsic size read next comes from whatever drawable
		// is current.
		image.setImageBitmap(image.frontBitmapRounded);

		image.wIntrnsc = image.getDrawable().getIntrinsicWidth();
		image.hIntrnsc = image.getDrawable().getIntrinsicHeight();

		// The image view is its own touch listener, so dragging rotates it without any handling in
		// this fragment.
		image.setOnTouchListener(image);

		image.wscreen = container.getWidth();
		image.hscreen = container.getHeight();
		
		// Created here so that onBackPressed has a runnable bound to this view to post.
		animationEndingRunnable = new AnimationEndingRunnable(image);
		
		return fragmentContent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		try
		{
			// Any exception from setUI, including the encryption ones it declares, is logged and
			// leaves the texts partly filled.
			setUI();
		}
		catch (Exception e)
		{
			L.ex(e);
		}
	}

	/** Sets the UI content. */
	private void setUI() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		final OtherCardsDynamic card = otherCardDynamic;
		
		/* Finding views by id. */
		mCardCvvTV = (TextView) findViewById(R.id.cardRotateCvvTV);
		mCardNameTV = (TextView) findViewById(R.id.cardRotateNameTV);
		mCardNumberTV = (TextView) findViewById(R.id.cardRotateNumberTV);
		mCardExpireTV = (TextView) findViewById(R.id.cardRotateExpireDateTV);
		
		// The CVV stays blank until the detail response supplies a masked value.
		mCardCvvTV.setText("");
		mCardNameTV.setText(card.cardName);
		// On API 11 and later the name starts fully transparent and becomes visible only through
		// the entrance animation in onResponseReceived.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mCardNameTV.setAlpha(0f);
		}
		
		mCardNumberTV.setText(card.cardNumber);
		
		/*If cvv was saved and card is a credit card then make a request.*/
		if(card.cardImageType.getCardImageType() == CREDIT_CARD_TYPE && !TextUtils.isEmpty(String.valueOf(card.cardCVV))){
			GetCCDetailReq req = new GetCCDetailReq();
			// Only the card id is encrypted with triple DES; the stored CVV is sent exactly as it
			// was saved.
			req.CardId = TSecurity.TripleDesEncrypt(String.valueOf(card.cardId), "TRIPLE_DES_KEY_PLACEHOLDER");
			req.EncryptedCVV = String.valueOf(card.cardCVV);
			// Passing this fragment as the listener routes the reply to onResponseReceived.
			WalletApp.tConnection.GetCCDetail(req, this);
		}
	
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.fragment_other_cards_dynamic_rotate;
	}

	/*Card name text view.*/
	private TextView mCardNameTV;

	/*Card number text view.*/
	private TextView mCardNumberTV;
	
	/*Card CVV text view.*/
	private TextView mCardCvvTV;
	
	/*Card expire date text view.*/
	private TextView mCardExpireTV;
	
	@Override
	public boolean onBackPressed()
	{
		// The lock stops repeated presses within the one-second window from queuing extra fragment
		// switches; returning true means the activity never handles back itself.
		if(!mBackBtnLocked){
			mBackBtnLocked = true;
			/*Animate texts disappearing*/
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				
				// The four exit animations are staggered at 0, 0, 100 and 200 ms: name and number
				// leave first, then expiry, then CVV.
				AnimatorSet anim1 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim_outro);  
				anim1.setTarget(mCardNameTV);
				anim1.setStartDelay(0);
				anim1.start();
				
				AnimatorSet anim2 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim_outro);
				anim2.setTarget(mCardNumberTV);
				anim2.setStartDelay(0);
				anim2.start();

				AnimatorSet anim3 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim_outro);
				anim3.setTarget(mCardExpireTV);
				anim3.setStartDelay(100);
				anim3.start();
				
				AnimatorSet anim4 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim_outro);
				anim4.setTarget(mCardCvvTV);
				anim4.setStartDelay(200);
				anim4.start();
				
			}
			
			handlerForEndingAnimation = new Handler();
			handlerForEndingAnimation.post(animationEndingRunnable);
			
			/*Delay the fragment fired for 1 second to let the animation finish.*/
			final Handler handlerForDelayedFragment = new Handler();
			// After 1000 ms a credit card goes back to the credit card list; any other type goes
			// to the dynamic list with its saved position, and only then is the lock released.
			handlerForDelayedFragment.postDelayed(new Runnable()
			{ public void run()
			{
				if(otherCardDynamic.cardImageType.getCardImageType() == CREDIT_CARD_TYPE){
					/*Replace credit card fragment.*/
					mainActivity.onCreditCardsFragmentFired(0, 0, 0, null, false);
				}else{
					mainActivity.onOtherCardsDynamicFragmentFired(otherCardDynamic.cardImageType, indexAtTheListView, firstVisPos, top);
				}
				mBackBtnLocked = false;
			}}, 1000);

		}
		return true;
	}

	/*Check if bitmap is fully rotated so that it is not rotated any more.*/
	static void checkDynamics(ImageViewRotate3D iv, boolean isBackImage)
	{
		if(isBackImage){
			if (iv.rot <= 4)
			{
				iv.rot = 0;
				iv.invalidate();
			}
		}else{
			if (iv.rot >= 356)
			{
				iv.rot = 0;
				iv.invalidate();
			}
		}

	}

	/* Logs the screen to analytics.
	 * @see com.obvevex.vodafonewallet.BaseFragment#gaScreenName()
	 */
	@Override
	public String gaScreenName()
	{
		return getString(R.string.ScreenNameOtherCardDetail);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		/* Restricting SlidingMenu touches to the margin. */
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public void onPause()
	{
		/* Restricting SlidingMenu touches to the margin. */
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		super.onPause();
	}
	
	@Override
	public void onResponseReceived(int respID, Object respObj)
	{
		try
		{
			// Any failure here, including a wrong response type, is swallowed with no log, and the
			// texts keep whatever they showed before.
			GetCCDetailResp resp = (GetCCDetailResp) respObj;
			
			/*Hide texts before animating them in*/
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				mCardNameTV.setAlpha(0f);
				mCardNumberTV.setAlpha(0f);
				mCardExpireTV.setAlpha(0f);
				mCardCvvTV.setAlpha(0f);

			}
			
			// Only non-empty response fields overwrite a text, so the number falls back to the
			// card's stored number.
			if (!TextUtils.isEmpty(resp.maskedCardNumber))
			{
				mCardNumberTV.setText(resp.maskedCardNumber);
			}
			if (!TextUtils.isEmpty(resp.expirationDate))
			{
				mCardExpireTV.setText(resp.expirationDate);
			}

			if (!TextUtils.isEmpty(resp.maskedCvv))
			{
				mCardCvvTV.setText(resp.maskedCvv);
			}
			
			/*Animate textViews*/
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

				
				// Entrance animations use the same 0, 0, 100, 200 ms stagger as the exit ones.
				AnimatorSet anim1 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim);  
				anim1.setTarget(mCardNameTV);
				anim1.setStartDelay(0);
				anim1.start();
				
				AnimatorSet anim2 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim);
				anim2.setTarget(mCardNumberTV);
				anim2.setStartDelay(0);
				anim2.start();

				AnimatorSet anim3 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim);
				anim3.setTarget(mCardExpireTV);
				anim3.setStartDelay(100);
				anim3.start();
				
				AnimatorSet anim4 = 
						(AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.translate_anim);
				anim4.setTarget(mCardCvvTV);
				anim4.setStartDelay(200);
				anim4.start();
				
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/*This class contains animation ending with respect to velocity.*/
	private static class AnimationEndingRunnable implements Runnable{ 
		/**
		 * The weak reference keeps the repeating runnable from holding the view alive; once it is
		 * cleared, get() returns null and the caught NullPointerException ends the loop.
		 */
		private WeakReference<ImageViewRotate3D> mImageViewRef;
		
		public AnimationEndingRunnable(ImageViewRotate3D imageViewRotate3D){
			mImageViewRef = new WeakReference<ImageViewRotate3D>(imageViewRotate3D);
		}
		
		@Override
		public void run()
		{
			try {
				ImageViewRotate3D iv = mImageViewRef.get();
				// Each tick moves rot 4 degrees toward 0 or 360, shrinks scaleCoeff by 0.05 and
				// reposts after 20 ms until rot is 0. From 90 it runs 86, 82, … down to 2, which
				// is snapped to 0. The repost comes before the snap, so one last tick sees 0 and
				// stops.
				if (iv.rot != 0)
				{
					// Angles strictly between 0 and 180 unwind backwards; all others, including
					// 180 and negative values, spin forwards toward 360.
					if (iv.rot > 0 && iv.rot < 180)
					{
						iv.rot -= velocityRunnableForEndingAnimation;
						iv.scaleCoeff -= 0.05;
						handlerForEndingAnimation.postDelayed(this, 20);
						checkDynamics(iv, true);
					}
					else
					{
						iv.rot += velocityRunnableForEndingAnimation;
						iv.scaleCoeff -= 0.05;
						handlerForEndingAnimation.postDelayed(this, 20);
						checkDynamics(iv, false);
					}
					iv.invalidate();
				}
			} catch (NullPointerException npe) {
				
			}
			
		}
	}
	

}
