/*
 * Pushes the activity's mResultMessage into its result text view, then invalidates the mask view
 * so it redraws. Before Honeycomb, with mAnimation3 set, the text is replaced only when it differs
 * and is turned around its own center from mCurrentAngle to mNewAngle.
 */
package com.zenvalia.infocard;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class ResultUpdater implements Runnable {
	
	private final InfoCardActivity infoCardActivity;
	
	ResultUpdater(InfoCardActivity infoCardActivity) {
		this.infoCardActivity = infoCardActivity;
	}
	
	public void run() {
		//SDK versions lower than honeycomb rotate the textview text with an animation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && infoCardActivity.mAnimation3 != null ){
			if(infoCardActivity.mResultTextView.getText() != null) {
				if(!infoCardActivity.mResultTextView.getText().toString().equals(infoCardActivity.mResultMessage)) {
					infoCardActivity.mResultTextView.setText(infoCardActivity.mResultMessage);
					RotateAnimation animation3 = new RotateAnimation(infoCardActivity.mCurrentAngle, infoCardActivity.mNewAngle, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
					// Zero duration with fill-after applies the rotation at once and holds it
					// after the animation ends.
					animation3.setDuration(0); 

					animation3.setFillAfter(true);
					infoCardActivity.mResultTextView.startAnimation(animation3);
				}
			}			
		}
		else {
			// On Honeycomb or later, or when mAnimation3 is null, the text is set every time with
			// no rotation.
			infoCardActivity.mResultTextView.setText(infoCardActivity.mResultMessage);				 
		}
		infoCardActivity.mMaskRectView.invalidate();				
	}
}
