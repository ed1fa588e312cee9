// Back-end stand-in: PNG images for the chart service (QR codes drawn with ZXing) and for the store's named pictures.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

final class Png {

	private Png() {
	}

	/** A PNG (8-bit RGB) of the given pixels (0xRRGGBB, row by row). */
	static byte[] encode(int w, int h, int[] rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + w * 3];
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						int c = rgb[y * w + x];
						row[1 + x * 3] = (byte) (c >> 16);
						row[2 + x * 3] = (byte) (c >> 8);
						row[3 + x * 3] = (byte) c;
					}
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** The QR code of the text, scaled into w x h (black on white). */
	static byte[] qr(String text, int w, int h, String charset) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, charset == null || charset.isEmpty() ? "UTF-8" : charset);
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y * w + x] = m.get(x, y) ? 0x000000 : 0xFFFFFF;
		return encode(w, h, px);
	}

	/** A plain picture for a named image: a colour taken from the name, a frame and a diagonal band. */
	static byte[] picture(String name, int w, int h) {
		int hash = name.hashCode();
		int base = 0x404040 | (hash & 0xBFBFBF);
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
				boolean band = Math.abs(x * h / Math.max(1, w) - y) < Math.max(2, h / 10);
				px[y * w + x] = frame ? 0x333333 : band ? 0xFFFFFF : base;
			}
		return encode(w, h, px);
	}
}
