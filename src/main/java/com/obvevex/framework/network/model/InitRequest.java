/*
 * Initialization request with the device ID, API key, app version, connection type, language code
 * and full device details.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class InitRequest extends JsonData {
	public String DeviceID;
	public String TushAPIKey;
	public String ApplicationVersion;
	public String ConnectionType;
	public int LanguageCode;
	public DeviceInformation DeviceInfo;
}
