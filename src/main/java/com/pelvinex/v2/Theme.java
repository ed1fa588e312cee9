/*
 * Holds shared styling values: ARGB font colours, a cached sans-serif typeface and paddings. The
 * paddings are scaled from a 720-pixel-wide reference to the current display width. Each padding
 * getter reads the display width anew through the manager's context. It multiplies before
 * dividing, so only the final result is truncated.
 */
package com.pelvinex.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.WindowManager;

import com.pelvinex.v2.vismpl.MavImpl;

public class Theme
{
	private static Typeface tf;
	
	/**
	 * Packed ARGB: alpha 255, red 255, green 0, blue 0 gives opaque red. The default is opaque
	 * grey with 133 in each channel.
	 */
	public static int FONT_COLOUR_NEGATIVE  = (255 << 24) | (255 << 16) | (  0 << 8) | (  0 << 0);
	public static int FONT_COLOUR_DEFAULT   = (255 << 24) | (133 << 16) | (133 << 8) | (133 << 0);
	public static int PADDING_BORDER        = 32;
	private static int PADDING_SPACER       = 16;
	private static final int PADDING_ITEM   = 21;
	public static int PADDING_CONTROL_BORDER = 8;
	
	public static float TEXT_SPACING = 1.2f;
	
	public static Typeface getFont(Context context)
	{
		if (tf == null)
			tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		
		return tf;
	}
	
	public static int getPadding()
	{
		int screenWidth = getScreenWidth();
		// On a 1080-pixel-wide display, this returns 16 * 1080 / 720 = 24. At 480 pixels, it
		// returns 10, truncated from 10.67.
		return PADDING_SPACER * screenWidth / 720;
	}
	
	public static int getPaddingItem()
	{
		int screenWidth = getScreenWidth();
		return PADDING_ITEM * screenWidth / 720;
	}
	
	public static int getPaddingBorder()
	{
		int screenWidth = getScreenWidth();
		return PADDING_BORDER * screenWidth / 720;
	}

	public static int getPaddingControlBorder()
	{
		int screenWidth = getScreenWidth();
		return PADDING_CONTROL_BORDER * screenWidth / 720;
	}
	
	private static int getScreenWidth()
	{
		WindowManager wm = (WindowManager) MavImpl.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The width comes from the default display, so values can change with rotation.
		return display.getWidth();
	}
}
