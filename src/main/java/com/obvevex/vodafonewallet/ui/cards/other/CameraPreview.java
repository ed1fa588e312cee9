/*
 * Attaches a camera owned elsewhere to this SurfaceView's surface, whichever of the two is ready
 * first. init attaches at once when the surface is already valid, and otherwise surfaceCreated
 * does it later. Opening and releasing the camera stay with its owner; this view only stops and
 * restarts the preview when the surface changes.
 */
package com.obvevex.vodafonewallet.ui.cards.other;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvevex.util.L;

/**
 * Surface that shows the preview of the camera given to init. CameraActivity opens, starts and
 * releases the camera; this view only attaches the camera to its surface when the surface is
 * there.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Set only by init and null before it, which the surface callbacks check.
	 */
	private Camera mCamera;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Camera camera) {
		mCamera = camera;
		// init runs again with a new camera after each pause; the callback is kept once.
		getHolder().removeCallback(this);
		getHolder().addCallback(this);
		// Portrait screen, landscape sensor.
		mCamera.setDisplayOrientation(90);
		// When the surface already exists no surfaceCreated follows, so the camera is attached
		// here.
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			setPreviewDisplay(getHolder());
		}
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			// Failures are logged, not thrown, so the view keeps running even without a picture.
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			L.ex(e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			setPreviewDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview is restarted on the new surface.
		if (mCamera != null && holder.getSurface() != null) {
			try {
				// The preview is stopped before it moves to the changed surface and is started
				// again afterwards.
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (Exception e) {
				L.ex(e);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
