// Stand-in for android-form-edittext (com.andreabaccega.formedittextvalidator): a small working replacement written from this app's calls.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

/** One rule a FormEditText's text must meet, with the message shown when it does not. */
public abstract class Validator {

	protected String errorMessage;

	public Validator(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public abstract boolean isValid(EditText et);
}
