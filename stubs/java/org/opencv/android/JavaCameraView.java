// Stand-in for OpenCV for Android (org.opencv.android): the camera view; this device's camera gives no frames.
package org.opencv.android;

import android.content.Context;

public class JavaCameraView extends CameraBridgeViewBase {

	public JavaCameraView(Context context, int cameraId) {
		super(context, cameraId);
	}

	/** Frames would be 640x480, or less when a smaller maximum is set. */
	@Override
	protected boolean connectCamera(int maxWidth, int maxHeight) {
		// No camera opens here; OpenCV picks a supported preview size.
		mFrameWidth = maxWidth > 0 ? Math.min(maxWidth, 640) : 640;
		mFrameHeight = maxHeight > 0 ? Math.min(maxHeight, 480) : 480;
		return true;
	}

	@Override
	protected void disconnectCamera() {
	}
}
