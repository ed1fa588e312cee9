// Stand-in for android-form-edittext (com.andreabaccega.formedittextvalidator): a small working replacement written from this app's calls.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

import java.util.regex.Pattern;

/** Valid when the whole text matches the regular expression. */
public class RegexpValidator extends Validator {

	private final Pattern mPattern;

	public RegexpValidator(String errorMessage, String regex) {
		super(errorMessage);
		mPattern = Pattern.compile(regex);
	}

	@Override
	public boolean isValid(EditText et) {
		return mPattern.matcher(et.getText()).matches();
	}
}
