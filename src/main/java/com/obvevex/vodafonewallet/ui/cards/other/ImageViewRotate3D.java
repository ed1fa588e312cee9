/*
 * Draws one of two bitmaps as a card that spins about its vertical axis as the user drags
 * sideways. onTouch turns horizontal finger movement into the angle rot and invalidates the view.
 * onDraw then uses android.graphics.Camera to push the card back in depth and rotate it, picks the
 * front or back bitmap by angle, and scales it to the view width. It also tints the card through
 * calculateLight. The bitmaps and intrinsic sizes are public fields set from outside before
 * drawing.
 */
package com.obvevex.vodafonewallet.ui.cards.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Does front-back interaction
 */
public class ImageViewRotate3D extends ImageView implements View.OnTouchListener {
	public int rot;
	public int precx;
	public int wIntrnsc;
	public int hIntrnsc;
	public Bitmap frontBitmapRounded;
	public Bitmap backBitmapRounded;
	public float wscreen;
	public float hscreen;
	public float scaleCoeff = 1.0f;
	private final Paint mPaint;
	private android.graphics.Matrix mMatrix = new android.graphics.Matrix();
	private Camera mCamera = new Camera();

	private OtherCardsDynamicFragment.CardImageTypes cardImageType;

	// light parameters
	private static final int AMBIENT_LIGHT = 55;
	private static final int DIFFUSE_LIGHT = 200;
	private static final float SPECULAR_LIGHT = 70;
	private static final float SHININESS = 300;
	private static final int MAX_INTENSITY = 255;

	public ImageViewRotate3D(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int X = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			precx = X;
			break;
		case MotionEvent.ACTION_UP:
			precx = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each pixel of drag adds half a degree, and the wrap keeps rot in 1..360. For
			// example, rot 350 dragged 40 px right gives 370, which wraps to 10.
			rot = (int) (rot + (X - precx) * 0.5);

			if (rot <= 0)
				rot = 360 + rot;
			if (rot > 360)
				rot = rot - 360;
			precx = X;
			invalidate();
			break;
		}

		invalidate();

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		android.graphics.Bitmap icon_selected = null;

		mCamera.save();
		// Depth grows with the squared sine of the angle, so the card recedes most when edge-on
		// (about 800 near 90) and sits at 100 when face-on.
		mCamera.translate(
				0,
				0,
				(float) (Math.sin(rot * 0.0170532925) * Math
						.sin(rot * 0.0170532925) * 700.0) + 100);

	
				
				if (rot >= 0 && rot < 90 || rot >= 270 && rot <= 360) {
					icon_selected = frontBitmapRounded;
					mCamera.rotateY(rot);
				} else {
					icon_selected = backBitmapRounded;
					mCamera.rotateY(-rot);
			

		}

		mCamera.getMatrix(mMatrix);
		mCamera.restore();

		// scalex fits the intrinsic width to the view width, and scaley makes the card 10% taller.
		// preTranslate centres the bitmap on the origin so the rotation pivots on its middle.
		float scalex = getWidth() / (wIntrnsc * 1.0f);
		float scaley = scalex * 1.1f;
		mMatrix.preTranslate(-scalex * wIntrnsc / 2, -scaley * hIntrnsc / 2);

		mMatrix.preScale(scalex, scaley);
		// Same angles as the back branch: the back bitmap is mirrored horizontally.
		if ((rot < 0 || rot >= 90) && (rot < 270 || rot > 360))
			mMatrix.postScale(-1, 1);
		mMatrix.postTranslate(getWidth() / 2, getHeight() / 2);

		// Back-side angles are shifted by 180 so either face is lit brightest when facing the
		// viewer; rot 200 is lit like 20.
		float coeff = rot;
		if (rot > 90 && rot < 270)
			coeff = rot - 180;
		mPaint.setColorFilter(calculateLight(coeff));

		canvas.drawBitmap(icon_selected, mMatrix, mPaint);

	}

	// calculate light color for the given rotation
	private LightingColorFilter calculateLight(float rotation) {
		double angle = rotation;
		double cosA = Math.cos(Math.PI * angle / 180);
		// At 0 degrees intensity is 55+200 = 255; at 60 it is 155. The power of 300 keeps specular
		// near zero except close to face-on, where it reaches 70.
		int intensity = AMBIENT_LIGHT + (int) (DIFFUSE_LIGHT * cosA);
		int spec = (int) (SPECULAR_LIGHT * Math.pow(cosA, SHININESS));
		if (intensity > MAX_INTENSITY) {
			intensity = MAX_INTENSITY;
		}
		if (spec > MAX_INTENSITY) {
			spec = MAX_INTENSITY;
		}
		int light = Color.rgb(intensity, intensity, intensity);
		int specular = Color.rgb(spec, spec, spec);
		return new LightingColorFilter(light, specular);
	}

	public OtherCardsDynamicFragment.CardImageTypes getCardImageType() {
		return cardImageType;
	}

	public void setCardImageType(OtherCardsDynamicFragment.CardImageTypes cardImageType) {
		this.cardImageType = cardImageType;
	}

}
