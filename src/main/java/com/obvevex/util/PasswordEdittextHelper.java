/*
 * Makes an EditText mask its text and keeps the caret at the end after every change.
 */
package com.obvevex.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * PIN and SMS code fields are filled from the numpad or in code: the digits are shown masked and
 * the cursor follows the end of the text.
 */
public class PasswordEdittextHelper {

	public static void setTextChangeListener(final EditText editText) {
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setSelection changes no text, so this does not fire the watcher again; the check
				// skips the call when the caret is already at the end. For example, text set to
				// "1234" in code leaves the caret at 4.
				if (editText.getSelectionEnd() != s.length()) {
					editText.setSelection(s.length());
				}
			}
		});
	}
}
