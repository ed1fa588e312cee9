/*
 * Runnable that has the activity's camera view adjust its focus point while holding the activity's
 * camera sync object.
 */
package com.zenvalia.infocard;

class FocusAdjuster implements Runnable {
	private final InfoCardActivity infoCardActivity;

	FocusAdjuster(InfoCardActivity infoCardActivity) {
		this.infoCardActivity = infoCardActivity;
	}

	@Override
	public void run() {
		synchronized (infoCardActivity.mSyncObjectOpenCvCamera) {
			infoCardActivity.mOpenCvCameraView.adjustFocusPointNew();
		}
	}
}
