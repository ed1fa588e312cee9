/*
 * Stores card photos as scrambled files and converts bitmaps to and from PNG, JPEG and Base64.
 * Writing builds the file content with MediaEncryptor's helpers under KEY_ENCRYPTION. Reading goes
 * back through MediaEncryptor with whatever key the caller passes, so a reader must pass this same
 * key. The bitmap helpers compress or decode in memory and keep no state.
 */
package com.obvevex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Card photos on disk and on the wire. Files are written in MediaEncryptor's scheme (password +
 * zero byte + image bytes, XOR 101, reversed) with KEY_ENCRYPTION as the password, so every reader
 * opens them with that key.
 */
public class MediaHelper {

	/**
	 * Every saved file carries this password, so files written under one value are not returned
	 * when read with another.
	 */
	public static final String KEY_ENCRYPTION = "WalletCardImage";

	/** The folder card photos are written to (created when missing). */
	public static String getOutputFolder() {
		// Builds the path for an empty postfix and returns its parent folder.
		return getOutputMediaFile("").getParent();
	}

	public static File getOutputMediaFile(String postFix) {
		return MediaEncryptor.getOutputMediaFile(postFix);
	}

	/**
	 * Writes an encoded image (camera JPEG or convertBitmapToByteArr output) scrambled to the file.
	 * With recompress the picture is decoded and stored as JPEG of the given quality, else the bytes
	 * are stored as they are. The photo state sfr (FPHOTO_ACTIVE) stays with the card record, not
	 * in the file.
	 */
	public static File savetoFileMixedByte(byte[] data, File file, int quality, String sfr, boolean recompress) {
		byte[] image = data;
		if (recompress) {
			// Decoding and re-encoding keep only the pixels, so a PNG from convertBitmapToByteArr
			// is stored as JPEG at this quality.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			// The bitmap is freed right after compressing, since only the JPEG bytes are kept.
			bitmap.recycle();
			image = bos.toByteArray();
		}
		// The password bytes and the transformed image are joined first, then the whole array is
		// reversed, so the password part ends up at the end of the file.
		byte[] mixed = MediaEncryptor.reverseByteArr(MediaEncryptor.concatTwoByteArr(
				MediaEncryptor.encryptPs(KEY_ENCRYPTION), MediaEncryptor.encryption(image)));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(mixed);
		} catch (IOException e) {
			// A write error is only logged and the same File is returned, so the result does not
			// show whether the write succeeded.
			L.ex(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					L.ex(e);
				}
			}
		}
		return file;
	}

	/** Reads a file written by savetoFileMixedByte; null when it carries another password. */
	public static Bitmap getBitmapByteArr(File file, String key) {
		return MediaEncryptor.doReadFromFile(file, key);
	}

	/** PNG bytes of the bitmap. */
	public static byte[] convertBitmapToByteArr(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 100 only fills the parameter.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/** JPEG of the bitmap as Base64 text (card images sent to the server); null for no bitmap. */
	public static String getBase64EncodingImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		// NO_WRAP keeps the Base64 text on one line, without line breaks.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap getBitmapFromBase64(String base64) {
		// DEFAULT decoding also accepts text with line breaks. Malformed Base64 throws
		// IllegalArgumentException, and bytes that are not an image give a null bitmap.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * A copy with corners rounded by radius * coefficient pixels (radius is the display density,
	 * so coefficient is in dp). With recycleSource the source bitmap is freed afterwards.
	 */
	public static Bitmap getRoundedCornerBitmap(float radius, Bitmap bitmap, int coefficient, boolean recycleSource) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// For example, a density of 2.0 and a coefficient of 8 give a corner radius of 16 px.
		float corner = radius * coefficient;
		canvas.drawRoundRect(new RectF(rect), corner, corner, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was painted, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		if (recycleSource) {
			bitmap.recycle();
		}
		return output;
	}
}
