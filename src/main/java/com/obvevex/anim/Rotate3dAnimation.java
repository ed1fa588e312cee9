/*
 * Flips between two views by hiding one and turning the other in with a perspective rotation about
 * the Y axis. Camera builds the 3D part of each frame's matrix, and the matrix is then shifted so
 * the turn pivots on the view's centre. The centre and the Camera are set up in initialize, which
 * the framework calls before the first frame.
 */
package com.obvevex.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis through its centre, with the given depth at the
 * half-way point.
 */
public class Rotate3dAnimation extends Animation {

	private static final int DURATION = 300;
	private static final float DEPTH_Z = 310.0f;

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mDepthZ;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	private Rotate3dAnimation(float fromDegrees, float toDegrees, float depthZ) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mDepthZ = depthZ;
	}

	/**
	 * Flips from viewRef to view: viewRef is hidden and view shown at once (callers read the
	 * visibility right away), and view turns in from end degrees (edge on at 90) to start degrees.
	 */
	public static void applyRotation(View viewRef, View view, float start, float end) {
		viewRef.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		// The arguments are swapped: the animation runs from end to start, so with start 0 and end
		// 90 the view begins edge on and ends facing the viewer.
		Rotate3dAnimation rotation = new Rotate3dAnimation(end, start, DEPTH_Z);
		rotation.setDuration(DURATION);
		rotation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(rotation);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Width and height are the view's own size, so the pivot is its centre in view
		// coordinates.
		mCenterX = width / 2.0f;
		mCenterY = height / 2.0f;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in interpolated time; the DecelerateInterpolator set in applyRotation makes the
		// turn slow down towards the end.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		Matrix matrix = t.getMatrix();

		// save and restore bracket each frame so translations and rotations do not build up across
		// frames; within them, with depth 310 the view sits 310 units back at time 0, 155 half way
		// and in the screen plane at the end.
		mCamera.save();
		// the view comes from depth back to the screen plane as it turns flat
		mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moving the centre to the origin before the camera transform and back after it makes the
		// rotation pivot on the centre instead of the top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
