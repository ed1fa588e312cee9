package com.obvevex.vodafonewallet.ui.cards.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.util.L;
import com.obvevex.util.MediaHelper;
import com.obvevex.util.TCommonsFunc;
import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;

import java.io.File;
import java.util.List;

/**
 * Custom activity to run the camera used by
 *       {@link android.hardware.Camera}. It includes the
 *       {@link com.obvevex.vodafonewallet.ui.cards.other.CameraPreview} as a basic
 *       camera function supports.
 *       </p>
 * 
 *       In this Activity, front and back photos of a card can be taken. To
 *       take a capture, a blinking effect of the {@link android.view.animation}
 *       is used.
 *       </p>
 * 
 *       During the scan process, user is able to go back. Therefore, a
 *       capture taken so far is removed while going back.
 *       
 *
 */
public class CameraActivity extends BaseActivity implements Camera.PictureCallback {

	/**
	 * Null whenever the camera is closed (onPause, onDestroy); setCamera opens a new one only
	 * while this is null.
	 */
	private Camera mCamera;
	private CameraPreview cameraPreview;
	Button takePictureButton;
	TextView captureTV;
	/**
	 * Static, so it outlives this activity. Set true on back press and cleared only when both
	 * captures are saved.
	 */
	public static boolean scanInterrupted = false;
	/**
	 * Defines if front capture or back capture is active.
	 */
	int state;
	/**
	 * Front capture file; back press deletes it if path2 is still null.
	 */
	String path = null;
	String path2 = null;

