// Stand-in for OpenCV for Android (org.opencv.core): an upright rectangle.
package org.opencv.core;

public class Rect {

	public int x, y, width, height;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "{" + x + ", " + y + ", " + width + "x" + height + "}";
	}
}
