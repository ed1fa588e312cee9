// Stand-in for OpenCV for Android (org.opencv.core): a width and height.
package org.opencv.core;

public class Size {

	public double width;
	public double height;

	public Size(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return (int) width + "x" + (int) height;
	}
}
