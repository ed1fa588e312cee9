/*
 * Wraps an EditText in a horizontal row, with an optional symbol box in front and an optional
 * label that can be inserted at the start later. The constructor turns the caller's inputType
 * flags into the field's background, line mode, passcode masking, length limit and keyboard class.
 * Text changes, clicks and the Done action are passed to a Listener, and the Next action moves
 * focus to the chained field.
 */
package com.pelvinex.v2.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.R;
import com.pelvinex.v2.Theme;

public class TextField extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener {
	private static final int MAX_PASSCODE_LENGTH = 12;

	private final Context context;
	private final EditText textField;
	private TextField nextField;
	private Listener listener;
	@SuppressWarnings("unused")
	private TextView label;

	public TextField(Context context, String text, int inputType, String symbol, boolean grey, TextField nextField) {
		super(context);

		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		
		if(symbol != null) {
			TextView symbolTextView = new ThemedTextView(context);
			symbolTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1.0f));
			symbolTextView.setGravity(Gravity.CENTER);
			symbolTextView.setBackgroundResource(R.drawable.bg_textentry_symbol_field);
			symbolTextView.setTextColor(Color.WHITE);
			symbolTextView.setText(symbol);
			symbolTextView.setIncludeFontPadding(false);

			addView(symbolTextView);
		}
		
		textField = new EditText(context);
		textField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
		textField.setTypeface(Theme.getFont(context));
		textField.setTextSize(ThemedTextView.getFontSize(context, ThemedTextView.FontSizes.FONT_BUTTON));
		// The password flag decides the background first; otherwise a symbol in front selects the
		// entry-field background.
		textField.setBackgroundResource((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0 ?
				R.drawable.bg_passcode_field :
				symbol != null ?
						R.drawable.bg_textentry_entry_field :
							R.drawable.bg_textentry_field);
		textField.addTextChangedListener(this);
		textField.setOnFocusChangeListener(this);
		textField.setOnClickListener(this);
		textField.setOnEditorActionListener(this);
		
		// When grey is set, text is only a hint, so getText returns an empty string until the user
		// types.
		if(grey) {
			textField.setHint(text);
		} else { 
			textField.setText(text);
		}

		// Multi-line fields show three lines and wrap instead of scrolling sideways.
		if((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
			textField.setHorizontallyScrolling(false);
			textField.setLines(3);
		} else {
			textField.setSingleLine();
		}

		// Lengths and visual cues.
		if((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
			// Passcodes are capped at 12 characters and their digits are drawn masked.
			setMaxCharacters(MAX_PASSCODE_LENGTH);
			TransformationMethod tm = PasscodeTransformMethod.getInstance();
			textField.setTransformationMethod(tm);
		}

		// Input.
		int input = ((inputType & InputType.TYPE_CLASS_NUMBER) != 0) ?
				InputType.TYPE_CLASS_NUMBER :
					InputType.TYPE_CLASS_TEXT;
		// Only the number-or-text class and the multi-line flag reach the keyboard; other flags
		// and variations, the password one included, are not passed on, so masking comes from the
		// transformation method.
		input |= (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		textField.setInputType(input);
		
		// nextField is only stored when one is given, and the keyboard's action key becomes Next;
		// otherwise it shows Done.
		if(nextField != null) {
			this.nextField = nextField;
			textField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		} else {
			textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		
		addView(textField);
	}

	public String getText() {
		return textField.getText().toString();
	}

	public void setText(String text) {
		textField.setText(text);
	}
	
	public void setLabel(String text) {
		// The label is created on first use and placed at index 0, ahead of any symbol box; later
		// calls only change its text.
		if(label == null) {
			label = new ThemedTextView(context);
			addView(label, 0);
		}
		label.setText(text);
	}
	
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
	}
	
	public void setFocusable(boolean focusable) {
		textField.setFocusable(focusable);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces all input filters on the field with a single length filter.
	 */
	public void setMaxCharacters(int length) {
		InputFilter[] filter = {new InputFilter.LengthFilter(length)};
		textField.setFilters(filter);
	}

	public void focus() {
		textField.requestFocus();
	}

	public void closeKeypad() {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also fires for programmatic setText calls, since the watcher sees every change to the
		// text.
		if(listener != null) {
			listener.textChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			listener.onClick();
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			if(listener != null) {
				listener.onDone();
			}
		} else if(actionId == EditorInfo.IME_ACTION_NEXT) {
			// The Next action is only configured when a next field was given to the constructor.
			nextField.focus();
		}
		
		// Returning false leaves the action unconsumed, so the framework's default handling still
		// runs.
		return false;
	}

	/**
	 * Callbacks that let a screen react to the field's text changes, taps and the Done key.
	 */
	public interface Listener {
		void textChanged();
		void onClick();
		void onDone();
	}
}
