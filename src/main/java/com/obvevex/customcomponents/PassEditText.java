/*
 * An EditText subclass with no behaviour beyond the constructor used when inflating from XML, so
 * layouts can name it as its own view type.
 */
package com.obvevex.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field of a one-time password. It is filled from the numpad; PasswordEdittextHelper masks it.
 */
public class PassEditText extends EditText {

	public PassEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
