/*
 * Keeps an EditText's content in a fixed phone pattern by reformatting it after every change. Each
 * change reduces the text to its digits and pushes them back through PatternUtils, so typed,
 * pasted or set text all end up in the same form.
 */
package com.obvevex.customcomponents.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Phone number field: whatever is set or typed is shown in the pattern "(###) ### ## ##", and
 * getRealText gives the digits alone.
 */
public class PatternedEditText extends EditText {

	private static final String PATTERN = "(###) ### ## ##";
	private static final char PLACEHOLDER = '#';

	private boolean isFormatting = false;

	public PatternedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The replace below calls this watcher again; the flag stops that second round.
				if (isFormatting) {
					return;
				}
				// For example, typing the digits 5321 shows "(532) 1"; digits beyond the ten
				// placeholders follow the full pattern with no separators.
				String patterned = PatternUtils.convertTextToPatternedText(digitsOf(s.toString()), PATTERN, PLACEHOLDER);
				// Text already in pattern form is left alone, so no replace and no further change
				// events follow.
				if (!patterned.equals(s.toString())) {
					isFormatting = true;
					s.replace(0, s.length(), patterned);
					isFormatting = false;
				}
			}
		});
	}

	/**
	 * The typed number without the pattern characters, e.g. "(532) 123 45 67" gives "5321234567".
	 */
	public String getRealText() {
		return digitsOf(getText().toString());
	}

	private static String digitsOf(String text) {
		return text.replaceAll("[^0-9]", "");
	}
}
