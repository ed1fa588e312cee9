/*
 * Builds the JSON payloads that describe the calling app, the device and a friend list. The app
 * and device info comes back as text, while the friend list stays a JSONArray for the caller to
 * embed.
 */
package com.valrevia.payandshare.fb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valrevia.payandshare.fb.entities.Profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Utils {

	/**
	 * The calling app and device as a JSON object text, sent as ApplicationInfo with every
	 * command. The version fields are left out when the package cannot be read.
	 */
	public static String getApplicationInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("PackageName", context.getPackageName());
			try {
				// Flag 0 asks for no extra package data. If the package is not found, the empty
				// catch below lets the platform and device keys still be added.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				info.put("VersionName", packageInfo.versionName);
				info.put("VersionCode", packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			}
			info.put("Platform", "Android");
			info.put("OSVersion", Build.VERSION.RELEASE);
			info.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
		} catch (JSONException e) {
		}
		// If a put fails, the object holds only the keys added before that put.
		return info.toString();
	}

	/**
	 * Each friend's profile object, in list order. Throws NullPointerException for a null list.
	 */
	public static JSONArray getFriendsInJson(List<Profile> friends) {
		JSONArray array = new JSONArray();
		for (Profile friend : friends) {
			array.put(friend.toJsonObject());
		}
		return array;
	}
}
