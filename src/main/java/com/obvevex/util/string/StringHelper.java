package com.obvevex.util.string;

/**
 * Helps you to format the phone number, which is entered by user, as well as in
 * the situation when the phone number is to be put into a string format and is
 * displayed on screen.
 */
public class StringHelper {

	/**
	 * Formats the phone number into the allowed format
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		char[] zeroChecker = phoneNumber.toCharArray();
		// An empty string fails on this index. A leading 0 becomes a space, which is removed
		// below, so "0 (532) 111 22 33" becomes "5321112233".
		if (zeroChecker[0] == '0') {
			zeroChecker[0] = ' ';
			phoneNumber = String.valueOf(zeroChecker);
		}
		return phoneNumber.replace(" ", "").replace("+90", "").replace("+90 ", "")
				.replace("(", "").replace(")", "");
	}
}
