// Stand-in for android-form-edittext (com.andreabaccega.formedittextvalidator): a small working replacement written from this app's calls.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

/** Valid when the text is a whole number from min to max (both included). */
public class NumericRangeValidator extends Validator {

	private final long mMin;
	private final long mMax;

	public NumericRangeValidator(String errorMessage, long min, long max) {
		super(errorMessage);
		mMin = min;
		mMax = max;
	}

	@Override
	public boolean isValid(EditText et) {
		try {
			long value = Long.parseLong(et.getText().toString().trim());
			return value >= mMin && value <= mMax;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
