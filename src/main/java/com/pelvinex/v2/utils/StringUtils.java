/*
 * Turns a millisecond timestamp into display text, filling the localized date format resource with
 * day of month, month name, hour and minute.
 */
package com.pelvinex.v2.utils;

import android.content.Context;

import com.pelvinex.v2.R;

import java.util.Calendar;

public class StringUtils {

	/**
	 * The format receives day, month name, 24-hour hour and minute in that order; 5 March 14:07
	 * gives 5, the month_mar text, 14 and 7.
	 */
	public static String formatDate(long millisDate, Context c) {
		// Calendar.getInstance uses the device's default time zone, so one timestamp can show a
		// different day or hour elsewhere.
		Calendar calendarDate = Calendar.getInstance();
		calendarDate.setTimeInMillis(millisDate);
		// Set the string format for the date
        String dateFormat = c.getResources().getString(R.string.date);
		// Get the month's name
		String monthStr = "";
		// Calendar.MONTH counts from 0, so 0 is January and 11 December; any other value leaves
		// monthStr empty.
		switch (calendarDate.get(Calendar.MONTH)) {
		case 0:
			monthStr = c.getResources().getString(R.string.month_jan);
			break;
		case 1:
			monthStr = c.getResources().getString(R.string.month_feb);
			break;
		case 2:
			monthStr = c.getResources().getString(R.string.month_mar);
			break;
		case 3:
			monthStr = c.getResources().getString(R.string.month_apr);
			break;
		case 4:
			monthStr = c.getResources().getString(R.string.month_may);
			break;
		case 5:
			monthStr = c.getResources().getString(R.string.month_jun);
			break;
		case 6:
			monthStr = c.getResources().getString(R.string.month_jul);
			break;
		case 7:
			monthStr = c.getResources().getString(R.string.month_aug);
			break;
		case 8:
			monthStr = c.getResources().getString(R.string.month_sep);
			break;
		case 9:
			monthStr = c.getResources().getString(R.string.month_oct);
			break;
		case 10:
			monthStr = c.getResources().getString(R.string.month_nov);
			break;
		case 11:
			monthStr = c.getResources().getString(R.string.month_dec);
			break;
		}
		
		// Create the string that will be shown
        String dateStr = String.format(dateFormat, 
                calendarDate.get(Calendar.DAY_OF_MONTH), 
                monthStr, 
                calendarDate.get(Calendar.HOUR_OF_DAY), 
                calendarDate.get(Calendar.MINUTE));
		
		return dateStr;
	}	
}
