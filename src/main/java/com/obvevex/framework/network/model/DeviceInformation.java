/*
 * Static device and app details sent to the server, such as the Android ID, OS and app versions,
 * and screen width, height and density.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

import java.util.Date;

public class DeviceInformation extends JsonData {
	public String AndroidId;
	public String DeviceOSType;
	public String DeviceManufacturer;
	public String DeviceCode;
	public String DeviceId;
	public String OperationSystemVersion;
	public String ApplicationVersion;
	public int ScreenWidth;
	public int ScreenHeight;
	public int ScreenDensity;
	public Date CreatedDate;
}
