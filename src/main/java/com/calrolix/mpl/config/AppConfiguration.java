/*
 * Checks a binary licence and then exposes its feature bits. Layout.parse walks the
 * length-prefixed fields to find their offsets. validate then compares the product with setProduct
 * and the application with the running package, checks the BCD expiry against the clock, and tries
 * the signature with each licensor key. load parses again and copies the nine feature bytes, and
 * isEnabled reads single bits from that copy. setProduct must run before validate, since a null
 * product fails the comparison.
 */
package com.calrolix.mpl.config;

import android.content.Context;

import com.calrolix.PlatformException;
import com.calrolix.PlatformImpl;
import com.calrolix.currency.BcdUtils;
import com.calrolix.lokmpl.LicenseNotValidException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The licence that the hosting application passes to PalFactory, already decoded from hex.
 * validate checks it and load takes its feature flags; until load runs every feature is off.
 * <p>
 * Layout:
 * <pre>
 * 1 byte   format version, 1
 * 1 byte   length n, then n ASCII bytes: the licensed product, e.g. "LokMpl"
 * 1 byte   length m, then m ASCII bytes: the package name of the licensed application
 * 3 bytes  expiry date, BCD YY MM DD; the licence holds until the end of that day
 * 9 bytes  feature bits: bit (f % 8) of byte (f / 8) enables feature f, 0 to 71
 * rest     SHA256withRSA signature of every byte before it, made with the licensor's key
 * </pre>
 */
public class AppConfiguration {

	/**
	 * A licence whose first byte differs from 1 is refused as malformed.
	 */
	private static final int FORMAT_VERSION = 1;
	private static final int EXPIRY_LENGTH = 3;
	private static final int FEATURE_BYTES = 9;
	/**
	 * Added to the expiry date so the licence covers that whole day.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	/**
	 * Public keys of the licensor, X.509 encoded. Licences are signed by the licensor alone and no
	 * licensor key is part of this source, so no signature verifies and every licence is refused.
	 */
	private static final byte[][] LICENSOR_KEYS = {};

	/**
	 * Compared exactly, case included, with the product name inside the licence.
	 */
	private String product;

	/**
	 * All zero until load runs, so every feature starts off.
	 */
	private byte[] features = new byte[FEATURE_BYTES];

	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * Refuses a licence that is malformed, names another product or application, has expired, or
	 * is not signed by the licensor. Nothing is stored; load takes the features afterwards.
	 */
	public void validate(byte[] licence) throws LicenseNotValidException {
		Layout layout = Layout.parse(licence);

		if (!layout.product.equals(product)) {
			throw new LicenseNotValidException("Licence is for another product");
		}
		// When applicationPackage returns null, equals is false and the licence is refused;
		// validate therefore needs the platform instance to exist already.
		if (!layout.application.equals(applicationPackage())) {
			throw new LicenseNotValidException("Licence is for another application");
		}
		long expiry;
		try {
			// An IllegalArgumentException from readDate for an unreadable date becomes a licence
			// error.
			expiry = BcdUtils.readDate(licence, layout.expiryOffset).getTime() + DAY_MILLIS;
		} catch (IllegalArgumentException e) {
			throw new LicenseNotValidException("Licence is malformed");
		}
		// A licence is still accepted at exactly the limit and refused only once the clock passes
		// it.
		if (expiry < System.currentTimeMillis()) {
			throw new LicenseNotValidException("Licence has expired");
		}
		// The signature is checked last, after the cheaper field checks.
		if (!isSignedByLicensor(licence, layout.signatureOffset)) {
			throw new LicenseNotValidException("Licence is not signed by the licensor");
		}
	}

	/**
	 * Takes the feature bits. Only a licence that passed validate is loaded.
	 */
	public void load(byte[] licence) throws LicenseNotValidException {
		Layout layout = Layout.parse(licence);
		// load does not validate; it only needs the layout to parse. parse guarantees at least one
		// byte after the features, so this copy stays in bounds, and every earlier bit is
		// overwritten.
		System.arraycopy(licence, layout.featuresOffset, features, 0, FEATURE_BYTES);
	}

	public boolean isEnabled(int feature) {
		// Numbers outside 0 to 71 read as off instead of throwing.
		if (feature < 0 || feature >= FEATURE_BYTES * 8) {
			return false;
		}
		// Example: feature 10 is bit 2 of byte 1, so it is on when features[1] & 0x04 is non-zero.
		return (features[feature / 8] & (1 << (feature % 8))) != 0;
	}

	/**
	 * The package of the application the library runs in, or null before the platform exists.
	 */
	private static String applicationPackage() {
		try {
			Object context = PlatformImpl.getExistingInstance().getContext();
			// A context that is not an Android Context gives null, which makes validate refuse the
			// licence.
			return context instanceof Context ? ((Context) context).getPackageName() : null;
		} catch (PlatformException e) {
			return null;
		}
	}

	private static boolean isSignedByLicensor(byte[] licence, int signatureOffset) {
		// Everything from signatureOffset to the end is the signature; parse ensures it is at
		// least one byte long.
		byte[] signature = new byte[licence.length - signatureOffset];
		System.arraycopy(licence, signatureOffset, signature, 0, signature.length);

		for (byte[] encodedKey : LICENSOR_KEYS) {
			try {
				// Each key is decoded afresh; one that fails to decode or verify moves the loop on
				// to the next key.
				PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
				Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
				verifier.initVerify(key);
				// Only the bytes before the signature are signed: the version byte through the
				// last feature byte.
				verifier.update(licence, 0, signatureOffset);
				if (verifier.verify(signature)) {
					return true;
				}
			} catch (Exception e) {
				// a key or signature that can't be used verifies nothing
			}
		}
		return false;
	}

	/**
	 * Offsets of the fields; parse refuses a licence that is too short for them.
	 */
	private static final class Layout {
		String product;
		String application;
		int expiryOffset;
		int featuresOffset;
		int signatureOffset;

		static Layout parse(byte[] licence) throws LicenseNotValidException {
			// Two bytes cover the version and the product length byte.
			if (licence == null || licence.length < 2 || licence[0] != FORMAT_VERSION) {
				throw new LicenseNotValidException("Licence is malformed");
			}
			Layout layout = new Layout();
			int offset = 1;
			// Lengths are read unsigned, so they range from 0 to 255.
			int length = licence[offset++] & 0xff;
			// The +1 reserves the application length byte read next. Example: a product length of
			// 6 read at offset 2 needs at least 9 bytes.
			if (offset + length + 1 > licence.length) {
				throw new LicenseNotValidException("Licence is malformed");
			}
			layout.product = new String(licence, offset, length, StandardCharsets.US_ASCII);
			offset += length;

			length = licence[offset++] & 0xff;
			// Only the application bytes are checked here; room for the expiry, features and
			// signature is checked once the offsets are known.
			if (offset + length > licence.length) {
				throw new LicenseNotValidException("Licence is malformed");
			}
			layout.application = new String(licence, offset, length, StandardCharsets.US_ASCII);
			offset += length;

			layout.expiryOffset = offset;
			layout.featuresOffset = offset + EXPIRY_LENGTH;
			// Example: product "LokMpl" (6 bytes) and a 20-byte package put the expiry at 29, the
			// features at 32 and the signature at 41.
			layout.signatureOffset = layout.featuresOffset + FEATURE_BYTES;
			// a licence without a signature is refused here
			if (layout.signatureOffset >= licence.length) {
				throw new LicenseNotValidException("Licence is malformed");
			}
			return layout;
		}
	}
}
