/*
 * Converts a Facebook user between Graph API JSON and a Profile. create reads the five keys with
 * optString, and toJsonObject writes them back under the same names, so a round trip keeps the id,
 * name, first name, last name and email.
 */
package com.valrevia.payandshare.fb.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Facebook user as the Graph API describes them; sent to the Pay&Share service as FBUser and
 * in FBUserFriends.
 */
public class Profile {

	private String mId;
	private String mName;
	private String mFirstName;
	private String mLastName;
	private String mEmail;

	/**
	 * Reads a Graph API user object; absent keys become "".
	 */
	public static Profile create(JSONObject jsonObject) {
		Profile profile = new Profile();
		profile.mId = jsonObject.optString("id");
		profile.mName = jsonObject.optString("name");
		profile.mFirstName = jsonObject.optString("first_name");
		profile.mLastName = jsonObject.optString("last_name");
		profile.mEmail = jsonObject.optString("email");
		return profile;
	}

	/**
	 * The profile in the Graph API's key names. Null fields are left out.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// putOpt skips null values, so only a Profile not made by create can lose keys. One
			// from create writes all five keys, with empty ones as "".
			jsonObject.putOpt("id", mId);
			jsonObject.putOpt("name", mName);
			jsonObject.putOpt("first_name", mFirstName);
			jsonObject.putOpt("last_name", mLastName);
			jsonObject.putOpt("email", mEmail);
		} catch (JSONException e) {
			// putOpt only throws for non-finite numbers, and every value here is a string.
		}
		return jsonObject;
	}
}
