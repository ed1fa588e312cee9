// Stand-in for OpenCV for Android, the modified copy the card scanner uses (org.opencv.android): a camera view whose camera delivers no frames.
package org.opencv.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.opencv.core.Mat;

/**
 * The camera "starts" while the view is both enabled and attached to a window (the real view waits
 * for its surface): the listener then gets onCameraViewStarted with the frame size, and
 * onCameraViewStopped when either goes away. No frame ever arrives, so onCameraFrame is never
 * called. Focus is always reported as settled.
 */
public abstract class CameraBridgeViewBase extends View {

	public static final int CAMERA_ID_ANY = -1;
	public static final int CAMERA_ID_BACK = 99;
	public static final int CAMERA_ID_FRONT = 98;

	/** The modified listener: onCameraFrame takes the frame Mat itself. */
	public interface CvCameraViewListener2 {
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(Mat inputFrame);
	}

	protected int mCameraIndex;
	protected int mMaxWidth = -1;
	protected int mMaxHeight = -1;
	protected int mFrameWidth;
	protected int mFrameHeight;
	protected int mCaptureFormat;
	private CvCameraViewListener2 listener;
	private boolean viewEnabled;
	private boolean attached;
	private boolean started;

	public CameraBridgeViewBase(Context context, int cameraId) {
		super(context);
		mCameraIndex = cameraId;
		setBackgroundColor(Color.BLACK);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		this.listener = listener;
	}

	public void setCameraIndex(int cameraIndex) {
		mCameraIndex = cameraIndex;
	}

	public void setMaxFrameSize(int maxWidth, int maxHeight) {
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	public void SetCaptureFormat(int format) {
		mCaptureFormat = format;
	}

	public void enableView() {
		synchronized (this) {
			viewEnabled = true;
		}
		checkState();
	}

	public void disableView() {
		synchronized (this) {
			viewEnabled = false;
		}
		checkState();
	}

	/** Preview-to-view scale; the stand-in preview is shown 1:1. */
	public float getScale() {
		return 1.0f;
	}

	/** Whether the frames are 4:3. */
	public boolean isCameraAspectRatioOk() {
		return mFrameWidth * 3 == mFrameHeight * 4;
	}

	public boolean isFocusAdjustmentFinished() {
		return true;
	}

	public void adjustFocusPointNew() {
	}

	public void cancelInitialAdjustFocusPointNew() {
	}

	public void adjustFocusPointAfterCard() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (this) {
			attached = true;
		}
		checkState();
	}

	@Override
	protected void onDetachedFromWindow() {
		synchronized (this) {
			attached = false;
		}
		checkState();
		super.onDetachedFromWindow();
	}

	private void checkState() {
		boolean start, stop;
		synchronized (this) {
			start = viewEnabled && attached && !started;
			stop = !(viewEnabled && attached) && started;
			if (start) started = connectCamera(mMaxWidth, mMaxHeight);
			if (stop) started = false;
		}
		if (start && started && listener != null) listener.onCameraViewStarted(mFrameWidth, mFrameHeight);
		if (stop) {
			if (listener != null) listener.onCameraViewStopped();
			disconnectCamera();
		}
	}

	/** Opens the camera and sets mFrameWidth/mFrameHeight; false when it cannot be opened. */
	protected abstract boolean connectCamera(int maxWidth, int maxHeight);

	protected abstract void disconnectCamera();
}
