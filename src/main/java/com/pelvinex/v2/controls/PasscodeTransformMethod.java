/*
 * Shows passcode digits masked: each digit 0 to 9 is drawn as the DOT character, while the text
 * itself keeps the real digits and other characters show unchanged. One instance is created on
 * first request and then reused.
 */
package com.pelvinex.v2.controls;

import android.text.method.ReplacementTransformationMethod;

public class PasscodeTransformMethod extends ReplacementTransformationMethod {
	private static final char DOT = (char) 9679;

	private PasscodeTransformMethod() {
	}

	/**
	 * Pairs with REPS by position, so both arrays must stay the same length.
	 */
	private static final char[] ORIG = new char[] { '1', '2', '3', '4', '5',
		'6', '7', '8', '9', '0' };
	private static final char[] REPS = new char[] { DOT, DOT, DOT, DOT, DOT,
		DOT, DOT, DOT, DOT, DOT };

	private static PasscodeTransformMethod instance = null;

	public static PasscodeTransformMethod getInstance() {
		if (instance == null) {
			instance = new PasscodeTransformMethod();
		}

		return instance;
	}

	@Override
	protected char[] getOriginal() {
		return ORIG;
	}

	@Override
	protected char[] getReplacement() {
		return REPS;
	}
}
