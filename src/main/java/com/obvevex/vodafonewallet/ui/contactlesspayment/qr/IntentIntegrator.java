/*
 * Turns an activity result from the QR scanner into an IntentResult, recognising the scanner's
 * results by their request code so results of other requests are left to the caller.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the result of the QR scanner started with REQUEST_CODE. The scanner is
 * com.zenvalia.infocode.InfoCodeActivity, which hands the scanned text back in its own extra.
 */
public final class IntentIntegrator {

	/**
	 * The scanner must be started with this code, and onActivityResult must receive it, for
	 * parseActivityResult to claim the result.
	 */
	public static final int REQUEST_CODE = 0x0000c0de; // 49374

	private static final String EXTRA_SCAN_RESULT = "com.zenvalia.infocode.scanResult";

	private IntentIntegrator() {
	}

	/**
	 * Returns null when the request code is not REQUEST_CODE, so the caller can go on with its
	 * own handling. Otherwise the result holds the scanned text, or null contents when the scan
	 * was cancelled.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		// A cancelled scan, a missing result Intent and an Intent without the extra all give null
		// contents, so callers cannot tell them apart.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new IntentResult(intent.getStringExtra(EXTRA_SCAN_RESULT));
		}
		return new IntentResult(null);
	}
}
