package com.calrolix.v2;

import android.app.Activity;

/**
 * Implementations open their UI from a hosting Activity and are released with destroy.
 */
public interface Mav {
	/**
	 * Opens the MAV UI.
	 * @param hostingActivity The hosting activity.
	 */
	public void openMavUi(Activity hostingActivity);
	/**
	 * Sets the language.
	 * @param locale The new locale
	 */
	public void setLanguage(String locale);
	/**
	 * Releases the instance.
	 */
	public void destroy();
}