	public static boolean cameraAvailable(Camera camera) {
		return camera != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		try {
			mCamera = null;
			// onResume calls setCamera again right after this; the null check keeps the camera
			// from being opened twice.
			setCamera();
			state = 1;
			takePictureButton = (Button) findViewById(R.id.take_picture_button);
			takePictureButton.setEnabled(true);
			takePictureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled until the capture finishes, so a second tap cannot start another
					// autofocus or takePicture. It is re-enabled after the front save, a failed
					// focus or a thrown RuntimeException.
					takePictureButton.setEnabled(false);
					takeCapture();
				}
			});
			captureTV = (TextView) findViewById(R.id.captureText);
			captureTV.setText(AppData.getWord("digerkartlarim_lbl_kartOnYuz"));
			
			getSupportActionBar().hide();

			/*
			 * The result stays 0 (canceled) until both front and back
			 * captures are saved.
			 */

			setResult(0);

		} catch (Exception e) {
			if (mCamera != null)
				mCamera.release();
			L.ex(e);
		}

	}

	/*
	 * Set the layout of the camera preview and init the {@link CameraPreview}
	 * with the existing active {@link Camera} instance.
	 */
	private void initCameraPreview() throws Exception {
		cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
		cameraPreview.init(mCamera);
		// Focus mode is applied only if the device lists FOCUS_MODE_AUTO.
		mCamera.startPreview();
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> FocusModes = parameters.getSupportedFocusModes();
		if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(parameters);
		}
	}

	/*
	 * When resuming this activity, the camera instance is set again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setCamera();
	}

	/*
	 * Check if there is an active {@link Camera} instance. If it is not, open
	 * this instance and initialize the {@link CameraPreview}.
	 */
	public void setCamera() {
		if (mCamera == null) {
			try {

				mCamera = Camera.open();
			} catch (Exception e) {
				L.ex(e);
			}
			// Camera.open can throw or return null, so the preview is set up only when a camera
			// was obtained.
			if (cameraAvailable(mCamera))
				try {
					initCameraPreview();
				} catch (Exception e) {
					L.ex(e);
				}
		}
	}

	/*
	 * Take capture after the camera has auto focused to the card surface.
	 */
	private void takeCapture() {
		if (!cameraAvailable(mCamera)) {
			takePictureButton.setEnabled(true);
			return;
		}
		Camera.Parameters p = mCamera.getParameters();
		List<String> focusModes = p.getSupportedFocusModes();
		try {
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				// take capture after auto focus
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					public void onAutoFocus(boolean success, Camera camera) {
						if (success) {
							Camera.Parameters params = camera.getParameters();
							camera.setParameters(params);
							takePictureMine();
						}
						// allow a new button touch event after an unsuccessful
						// auto focus process
						else
							takePictureButton.setEnabled(true);
					}
				});

			} else {
				// take capture after auto focus
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					public void onAutoFocus(boolean success, Camera camera) {
						Camera.Parameters params = camera.getParameters();
						camera.setParameters(params);
						takePictureMine();
					}
				});
			}
		} catch (RuntimeException e) {
			// Re-enable so the user can try again.
			L.e("Camera take capture failed.", e);
			takePictureButton.setEnabled(true);
		}
	}

	/*
	 * Take the capture...
	 */
	private void takePictureMine() {
		try {

			mCamera.takePicture(null, null, this);
		} catch (RuntimeException e) {
			L.e("Camera take picture failed", e);
		}

	}

	@Override
	public void onPictureTaken(final byte[] data, Camera camera) {
		if (camera != null) {

			ImageView layout = (ImageView) findViewById(R.id.captureMask);

			// Blink: fade in over 400 ms, then one reversed repeat fades out, about 800 ms in
			// total.
			AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
			animation1.setDuration(400);
			animation1.setRepeatCount(1);
			animation1.setRepeatMode(Animation.REVERSE);
			layout.startAnimation(animation1);

			// State 1 is the front side. Android stops the preview after takePicture, so it is
			// restarted here for the back shot.
			if (state == 1) {
				captureTV.setText(AppData.getWord("digerkartlarim_lbl_kartArkaYuz"));
				path = savePictureToFileSystem(data, "front", 100);
				cameraPreview.init(mCamera);
				camera.startPreview();
				takePictureButton.setEnabled(true);
				state++;
				final ImageView iv = (ImageView) findViewById(R.id.front_capture);
				if (path != null) {
					Bitmap b = null;

					try {
						String sfr = MediaHelper.KEY_ENCRYPTION;
						// If decoding fails, b stays null and the thumbnail is cleared.
						b = MediaHelper.getBitmapByteArr(new File(path), sfr);

					} catch (Exception e) {
						L.ex(e);
					}
					iv.setImageBitmap(b);

				}

			} else if (state == 2) {
				// The back save and finish run 600 ms later, while the blink is still playing.
				// state stays 2.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						path2 = savePictureToFileSystem(data, "back", 100);
						setResult(path, path2);
						finish();

					}
				}, 600);

			}

		}

	}

	/*
	 * If user presses back, the taken capture is removed, the scan is marked
	 * as interrupted and this camera activity is finished.
	 */
	@Override
	public void onBackPressed() {

		goBackRestriction();
		scanInterrupted = true;

		super.onBackPressed();
	}

	/*
	 * If only the front capture was taken, remove it and finish the camera
	 * activity
	 */
	private void goBackRestriction() {
		// Only a lone front capture is deleted. Once both are saved, the result intent hands both
		// paths to the caller.
		if (path != null && path2 == null) {
			removeImageFromPaths(path);
		}
		finish();
	}

	/*
	 * If the capture file exists, remove it.
	 */
	private void removeImageFromPaths(String filePath) {
		File fPath = new File(filePath);
		if (fPath.exists()) {
			if (fPath.isFile())
				fPath.delete();
		}

	}

	/*
	 * Close camera if this instance is going to be destroyed
	 */
	@Override
	protected void onDestroy() {
		closeCamera();
		super.onDestroy();
	}

	private String savePictureToFileSystem(byte[] data, String onyuz_arkayuz,
			int compressionPrecentage) {
		// The FPHOTO_ACTIVE preference value is passed to savetoFileMixedByte, and the same value
		// goes into the result intent.
		String sfr = TCommonsFunc.getSharedPrefsStr(this, "FPHOTO_ACTIVE");

		File file = MediaHelper.getOutputMediaFile(onyuz_arkayuz);
		File fileEnc = MediaHelper.savetoFileMixedByte(data, file,
				compressionPrecentage, sfr, true);
		return fileEnc.getAbsolutePath();

	}

	/*
	 * Set front/back capture paths to the result intent.
	 */
	private void setResult(String path1_front, String path2_back) {
		Intent i = new Intent();
		i.putExtra("path1_front", path1_front);
		i.putExtra("path2_back", path2_back);
		i.putExtra("FPHOTO_ACTIVE",
				TCommonsFunc.getSharedPrefsStr(this, "FPHOTO_ACTIVE"));
		// Only a completed two-sided scan clears the interrupted flag.
		scanInterrupted = false;
		setResult(RESULT_OK, i);

	}

	@Override
	protected void onPause() {
		// The camera is released on every pause; onResume reopens it through setCamera.
		closeCamera();
		super.onPause();
	}

	private void nativeDestroyCamera() throws Exception {
		mCamera.stopPreview();
		mCamera.setPreviewCallback(null);
		mCamera.release();
		mCamera = null;
	}

	private void closeCamera() {
		if (mCamera != null) {

			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.lock();
			mCamera.release();
			mCamera = null;

		}
	}

}
