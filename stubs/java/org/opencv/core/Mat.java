// Stand-in for OpenCV for Android (org.opencv.core): a small Java-side matrix; its "native address" is an id in a registry.
package org.opencv.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each matrix header is kept in a registry under an id that stands for the native address:
 * getNativeObjAddr() gives it, new Mat(addr) wraps the same header, n_clone(addr) copies it.
 * Data are bytes with an offset and a row step, so sub-matrices (ROI, colRange) share their
 * parent's data. release() drops the data and the registry entry.
 */
public class Mat {

	/**
	 * Entries stay until release(), since this stub has no finalizer, unlike OpenCV, whose Mat
	 * frees its native data when finalized.
	 */
	private static final Map<Long, Header> REGISTRY = new ConcurrentHashMap<Long, Header>();
	private static final AtomicLong NEXT_ADDR = new AtomicLong(0x1000);

	private static final class Header {
		final long addr = NEXT_ADDR.getAndIncrement();
		int rows, cols, type;
		byte[] data;
		int offset, step;
	}

	public final long nativeObj;
	private final Header h;

	private Mat(Header header) {
		h = header;
		nativeObj = header.addr;
		REGISTRY.put(nativeObj, header);
	}

	public Mat() {
		this(new Header());
	}

	public Mat(int rows, int cols, int type) {
		this(new Header());
		create(rows, cols, type);
	}

	/** Wraps the matrix header registered under addr. */
	public Mat(long addr) {
		Header header = REGISTRY.get(addr);
		// Unregistered addresses throw here, while OpenCV only rejects address zero.
		if (header == null) throw new IllegalArgumentException("no Mat at native address " + addr);
		h = header;
		nativeObj = addr;
	}

	/** A sub-matrix sharing m's data. */
	public Mat(Mat m, Rect roi) {
		this(new Header());
		if (roi.x < 0 || roi.y < 0 || roi.width < 0 || roi.height < 0 || roi.x + roi.width > m.h.cols
				|| roi.y + roi.height > m.h.rows) {
			throw new IllegalArgumentException("roi " + roi + " outside " + m.h.cols + "x" + m.h.rows);
		}
		h.rows = roi.height;
		h.cols = roi.width;
		h.type = m.h.type;
		h.data = m.h.data;
		h.step = m.h.step;
		h.offset = m.h.offset + roi.y * m.h.step + roi.x * CvType.ELEM_SIZE(m.h.type);
	}

	/** The copy's address; the copy is registered like any other Mat. */
	public static long n_clone(long addr) {
		return new Mat(addr).clone().nativeObj;
	}

	public long getNativeObjAddr() {
		return nativeObj;
	}

	public void create(int rows, int cols, int type) {
		if (h.data != null && h.rows == rows && h.cols == cols && h.type == type) return;
		h.rows = rows;
		h.cols = cols;
		h.type = type;
		h.step = cols * CvType.ELEM_SIZE(type);
		h.offset = 0;
		h.data = new byte[rows * h.step];
		REGISTRY.put(nativeObj, h);
	}

	public Mat colRange(int startCol, int endCol) {
		return new Mat(this, new Rect(startCol, 0, endCol - startCol, h.rows));
	}

	@Override
	public Mat clone() {
		Mat m = new Mat(h.rows, h.cols, h.type);
		byte[] all = new byte[h.rows * h.cols * CvType.ELEM_SIZE(h.type)];
		get(0, 0, all);
		m.put(0, 0, all);
		return m;
	}

	public void release() {
		h.data = null;
		h.rows = 0;
		h.cols = 0;
		h.offset = 0;
		h.step = 0;
		REGISTRY.remove(nativeObj);
	}

	public int rows() {
		return h.rows;
	}

	public int cols() {
		return h.cols;
	}

	public int height() {
		return h.rows;
	}

	public int width() {
		return h.cols;
	}

	public int type() {
		return h.type;
	}

	public int channels() {
		return CvType.channels(h.type);
	}

	/** Copies elements from (row, col) on, row after row, into data; returns the bytes copied. */
	public int get(int row, int col, byte[] data) {
		return copy(row, col, data, false);
	}

	/** Copies data into the elements from (row, col) on, row after row; returns the bytes copied. */
	public int put(int row, int col, byte[] data) {
		return copy(row, col, data, true);
	}

	/**
	 * Any depth is copied as raw bytes with no length check, unlike OpenCV, which throws
	 * UnsupportedOperationException unless the depth is 8-bit and the length a multiple of the
	 * channel count.
	 */
	private int copy(int row, int col, byte[] buf, boolean write) {
		if (h.data == null) return 0;
		int es = CvType.ELEM_SIZE(h.type);
		int rowBytes = h.cols * es;
		int done = 0;
		int x = col * es;
		for (int r = row; r < h.rows && done < buf.length; r++) {
			int n = Math.min(rowBytes - x, buf.length - done);
			int at = h.offset + r * h.step + x;
			if (write) System.arraycopy(buf, done, h.data, at, n);
			else System.arraycopy(h.data, at, buf, done, n);
			done += n;
			x = 0;
		}
		return done;
	}

	@Override
	public String toString() {
		return "Mat [ " + h.rows + "*" + h.cols + "*CV_8UC" + channels() + ", addr=0x" + Long.toHexString(nativeObj) + " ]";
	}
}
