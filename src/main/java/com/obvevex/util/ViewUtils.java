package com.obvevex.util;

import android.view.View;
import android.widget.EditText;

/**
 * This class helps to implement specific functionalities on your views, which
 * you use in your implementation, at various places for similar functionality
 * each time it was implemented.
 */

public class ViewUtils {

	/**
	 * Changes the visibility state of the view depending on a boolean
	 */
	public static void changeViewVisibility(View view,
			boolean shouldBeVisible) {
		// False gives GONE rather than INVISIBLE, so the view also gives up its layout space.
		if (shouldBeVisible)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	public static void clearFocusFromEditText(EditText et) {
		// Turning focusability off drops the current focus; turning it back on keeps the field
		// usable for later taps.
		et.setFocusableInTouchMode(false);
		et.setFocusable(false);
		et.setFocusableInTouchMode(true);
		et.setFocusable(true);
	}
}
