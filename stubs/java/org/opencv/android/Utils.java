// Stand-in for OpenCV for Android (org.opencv.android): Mat to Bitmap, done in Java.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public final class Utils {

	private Utils() {
	}

	/** Copies an 8-bit grey, RGB or RGBA Mat into a Bitmap of the same size. */
	public static void matToBitmap(Mat mat, Bitmap bmp) {
		int w = mat.cols(), h = mat.rows();
		if (bmp.getWidth() != w || bmp.getHeight() != h) {
			// Throws IllegalArgumentException here, where OpenCV throws CvException for a size
			// mismatch.
			throw new IllegalArgumentException("Bitmap " + bmp.getWidth() + "x" + bmp.getHeight() + " vs Mat " + w + "x" + h);
		}
		int cn = mat.channels();
		if (CvType.depth(mat.type()) != CvType.CV_8U || (cn != 1 && cn != 3 && cn != 4)) {
			throw new IllegalArgumentException("unsupported Mat type " + mat.type());
		}
		byte[] in = new byte[w * h * cn];
		mat.get(0, 0, in);
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			int r = in[i * cn] & 0xFF;
			int g = cn == 1 ? r : in[i * cn + 1] & 0xFF;
			int b = cn == 1 ? r : in[i * cn + 2] & 0xFF;
			int a = cn == 4 ? in[i * cn + 3] & 0xFF : 0xFF;
			px[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		bmp.setPixels(px, 0, w, 0, 0, w, h);
	}
}
