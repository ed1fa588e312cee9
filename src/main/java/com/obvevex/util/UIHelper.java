package com.obvevex.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.obvevex.vodafonewallet.WalletApp;

/**
 * Stateless helpers, all static; the click guard below keeps one timestamp shared by every caller
 * in the process.
 */
public final class UIHelper {


	private static SparseArray<Long> lastClickTimes = null;

	/**
	 * converts dp to px
	 * @see UIHelper#dpToPx(float, Context) for more information
	 * 
	 * 
	 * @param dp
	 *            Density independent pixels
	 * @return Pixels (int)
	 */
	public static int dpToPx(float dp) {
		// Uses the application context, so it works where no Activity is at hand; density is the
		// same for the whole display.
		return dpToPx(dp, WalletApp.getAppContext());
	}

	/**
	 * converts dp to px
	 * 
	 * 
	 * @param dp
	 *            Density independent pixels
	 * @param context
	 *            context
	 * @return pixels (int)
	 */
	public static int dpToPx(float dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Rounds to the nearest pixel, for example 10dp at density 1.5 gives 15px and 0.5dp at
		// density 1.5 gives 1px.
		return Math.round(dp * (displayMetrics.density));
	}

	/**
	 * 
	 * view scales to full size, view visibility set to View.VISIBLE
	 * 
	 * @param v
	 *            View that is going to animate
	 * @param animationTime
	 *            animation time
	 */
	public static void openDropdown(View v, int animationTime) {
		final int dropDownAnimationDown = 200;
		// Zero or negative durations fall back to 200 ms.
		if (animationTime < 1) {
			animationTime = dropDownAnimationDown;
		}

		// Only starts when the view is hidden, so repeated calls do not restart the scale-up.
		if (v.getVisibility() != View.VISIBLE) {
			ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f);
			DecelerateInterpolator polat = new DecelerateInterpolator();
			polat.getInterpolation(50f);
			anim.setInterpolator(polat);
			anim.setDuration(animationTime);
			v.startAnimation(anim);
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * view scales to zero, view visibility set to View.GONE
	 * 
	 * @param v
	 *            View that is going to animate
	 * @param animationTime
	 *            animation time
	 */
	public static void closeDropdown(final View v, int animationTime) {
		final int dropDownAnimationDown = 200;

		if (animationTime < 1)
			animationTime = dropDownAnimationDown;

		// Visibility changes only when the animation ends, so a second call before then still sees
		// VISIBLE and starts a new shrink.
		if (v.getVisibility() == View.VISIBLE) {
			ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f);
			anim.setDuration(animationTime);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}
			});
			v.startAnimation(anim);
		}
	}

	private static long mLastClickTime = 0;

	/**
	 * controls consecutive click  
	 * 
	 *          
	 * @return a boolean value for action prevention
	 */	
	public static boolean realMultiClickPrevent() {
		boolean preventARealClick = false;
		// The time is stored only when a click passes, so blocked clicks within the 1000 ms window
		// do not extend it.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			preventARealClick = true;
		} else {
			preventARealClick = false;
			mLastClickTime = SystemClock.elapsedRealtime();
		}
		return preventARealClick;
	}

}
