/*
 * Hashes bytes to lower-case hex with SHA-1, reports whether the active network is connected (any
 * kind, or mobile data only) through ConnectivityManager, and rejects PINs whose digits are all
 * equal or step by one. toHex is also used by TSecurity for its SHA-512 output.
 */
package com.obvevex.vodafonewallet.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidUtils {

	/** SHA-1 of the bytes as lower-case hex (the request MAC, WSmc). */
	public static String SHAsum(byte[] convertme) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		return toHex(md.digest(convertme));
	}

	static String toHex(byte[] hash) {
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xff gives 0-255 and %02x pads to two digits, so 10 becomes "0a" and -1 becomes
			// "ff". The result is always twice as long as the input.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo can return null when no network is active, which both callers below
		// check before using it.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when the active connection is mobile data (the MSISDN token is fetched only then). */
	public static boolean isConnectedWith3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * A PIN may not be one repeated digit (111111) nor consecutive digits up or down (123456,
	 * 654321).
	 */
	public static boolean isValidPassword(String pin) {
		boolean same = true, up = true, down = true;
		// Each step compares neighbouring characters, and a flag stays true only if every
		// difference matches it. For "123456" every d is 1, so up stays true and the PIN is
		// rejected, while "123457" clears all three flags. A PIN of zero or one character skips
		// the loop, keeps all three flags true and is rejected.
		for (int i = 1; i < pin.length(); i++) {
			int d = pin.charAt(i) - pin.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return !(same || up || down);
	}
}
