// Stand-in for OpenCV for Android (org.opencv.core): the matrix operations the card scanner uses, done in Java.
package org.opencv.core;

public final class Core {

	private Core() {
	}

	public static void transpose(Mat src, Mat dst) {
		int rows = src.rows(), cols = src.cols(), es = CvType.ELEM_SIZE(src.type());
		byte[] in = new byte[rows * cols * es];
		src.get(0, 0, in);
		byte[] out = new byte[in.length];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				System.arraycopy(in, (r * cols + c) * es, out, (c * rows + r) * es, es);
			}
		}
		dst.create(cols, rows, src.type());
		dst.put(0, 0, out);
	}

	/** flipCode 0: around the x axis; above 0: around the y axis; below 0: both. */
	public static void flip(Mat src, Mat dst, int flipCode) {
		int rows = src.rows(), cols = src.cols(), es = CvType.ELEM_SIZE(src.type());
		byte[] in = new byte[rows * cols * es];
		src.get(0, 0, in);
		byte[] out = new byte[in.length];
		for (int r = 0; r < rows; r++) {
			int tr = flipCode <= 0 ? rows - 1 - r : r;
			for (int c = 0; c < cols; c++) {
				int tc = flipCode != 0 ? cols - 1 - c : c;
				System.arraycopy(in, (r * cols + c) * es, out, (tr * cols + tc) * es, es);
			}
		}
		dst.create(rows, cols, src.type());
		dst.put(0, 0, out);
	}
}
