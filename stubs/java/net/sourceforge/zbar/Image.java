// Stand-in for ZBar (net.sourceforge.zbar): a small working replacement; a camera frame to scan.
package net.sourceforge.zbar;

/** Only the luminance plane is read: a "Y800" frame, or the first width*height bytes of an NV21 frame. */
public class Image {

	private final int width;
	private final int height;
	private byte[] data;

	/**
	 * Ignores format; ZBar sets it as the image format.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
