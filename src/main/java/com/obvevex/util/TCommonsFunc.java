/*
 * Static helpers for strings in the default SharedPreferences, recursive deletion and short
 * toasts.
 */
package com.obvevex.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

public class TCommonsFunc {

	/** The stored string, null when the key was never saved. */
	public static String getSharedPrefsStr(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	/**
	 * commit() writes synchronously. The store is the default one, which Preferences also reads
	 * when given the application context.
	 */
	public static void saveSharedPrefsStr(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void deleteFileWithFolder(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which stops the
		// recursion. Children are deleted first because only an empty folder can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileWithFolder(child);
			}
		}
		file.delete();
	}

	public static void toastMsg(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
