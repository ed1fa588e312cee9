/*
 * Immutable holder for one scan's text, built only inside this package because the constructor is
 * package-private.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

/**
 * Result of a QR scan, as parsed by IntentIntegrator. Contents is null when the scan was
 * cancelled.
 */
public final class IntentResult {

	private final String contents;

	IntentResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
