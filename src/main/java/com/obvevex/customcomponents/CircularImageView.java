/*
 * Draws a bitmap image clipped to a circle by painting a disc with a bitmap shader, optionally
 * over a slightly larger white disc that shows as a ring. Anything that is not a bitmap falls back
 * to the normal ImageView drawing.
 */
package com.obvevex.customcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image view drawn as a circle (a round avatar) with an optional white ring around it.
 */
public class CircularImageView extends ImageView {

	/**
	 * Width of the ring in pixels; the image disc's radius is reduced by this amount.
	 */
	private int borderWidth = 4;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImageView(Context context) {
		super(context);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Anything but a bitmap (e.g. nothing loaded yet) is drawn the plain way.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null || getWidth() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The circle fits the shorter side and is drawn from the top-left corner of the view.
		int size = Math.min(getWidth(), getHeight());
		float radius = size / 2f;

		// The bitmap is scaled to cover the circle and centred, like CENTER_CROP.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Scaling by the shorter bitmap side makes that side match the circle; for example a
		// 200x100 bitmap in a 50 px view scales by 0.5 to 100x50 and is shifted left by 25 px to
		// centre it.
		float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);

		// The white disc is drawn first at full radius and the image disc on top with radius minus
		// borderWidth, leaving a ring borderWidth pixels wide; with borderWidth 0 the image fills
		// the whole circle.
		if (borderWidth > 0) {
			canvas.drawCircle(radius, radius, radius, borderPaint);
		}
		canvas.drawCircle(radius, radius, radius - borderWidth, paint);
	}
}
