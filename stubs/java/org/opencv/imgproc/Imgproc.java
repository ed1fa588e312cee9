// Stand-in for OpenCV for Android (org.opencv.imgproc): resize and grey-to-RGBA, done in Java.
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

public final class Imgproc {

	public static final int INTER_LINEAR = 1;
	public static final int COLOR_GRAY2RGBA = 9;

	private Imgproc() {
	}

	/** Scales to dsize (or by fx, fy when dsize is empty); every interpolation is done as nearest-neighbour. */
	public static void resize(Mat src, Mat dst, Size dsize, double fx, double fy, int interpolation) {
		int sr = src.rows(), sc = src.cols(), es = CvType.ELEM_SIZE(src.type());
		int dc = (int) Math.round(dsize.width > 0 ? dsize.width : sc * fx);
		int dr = (int) Math.round(dsize.height > 0 ? dsize.height : sr * fy);
		byte[] in = new byte[sr * sc * es];
		src.get(0, 0, in);
		byte[] out = new byte[dr * dc * es];
		for (int r = 0; r < dr; r++) {
			// OpenCV blends neighbouring pixels for INTER_LINEAR; here each output pixel copies
			// the one source pixel its centre falls in.
			int y = Math.min(sr - 1, (int) ((r + 0.5) * sr / dr));
			for (int c = 0; c < dc; c++) {
				int x = Math.min(sc - 1, (int) ((c + 0.5) * sc / dc));
				System.arraycopy(in, (y * sc + x) * es, out, (r * dc + c) * es, es);
			}
		}
		dst.create(dr, dc, src.type());
		dst.put(0, 0, out);
	}

	/** Only COLOR_GRAY2RGBA (8-bit) is supported. */
	public static void cvtColor(Mat src, Mat dst, int code, int dstCn) {
		if (code != COLOR_GRAY2RGBA || src.type() != CvType.CV_8UC1) {
			throw new UnsupportedOperationException("cvtColor code " + code + " on type " + src.type());
		}
		int n = src.rows() * src.cols();
		byte[] in = new byte[n];
		src.get(0, 0, in);
		byte[] out = new byte[n * 4];
		for (int i = 0; i < n; i++) {
			out[4 * i] = in[i];
			out[4 * i + 1] = in[i];
			out[4 * i + 2] = in[i];
			out[4 * i + 3] = (byte) 0xFF;
		}
		dst.create(src.rows(), src.cols(), CvType.CV_8UC4);
		dst.put(0, 0, out);
	}
}
