/*
 * Copies the activity's mRemainingSecondStr into its timer text view each time it runs.
 */
package com.zenvalia.infocard;

class TimerUpdater implements Runnable {
	
	private final InfoCardActivity infoCardActivity;
	
	public TimerUpdater(InfoCardActivity infoCardActivity) {
		this.infoCardActivity = infoCardActivity;
	}
	
	public void run() {
		infoCardActivity.mTimerTextView.setText(infoCardActivity.mRemainingSecondStr);			
	}
}
