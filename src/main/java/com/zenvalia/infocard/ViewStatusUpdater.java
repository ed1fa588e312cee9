/*
 * Compares a found flag and four edge values with the activity's state, and passes any change on
 * to the mask view and the guide message.
 */
package com.zenvalia.infocard;

import android.view.View;

class ViewStatusUpdater implements Runnable {
	
	private final InfoCardActivity infoCardActivity;
	boolean newStatus;
	int[] frameEdgeStatus;
	
	public ViewStatusUpdater(InfoCardActivity infoCardActivity){
		this.infoCardActivity = infoCardActivity;
		this.newStatus = false;
		this.frameEdgeStatus = new int[4];	
	}
	
	public ViewStatusUpdater(InfoCardActivity infoCardActivity, boolean newStatus, int[] frameEdgeStatus) {
		this.infoCardActivity = infoCardActivity;
		this.newStatus = newStatus;
		this.frameEdgeStatus = new int[4];
		// The caller's array is stored itself, so later changes to it are seen here and, once
		// assigned, in the activity.
		this.frameEdgeStatus = frameEdgeStatus;					
	}

	public void run() {
		boolean changeInFrameStatus = false;
		int foundEdgeCount = 0;
		// Only indices 0 to 3 are read, so the array needs at least four entries.
		for (int i=0; i<=3; i++) {
			foundEdgeCount += frameEdgeStatus[i];
			if(frameEdgeStatus[i] != infoCardActivity.mFrameEdgeStatus[i]) {
				changeInFrameStatus = true;
			}
		}
		
		// A change in the found flag comes first: the guide message is hidden when a card is found
		// and shown again when it is lost.
		if(newStatus != infoCardActivity.mMaskRectView.cardFound) {
			infoCardActivity.mFrameEdgeStatus = frameEdgeStatus;
			infoCardActivity.mMaskRectView.updateCardStatus(newStatus);
			if(newStatus == true) {
				infoCardActivity.mGuideMsgTextView.setVisibility(View.INVISIBLE);
			} else {
				infoCardActivity.mGuideMsgTextView.setVisibility(View.VISIBLE);
			}
		} else if(changeInFrameStatus) {
			infoCardActivity.mFrameEdgeStatus = frameEdgeStatus;
			infoCardActivity.mMaskRectView.updateCardStatus(newStatus);
		}			
	}
}
