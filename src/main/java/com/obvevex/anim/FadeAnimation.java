package com.obvevex.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade alpha animation class.
 */
public class FadeAnimation extends AlphaAnimation {

	// default constants and values for this animation
	private final int DEFAULT_INTERPOLATOR = 0;
	private static final int DEFAULT_DURATION = 500;
	private static final int INTERPOLATOR_TYPE_ACCELERATE = 0;
	private static final int INTERPOLATOR_TYPE_DECELERATE = 1;

	/**
	 * Constructor.
	 * 
	 * @param fromAlpha
	 *            Start alpha value.
	 * @param toAlpha
	 *            End alpha value.
	 */
	public FadeAnimation(float fromAlpha, float toAlpha) {
		// Uses the 500 ms default but keeps the platform's default interpolator and does not hold
		// the end alpha when finished, unlike the other constructors.
		super(fromAlpha, toAlpha);
		setDuration(DEFAULT_DURATION);
	}

	/**
	 * Constructor.
	 * 
	 * @param fromAlpha
	 *            Start alpha value.
	 * @param toAlpha
	 *            EndAlpha value.
	 * @param duration
	 *            Animation duration in ms.
	 */
	public FadeAnimation(float fromAlpha, float toAlpha, int duration) {
		super(fromAlpha, toAlpha);
		setDuration(duration);
		// Accelerating curve: the fade starts slowly and speeds up toward toAlpha.
		setInterpolator(new AccelerateInterpolator());
		// Keeps the view at toAlpha after the animation ends instead of snapping back.
		setFillAfter(true);
	}

	/**
	 * Constructor.
	 *
	 * @param fromAlpha
	 *            Start alpha value.
	 * @param toAlpha
	 *            EndAlpha value.
	 * @param listener
	 *            Animation listener.
	 */
	public FadeAnimation(float fromAlpha, float toAlpha, Animation.AnimationListener listener) {
		super(fromAlpha, toAlpha);
		setDuration(DEFAULT_DURATION);
		setInterpolator(new AccelerateInterpolator());
		setFillAfter(true);
		setAnimationListener(listener);
	}
}
