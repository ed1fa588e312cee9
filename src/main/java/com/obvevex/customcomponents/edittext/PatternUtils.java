/*
 * Formats text by filling a pattern's placeholders in order, for fields that show numbers with
 * separators.
 */
package com.obvevex.customcomponents.edittext;

/**
 * Puts plain text into a display pattern, e.g. "05321234567" into "# (###) ### ## ##" gives
 * "0 (532) 123 45 67".
 */
public class PatternUtils {

	/**
	 * Each placeholder of the pattern takes the next character of the text; the other pattern
	 * characters are copied as they are. The result ends after the last character of the text, so
	 * a short text gives a partly filled pattern ("0532" gives "0 (532"). Text left over when the
	 * pattern is used up is appended unchanged.
	 */
	public static String convertTextToPatternedText(String text, String pattern, char placeholder) {
		StringBuilder result = new StringBuilder();
		int textIndex = 0;
		// The loop stops as soon as the text runs out, so separators after the last filled
		// placeholder are never added; an empty text gives an empty result.
		for (int i = 0; i < pattern.length() && textIndex < text.length(); i++) {
			char c = pattern.charAt(i);
			if (c == placeholder) {
				result.append(text.charAt(textIndex++));
			} else {
				result.append(c);
			}
		}
		if (textIndex < text.length()) {
			result.append(text.substring(textIndex));
		}
		return result.toString();
	}
}
