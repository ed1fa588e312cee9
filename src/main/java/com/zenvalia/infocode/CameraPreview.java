package com.zenvalia.infocode;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

//this view is also the SurfaceHolder callback
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final static String TAG="CameraPreview";
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	//use this to start camera when surface is ready!
	public void startPreview() {
		// Any failure, including a null mCamera, is only logged and leaves the preview stopped.
		// autoFocus is issued after startPreview because the camera must be previewing to focus.
		try {
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}
	
	//use this to reset camera when surface is already there and camera not existing
	public void resetPreview(Camera newCamera, PreviewCallback newPreviewCallback, AutoFocusCallback newAutoFocusCB) {
		// newCamera must not be null, because getParameters is called on it. None of the changes
		// below take effect until setParameters at the end.
		mCamera = newCamera;
		previewCallback = newPreviewCallback;
		autoFocusCallback = newAutoFocusCB;

		Camera.Parameters mParameters = mCamera.getParameters();
		
		float focalLength = mParameters.getFocalLength();
		Log.d(TAG, "Focal Length "+focalLength);

		//change exposure compensation if available
		//maximum allowed -2ev for barcode
		if(mParameters.getMinExposureCompensation() < 0) {
			// This first picks the most negative compensation; the check below narrows it to -2 EV
			// when the range reaches that far.
			mParameters.setExposureCompensation(mParameters.getMinExposureCompensation());
		}

		int minExposureCompensation = mParameters.getMinExposureCompensation();
		int maxExposureCompensation = mParameters.getMaxExposureCompensation();
		
		//check if exposure compensation is supported
		if (minExposureCompensation != 0 || maxExposureCompensation != 0) {
			
	        float step = mParameters.getExposureCompensationStep();
	        
	        // Example: with step 0.5 and min -12 (-6 EV), the index becomes (int)(-2.0 / 0.5) =
	        // -4, which is -2 EV.
	        if((minExposureCompensation*step)<=-2.0) {
	        	mParameters.setExposureCompensation((int) (-2.0 / step));
	        }	        
		}
		
		int x=0;
		int y=0;

		//get supported preview resolutions, choose biggest one.
    	Log.d(TAG, "getSupportedPreviewSizes()");
		List<Size> sizes = mParameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Size size : sizes) {
				// A size is taken only if it is at least as large in both dimensions. Example:
				// 1280x720 followed by 960x1280 keeps 1280x720, so the result depends on list
				// order.
				if (size.width>=x && size.height>=y) {
					x = size.width;
					y = size.height;
				}
				Log.d(TAG, "Preview Size "+size.width+"x"+size.height+" supported");
			}
		}

		// getPreferredPreviewSizeForVideo exists only from API 11; here it is only logged.
		if (Build.VERSION.SDK_INT >= 11) {
			Size sizePrefVideo = mParameters.getPreferredPreviewSizeForVideo();
			if (sizePrefVideo!=null) {
				Log.d(TAG, "Preferred preview size " + sizePrefVideo.width+"x"+sizePrefVideo.height);
			}
		}
				
		//print supported picture sizes
		List<Size> sizes1 = mParameters.getSupportedPictureSizes();
		if(sizes1!=null) {
			for (Size size : sizes1) {
				Log.d(TAG, "Picture Size "+size.width+"x"+size.height+" supported");
			}
		}

		//print supported preview image formats
		List<Integer> previewFormats = mParameters.getSupportedPreviewFormats();
		if (previewFormats!=null) {
			for(Integer previewFormat : previewFormats) {
				Log.d(TAG, "Preview Format "+previewFormat+"supported");
			}
		}
		
		List<String> supportedSceneModes = mParameters.getSupportedSceneModes();
		if(supportedSceneModes!=null) {
			// The barcode scene is preferred, with auto as the fallback. If neither is listed, the
			// scene mode is left as it was.
			if(supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_BARCODE)) {
				mParameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
				Log.d(TAG, "SCENE_MODE_BARCODE supported");
			} else
				if(supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
					mParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
					Log.d(TAG, "SCENE_MODE_AUTO supported");
				}
		}		
		List<String> supportedWhiteBalanceMode = mParameters.getSupportedWhiteBalance();
		if(supportedWhiteBalanceMode!=null) {
			if(supportedWhiteBalanceMode.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
				mParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
				Log.d(TAG, "WHITE_BALANCE_AUTO supported");
			}
		}
		// All parameter changes are applied in this one call. Camera.setParameters throws a
		// RuntimeException if the device rejects any value.
		mCamera.setParameters(mParameters);

	}

	/**
	 * This only drops the reference and never releases the camera. The activity owns the release,
	 * and the surface callbacks skip the camera while it is null.
	 */
	public void releaseCamera() {
		
		mCamera = null;
	}

	/**
	 * resetPreview runs before the holder is fetched, so the camera must already be open.
	 */
	public CameraPreview(Context context, Camera camera, PreviewCallback newPreviewCallback, AutoFocusCallback newAutoFocusCallback) {
		super(context);

		//init or reinit camera and callbacks
		resetPreview(camera, newPreviewCallback, newAutoFocusCallback);
		
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		// deprecated setting, needed on older Android versions
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, now tell the camera where to draw the preview.
		if (mCamera!=null) {
			try {
				// An IOException is only logged, and the preview will not show.
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.d("DBG", "Error setting camera preview: " + e.getMessage());
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void surfaceDestroyed(SurfaceHolder holder) {
		//the camera is released in the activity
	}
	
	@SuppressWarnings("deprecation")
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Make sure to stop the preview before resizing or reformatting it.
		if (mCamera!=null) {
			// stopPreview errors are ignored, since the preview may not have started yet. Every
			// surface change restarts the preview with the same settings as startPreview and
			// issues a fresh autofocus.
			if (mHolder.getSurface() == null){
				// preview surface does not exist
				return;
			}
			// stop preview before making changes
			try {
				mCamera.stopPreview();
			} catch (Exception e){
				
			}
			
			// start preview with new settings
			try {
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(mHolder);
				mCamera.setPreviewCallback(previewCallback);
				mCamera.startPreview();
				mCamera.autoFocus(autoFocusCallback);
			} catch (Exception e) {
				Log.d("DBG", "Error starting camera preview: " + e.getMessage());
			}
		}
	}
}
