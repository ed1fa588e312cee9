/*
 * Keeps a view pulsing endlessly. After a 400 ms delay it scales the view to 1.1 over 500 ms, down
 * to 0.9 over 250 ms, then back to 1.0 over 500 ms. Once that sequence ends, it restarts unless it
 * was cancelled. The constructor starts the pulse at once. Later start calls reuse the stored set,
 * and the stop call cancels it.
 */
package com.obvevex.customcomponents.prelogin.dragger;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Animator helper class for making blink view
 *
 */
public class BlinkViewHelper
{
	private View vBlink;
	private AnimatorSet blinkSet;
	
	/**
	 * Constructor for passing blink {@link View} as parameter
	 * 
	 * @param viewBlink {@link View} to be animated
	 */
	public BlinkViewHelper(View viewBlink)
	{
		vBlink = viewBlink;
		startAnimatingBlinkView();
	}
	
	/**
	 * Starts blink animation on given {@link View} 
	 */
	public void startAnimatingBlinkView()
	{
		// Once built, the set is only restarted when idle, so repeated calls never stack extra
		// animators or listeners on the same view.
		if(blinkSet != null)
		{
			if(!blinkSet.isRunning())
			{
				blinkSet.start();
			}
			return;
		}
		
		AnimatorSet setGrow = new AnimatorSet();
		setGrow.playTogether(
				  ObjectAnimator.ofFloat(vBlink, "scaleX", 1.0f, 1.1f),
				  ObjectAnimator.ofFloat(vBlink, "scaleY", 1.0f, 1.1f)
				);
		setGrow.setDuration(500);
		
		AnimatorSet setShrink = new AnimatorSet();
		setShrink.playTogether(
				  ObjectAnimator.ofFloat(vBlink, "scaleX", 1.1f, 0.9f),
				  ObjectAnimator.ofFloat(vBlink, "scaleY", 1.1f, 0.9f)
				);
		setShrink.setDuration(250);
		
		AnimatorSet setGrowBack = new AnimatorSet();
		setGrowBack.playTogether(
				  ObjectAnimator.ofFloat(vBlink, "scaleX", 0.9f, 1f),
				  ObjectAnimator.ofFloat(vBlink, "scaleY", 0.9f, 1f)
				);
		setGrowBack.setDuration(500);
		
		final AnimatorSet setBlink = new AnimatorSet();
		setBlink.playSequentially(setGrow, setShrink, setGrowBack);
		// The delay applies on every restart, so each cycle lasts 400 + 500 + 250 + 500 = 1650 ms.
		setBlink.setStartDelay(400);
		setBlink.addListener(new Animator.AnimatorListener()
		{
			// A cancel is followed by `onAnimationEnd`, and this flag stops that end from
			// restarting the loop. It is reset on start so the loop resumes after a later start
			// call.
			private boolean cancelled;
			
			@Override
			public void onAnimationStart(Animator animation)
			{
				cancelled = false;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(!cancelled)
				{
					setBlink.start();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
				cancelled = true;
			}
		});
		setBlink.start();
		blinkSet = setBlink;		
	}
	
	/**
	 * Stops the ongoing blink animation of {@link View}
	 */
	public void stopAnimatingBlinkView()
	{
		// Cancelling sets the listener's flag, which ends the self-restart loop while keeping
		// `blinkSet` for reuse.
		if(blinkSet != null && blinkSet.isRunning())
		{
			blinkSet.cancel();
		}
	}
}
