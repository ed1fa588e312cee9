// Stand-in for OpenCV for Android (org.opencv.core): matrix element types.
package org.opencv.core;

public final class CvType {

	public static final int CV_8U = 0;
	public static final int CV_8UC1 = 0;
	public static final int CV_8UC4 = 24;

	private static final int[] DEPTH_SIZE = { 1, 1, 2, 2, 4, 4, 8, 2 };

	private CvType() {
	}

	public static int channels(int type) {
		return (type >> 3) + 1;
	}

	public static int depth(int type) {
		return type & 7;
	}

	/** Bytes per element (all channels). */
	public static int ELEM_SIZE(int type) {
		return channels(type) * DEPTH_SIZE[depth(type)];
	}
}
