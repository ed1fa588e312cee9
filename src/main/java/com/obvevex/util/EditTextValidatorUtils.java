/*
 * Adds validators to FormEditText fields, all reporting the given message. The max-value and
 * non-empty helpers also install a TextWatcher that calls testValidity on every change, so errors
 * appear while typing. The digit-length helper does not, so its check runs only when testValidity
 * is called later.
 */
package com.obvevex.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;

public class EditTextValidatorUtils {
	
	public static void addTextValidityCheck(final FormEditText et) {
		et.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				et.testValidity();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public static void addValidator(final FormEditText et, final int maxValue, final String errorMsg) {
		et.addValidator(new Validator(errorMsg) {
			public boolean isValid(EditText et) {
				try {
					// Empty text is valid. With maxValue 99, "42" and "99" pass, "100" fails, and
					// "4a" fails through NumberFormatException.
					return (et.getText().length() == 0) || Integer.valueOf(et.getText().toString()) <= maxValue;
				} catch (NumberFormatException e) {
					return false;
				}
			}
		});
		addTextValidityCheck(et);
	}
	
	public static void addEmptyValidator(final FormEditText et, final String errorMsg) {
		et.addValidator(new Validator(errorMsg) {
			@Override
			public boolean isValid(final EditText et) {
				return et.getText().length() != 0;
			}
		});
		addTextValidityCheck(et);
	}
	
	public static void addNumberValidatorWithoutValidityCheck(final FormEditText et, final int length,
			final String errorMsg) {
		et.addValidator(new RegexpValidator(errorMsg, "^[0-9]*$"));
		et.addValidator(new Validator(errorMsg) {
			public boolean isValid(EditText et) {
				int currentLength = et.getText().length();
				// The regexp above allows only digits, and this adds an exact length, so with
				// length 4 both "123" and "12345" fail.
				return currentLength == length;
			}
		});
	}
}
