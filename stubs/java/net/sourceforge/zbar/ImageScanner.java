// Stand-in for ZBar (net.sourceforge.zbar): a small working replacement that hands each frame to ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * scanImage decodes every barcode/QR symbol ZXing finds in the frame's luminance plane and returns
 * how many it found (0 for none); getResults then lists them. ZXing chooses its own sampling, so
 * the density settings are not used.
 */
public class ImageScanner {

	private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private List<Symbol> results = new ArrayList<Symbol>();

	public ImageScanner() {
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	/** Accepted and ignored (see the class comment). */
	public void setConfig(int symbology, int config, int value) {
	}

	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		byte[] data = image.getData();
		int w = image.getWidth(), h = image.getHeight();
		if (data == null || w <= 0 || h <= 0 || data.length < w * h) return 0;
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
		try {
			for (Result r : reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
				results.add(new Symbol(r.getText()));
			}
		} catch (NotFoundException e) {
			// no symbol in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(results);
	}
}
