/*
 * Text view whose code-built constructors apply the default text colour and, optionally, a size
 * from FontSizes and a sans-serif style. getFontSize turns each size key into an integer resource.
 * The XML constructors pass straight to TextView, so there the layout attributes decide colour and
 * size.
 */
package com.pelvinex.v2.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvinex.v2.R;

public class ThemedTextView extends TextView
{
    /**
     * Size keys for getFontSize; each maps to its own integer resource except FONT_SMALL, which is
     * reached through the default branch.
     */
    public enum FontSizes
    {
        FONT_XLARGE,
        FONT_TITLE,
        FONT_LARGE,
        FONT_DETAILS_LABEL,
        FONT_SCR_DESCIPTION,
        FONT_NORMAL,
        FONT_OTHER,
        FONT_BUTTON,
        FONT_DATA_FIELD_TITLE,
        FONT_SMALL,
        FONT_SECURED_TEXT
    }

	/**
	 * Inflation path from XML; unlike the code-built constructors, no default text colour is
	 * applied.
	 */
	public ThemedTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    public ThemedTextView(Context context) {

        super(context);
        setTextColor(context.getResources().getColor(R.color.defaultText));

    }

    public ThemedTextView(Context context, FontSizes fontSize) {

        super(context);
        setTextColor(context.getResources().getColor(R.color.defaultText));
        // setTextSize(float) reads the value as scaled pixels, so the integer resources hold sp
        // numbers, not raw pixels.
        setTextSize(getFontSize(context, fontSize));

    }

    public ThemedTextView(Context context, FontSizes fontSize, int style)
    {

        super(context);
        setTextColor(context.getResources().getColor(R.color.defaultText));
        // style is a Typeface style constant such as Typeface.BOLD, applied to the sans-serif
        // family.
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, style);
        setTypeface(tf);
        setTextSize(getFontSize(context, fontSize));
    }

	/**
	 * Reads the resource on every call, so the size can differ by configuration qualifiers; a null
	 * key throws NullPointerException at the switch.
	 */
	public static int getFontSize(Context context, FontSizes fontSizeId)
    {

		int fontSize;
		switch (fontSizeId)
        {

		case FONT_XLARGE:
			fontSize = context.getResources().getInteger(R.integer.font_size_xlarge);
			break;

		case FONT_TITLE:
			fontSize = context.getResources().getInteger(R.integer.font_size_title);
			break;

		case FONT_LARGE:
			fontSize = context.getResources().getInteger(R.integer.font_size_large);
			break;

        case FONT_DETAILS_LABEL:
            fontSize = context.getResources().getInteger(R.integer.font_size_details_label);
            break;

        case FONT_SCR_DESCIPTION:
            fontSize = context.getResources().getInteger(R.integer.font_size_scr_description);
            break;

		case FONT_NORMAL:
			fontSize = context.getResources().getInteger(R.integer.font_size_normal);
			break;

        case FONT_BUTTON:
            fontSize = context.getResources().getInteger(R.integer.font_size_button);
            break;

        case FONT_DATA_FIELD_TITLE:
            fontSize = context.getResources().getInteger(R.integer.font_size_data_field_title);
            break;

		case FONT_SECURED_TEXT:
			fontSize = context.getResources().getInteger(R.integer.font_size_secured);
			break;

        case FONT_OTHER:
			fontSize = context.getResources().getInteger(R.integer.font_size_other);
			break;

        // Reached by FONT_SMALL, the one constant without its own case, and by any constant added
        // later.
        default:
			fontSize = context.getResources().getInteger(R.integer.font_size_small);
			break;
		}
		return fontSize;
	}
}
