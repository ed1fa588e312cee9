/*
 * Rotates and repositions the scanning activity's overlay views (guide message, timer, result text
 * and manual entry button) as the device turns, and writes the new orientation code back into the
 * activity. Each sensor reading is bucketed into one of four codes. When the code or the text size
 * has changed, it resizes the text, rotates the views, rebuilds the mask rectangle and re-anchors
 * the labels with new gravity and margins. Codes 0 to 3 stand for view rotations of 270, 0, 90 and
 * 180 degrees.
 */
package com.zenvalia.infocard;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

class MyOrientationListener extends OrientationEventListener 
{
	private final InfoCardActivity infoCardActivity;
	
	/**
	 * Recomputed from the result text size on every reading, so its initial value and the reset at
	 * the end matter only within one call.
	 */
	private boolean firstTime = true;


	public MyOrientationListener(InfoCardActivity infoCardActivity, Context context) 
	{
		super(context);
		this.infoCardActivity = infoCardActivity;
	}

	public MyOrientationListener(InfoCardActivity infoCardActivity, Context context, int rate) 
	{
		super(context, rate);
		this.infoCardActivity = infoCardActivity;
	}



	@Override
	public void onOrientationChanged(int orientation) 
	{
		// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, e.g. when the device lies flat; the
		// views are left as they are.
		if(orientation == -1)
			return;

		int currentAngle = 0;
		int newAngle = 0;

		// Angle matching the orientation code stored by the previous reading.
		switch (infoCardActivity.mDeviceOrientation) 
		{
		case 0 : currentAngle = 270;
		break;

		case 1 : currentAngle = 0;
		break;

		case 2 : currentAngle = 90;
		break;

		case 3 : currentAngle = 180;
		break;
		}

		// Strict bounds send exactly 45, 135, 225 and 315 degrees, and everything near 0, to code
		// 0; e.g. a reading of 100 gives code 3 and 180 degrees.
		if(orientation > 135 && orientation < 225)
		{
			infoCardActivity.mDeviceOrientation = 2;
			newAngle = 90;
		}
		else if(orientation > 45 && orientation < 135)
		{
			infoCardActivity.mDeviceOrientation = 3;
			newAngle = 180;
		}
		else if(orientation > 225 && orientation < 315)
		{
			infoCardActivity.mDeviceOrientation = 1;
			newAngle = 0;
		}
		else
		{
			newAngle = 270;
			infoCardActivity.mDeviceOrientation = 0;
		}

		// 1.6 scales text and margins up when the preview is not 4:3.
		float multiplier = 1.0f;
		if(infoCardActivity.mAspectRatio4_3 == true)
			multiplier = 1.0f;
		else
			multiplier = 1.6f;

		float tmpTextSize = infoCardActivity.mResultTextView.getTextSize();
		
		// e.g. mScale 1 on a non-4:3 preview gives 19 × 1 × 1.6 × 1.3333 ≈ 40.5 px; a current size
		// within 0.1 px counts as already applied.
		float requiredTextSize = 19.0f * infoCardActivity.mScale * multiplier * 1.3333f;
		if((tmpTextSize >= requiredTextSize -0.1f) && (tmpTextSize <= requiredTextSize + 0.1f))
			firstTime = false;
		else
			firstTime = true;
			
		// With nothing changed, only a missing mask rectangle is rebuilt.
		if((currentAngle == newAngle) && (firstTime == false))
		{
			if(infoCardActivity.mMaskRectangle == null)
				infoCardActivity.mMaskRectView.adjustMaskRectangle();
		}
		else
		{
			if(firstTime == true)
			{	
				// Sizes are given in raw pixels, so mScale is applied here rather than by the
				// framework.
				infoCardActivity.mResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19.0f * infoCardActivity.mScale * multiplier * 1.3333f);
				infoCardActivity.mGuideMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19.0f * infoCardActivity.mScale*multiplier*1.3333f);
				infoCardActivity.mTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19.0f * infoCardActivity.mScale*multiplier*1.3333f);
				infoCardActivity.mManualEntryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19.0f * infoCardActivity.mScale*multiplier*1.3333f);
				
				infoCardActivity.mGuideMsgTextView.invalidate();
				infoCardActivity.mResultTextView.invalidate();
				infoCardActivity.mTimerTextView.invalidate();
				infoCardActivity.mManualEntryBtn.invalidate();
			}

			// View.setRotation exists from API 11; older releases hold the angle with
			// zero-duration RotateAnimations kept by fillAfter, one instance per view.
			if (android.os.Build.VERSION.SDK_INT < 11)
			{
				RotateAnimation r2 = new RotateAnimation(currentAngle, newAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);		
				r2.setDuration(0);
				r2.setFillAfter(true);

				RotateAnimation r3 = new RotateAnimation(currentAngle, newAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);		
				r3.setDuration(0);
				r3.setFillAfter(true);

				infoCardActivity.mCurrentAngle = currentAngle;
				infoCardActivity.mNewAngle = newAngle;

				infoCardActivity.mAnimation3 = new RotateAnimation(currentAngle, newAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				infoCardActivity.mAnimation3.setDuration(0);
				infoCardActivity.mAnimation3.setFillAfter(true);

				RotateAnimation r4 = new RotateAnimation(currentAngle, newAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);		
				r4.setDuration(0);
				r4.setFillAfter(true);

				infoCardActivity.mGuideMsgTextView.startAnimation(r2);
				infoCardActivity.mTimerTextView.startAnimation(r3);
				infoCardActivity.mResultTextView.startAnimation(infoCardActivity.mAnimation3);

				infoCardActivity.mManualEntryBtn.startAnimation(r4);
			}
			else
			{
				infoCardActivity.mGuideMsgTextView.setRotation(newAngle);
				infoCardActivity.mTimerTextView.setRotation(newAngle);
				infoCardActivity.mResultTextView.setRotation(newAngle);
				infoCardActivity.mManualEntryBtn.setRotation(newAngle);
			}

			// Rebuilt on each rotation or resize, not only when missing as in the branch above.
			infoCardActivity.mMaskRectView.adjustMaskRectangle();

			// The casts require these views to sit directly in a FrameLayout; otherwise they throw
			// ClassCastException.
			FrameLayout.LayoutParams lpTextLabel = (FrameLayout.LayoutParams) infoCardActivity.mGuideMsgTextView.getLayoutParams();
			FrameLayout.LayoutParams lpTimerLabel = (FrameLayout.LayoutParams) infoCardActivity.mTimerTextView.getLayoutParams();
			FrameLayout.LayoutParams lpManualEntryLabel = (FrameLayout.LayoutParams) infoCardActivity.mManualEntryBtn.getLayoutParams();

			switch (infoCardActivity.mDeviceOrientation)
			{
			case 1: 
				lpTextLabel.gravity = Gravity.TOP| Gravity.CENTER_HORIZONTAL;
				// Margins use the same scale as the text, e.g. 20 × 1 × 1 × 1.3333 truncates to 26
				// px at mScale 1 on a 4:3 preview.
				lpTextLabel.setMargins(0, (int) (20.0f*infoCardActivity.mScale*multiplier*1.3333f), 0, 0);

				lpTimerLabel.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				lpTimerLabel.setMargins(0, 0, 0, (int) (30*infoCardActivity.mScale*multiplier*1.3333f));

				lpManualEntryLabel.gravity = Gravity.BOTTOM | Gravity.LEFT;
				lpManualEntryLabel.setMargins((int) (15*infoCardActivity.mScale*multiplier*1.3333f), 0,0,(int) (15*infoCardActivity.mScale*multiplier*1.3333f));
				break;

			case 3: 
				lpTextLabel.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				lpTextLabel.setMargins(0, 0, 0, (int) (20.0f*infoCardActivity.mScale*multiplier*1.3333f));

				lpTimerLabel.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				lpTimerLabel.setMargins(0, (int) (30*infoCardActivity.mScale*multiplier*1.3333f), 0, 0);

				lpManualEntryLabel.gravity = Gravity.TOP | Gravity.RIGHT;
				lpManualEntryLabel.setMargins(0, (int) (15*infoCardActivity.mScale*multiplier*1.3333f), (int) (15*infoCardActivity.mScale*multiplier*1.3333f), 0);
				break;

			// In the sideways codes the guide sits against one edge with zero margin, and the
			// timer is held 120 scaled units from the opposite edge.
			case 0: 
				lpTextLabel.gravity = Gravity.LEFT| Gravity.CENTER_VERTICAL;
				lpTextLabel.setMargins((int) (0*infoCardActivity.mScale*multiplier*1.3333f), 0, 0, 0);

				lpTimerLabel.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				lpTimerLabel.setMargins(0, 0, (int) (120.0f*infoCardActivity.mScale*multiplier*1.3333f), 0);

				lpManualEntryLabel.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				// Rotation turns the button about its centre without changing its layout box, so
				// the margins shift by half of width minus height; e.g. a base of 19, width 200
				// and height 60 give a right margin of −51 and a bottom margin of 89.
				lpManualEntryLabel.setMargins(0, 0,(int) (15*infoCardActivity.mScale*multiplier*1.3333f) - infoCardActivity.mManualEntryBtn.getWidth() /2 + infoCardActivity.mManualEntryBtn.getHeight() /2,
						(int) (15*infoCardActivity.mScale*multiplier*1.3333f) + infoCardActivity.mManualEntryBtn.getWidth() /2 - infoCardActivity.mManualEntryBtn.getHeight() /2);
				break;

			case 2: 
				lpTextLabel.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				lpTextLabel.setMargins(0, 0, (int) (0*infoCardActivity.mScale*multiplier*1.3333f), 0);

				lpTimerLabel.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				lpTimerLabel.setMargins((int) (120.0f*infoCardActivity.mScale*multiplier*1.3333f), 0, 0, 0);

				lpManualEntryLabel.gravity = Gravity.TOP | Gravity.LEFT;
				lpManualEntryLabel.setMargins((int) (15*infoCardActivity.mScale*multiplier*1.3333f) - infoCardActivity.mManualEntryBtn.getWidth() /2 + infoCardActivity.mManualEntryBtn.getHeight() /2, 
						(int) (15*infoCardActivity.mScale*multiplier*1.3333f) + infoCardActivity.mManualEntryBtn.getWidth() /2 - infoCardActivity.mManualEntryBtn.getHeight() /2, 0, 0);
				break;
			}

			// Reassigning the mutated params makes the views lay out again at their new positions.
			infoCardActivity.mGuideMsgTextView.setLayoutParams(lpTextLabel);
			infoCardActivity.mTimerTextView.setLayoutParams(lpTimerLabel);
			infoCardActivity.mManualEntryBtn.setLayoutParams(lpManualEntryLabel);
			
			// Redrawn again after the move when text sizes changed in this call.
			if(firstTime == true)
			{	
				infoCardActivity.mGuideMsgTextView.invalidate();
				infoCardActivity.mResultTextView.invalidate();
				infoCardActivity.mTimerTextView.invalidate();
				infoCardActivity.mManualEntryBtn.invalidate();
			}
			firstTime = false;
		}
	}
}
