/*
 * Turns a settings JSON object into three environment base paths, each ending in "SDKCommands/",
 * an app id and a list of permission strings. Instances come only from create, and the getters
 * return the stored values unchanged.
 */
package com.valrevia.payandshare.fb.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
	
	public static final String ENV_DEV = "DevEnv";
	public static final String ENV_SANDBOX = "SandboxEnv";
	public static final String ENV_PROD = "ProdEnv";
	
	public static final String FB_APP_ID = "FBAppID";
	public static final String PERMISSIONS = "Permissions";
	
	private String mEnvDev;
	private String mEnvSandbox;
	private String mEnvProd;
	private String mFbAppId;
	private List<String> mPermissions = new ArrayList<String>();
	
	/**
	 * jsonObject must not be null, since optString is called on it directly.
	 */
	private Settings(JSONObject jsonObject){
		// A missing key gives optString's empty default, so the path becomes just "SDKCommands/".
		mEnvDev = new StringBuilder(jsonObject.optString(ENV_DEV)).append("SDKCommands/").toString();
		mEnvSandbox = new StringBuilder(jsonObject.optString(ENV_SANDBOX)).append("SDKCommands/").toString();
		mEnvProd = new StringBuilder(jsonObject.optString(ENV_PROD)).append("SDKCommands/").toString();
		mFbAppId = jsonObject.optString(FB_APP_ID);
		// A missing or non-array Permissions entry, or any failing element, ends the loop and
		// leaves whatever was added before it.
		try {
			JSONArray permissions = jsonObject.getJSONArray(PERMISSIONS);
			for (int i= 0;i < permissions.length(); i++) {
				String permission = permissions.getString(i);
				mPermissions.add(permission);
			}
		} catch(JSONException ex) {
		}
	}
	
	public static Settings create(JSONObject jsonObject){
		return new Settings(jsonObject);
	}
	
	/**
	 * @return the envDev
	 */
	public String getEnvironmentDev() {
		return mEnvDev;
	}

	/**
	 * @return the envSandbox
	 */
	public String getEnvironmentSandbox() {
		return mEnvSandbox;
	}

	/**
	 * @return the envProd
	 */
	public String getEnvironmentProd() {
		return mEnvProd;
	}

	/**
	 * @return the fbAppId
	 */
	public String getFbAppId() {
		return mFbAppId;
	}

	/**
	 * @return the permissions
	 */
	public List<String> getPermissions() {
		// Returns the internal list itself, so callers' changes alter these settings.
		return mPermissions;
	}


}
