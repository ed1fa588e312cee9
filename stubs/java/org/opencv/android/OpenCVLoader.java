// Stand-in for OpenCV for Android (org.opencv.android): nothing native to load for the Java-side stand-in.
package org.opencv.android;

public final class OpenCVLoader {

	private OpenCVLoader() {
	}

	/** The caller loads the (empty) opencv_* libraries itself; the stand-in needs nothing more. */
	public static boolean initDebug() {
		// Loads nothing, unlike OpenCV, which loads its native library.
		return true;
	}
}
