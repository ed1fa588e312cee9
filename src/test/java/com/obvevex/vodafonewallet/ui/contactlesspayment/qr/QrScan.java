/*
 * Plays the device camera for scanning tests: camera() makes the package manager report a camera
 * with autofocus and sets a camera parameter, and show() waits for the scanner activity, gives its
 * preview view a surface through PreviewSurface, then pushes generated NV21 frames through the
 * camera's preview callback. frame() draws the QR code of a string, made with ZXing's writer, into
 * the luminance plane of such a frame. Callers call camera() before opening the scanner and show()
 * after it opens.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import com.obvevex.vodafonewallet.AppHost;
import com.zenvalia.infocode.InfoCodeActivity;

/**
 * The camera's part for tests that scan a QR code. They run with the PreviewSurface shadow and the
 * default graphics, so all share one sandbox: the scanner's native library loads once per JVM.
 */
public final class QrScan {

	private QrScan() {
	}

	/** A device with an autofocus camera, its settings as the device reports them. */
	public static void camera() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		// The device is released after its parameter is set, so it is free when the scanner opens
		// the camera itself.
		Camera device = Camera.open();
		device.getParameters().set("focal-length", "4.2");
		device.release();
	}

	/**
	 * Once the scanner is on top, the system gives its preview a surface, then the camera delivers a
	 * frame showing the code; if that one isn't read (ZXing misses a few clean drawn codes), one
	 * with the code turned a quarter.
	 */
	public static void show(AppHost host, String code) throws Exception {
		InfoCodeActivity scanner = host.runUntilTop(InfoCodeActivity.class);
		// The scanner's view with id 312 holds the SurfaceView as its first child; the casts throw
		// if that layout differs.
		SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(312)).getChildAt(0);
		((PreviewSurface) Shadow.extract(preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 640);
		// The camera is read from the scanner's mCamera field by reflection, so this breaks if
		// that field is renamed; frames are sized to the preview size set on it.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height, false));
		// isFinishing tells whether the first frame was read: only when the scanner has not begun
		// to finish is the turned frame sent.
		if (!scanner.isFinishing())
			shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height, true));
	}

	/** An NV21 camera frame showing the QR code of the text on white, upright or turned a quarter. */
	private static byte[] frame(String text, int w, int h, boolean turned) throws Exception {
		// NV21 holds a w*h luminance plane followed by interleaved chroma half that size; for a
		// 640 by 480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 is neutral chroma, so the frame has no colour; the luminance plane is then set to
		// 235, white in the video range, and code modules later to 16, black.
		java.util.Arrays.fill(nv21, (byte) 128);
		java.util.Arrays.fill(nv21, 0, w * h, (byte) 235);
		// The code takes three quarters of the shorter side and is centred; for 640 by 480, side
		// is 360 and the code starts near x 140, y 60.
		int side = Math.min(w, h) * 3 / 4;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		int x0 = (w - m.getWidth()) / 2, y0 = (h - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (turned ? m.get(y, m.getWidth() - 1 - x) : m.get(x, y))
					nv21[(y0 + y) * w + x0 + x] = 16;
		return nv21;
	}

	/** The system's surface behind a SurfaceView (Robolectric's holder has none). */
	@Implements(SurfaceView.class)
	public static class PreviewSurface extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so getHolder and getFakeSurfaceHolder hand out the same object
		 * and show() emits on the holder the scanner registered with.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Surface surface = new Surface();

			@Override
			public Surface getSurface() {
				return surface;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}
}
