// Stand-in for android-form-edittext (com.andreabaccega.widget.FormEditText): a small working replacement written from this app's calls.
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that checks its text against the validators added to it. testValidity() shows the
 * message of the first validator that fails as the field's error, or clears the error when all pass.
 */
public class FormEditText extends EditText {

	private final List<Validator> mValidators = new ArrayList<Validator>();

	public FormEditText(Context context) {
		super(context);
	}

	/**
	 * The attribute set only goes to EditText here; the library's widget also reads its own
	 * validation attributes from it, which this stub ignores.
	 */
	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addValidator(Validator validator) {
		if (validator == null) {
			throw new IllegalArgumentException("validator is null");
		}
		mValidators.add(validator);
	}

	public boolean testValidity() {
		for (Validator validator : mValidators) {
			if (!validator.isValid(this)) {
				setError(validator.getErrorMessage());
				return false;
			}
		}
		setError(null);
		return true;
	}
}
