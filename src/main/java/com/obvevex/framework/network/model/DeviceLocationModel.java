/*
 * One device position with a time value, sent in batches by InsertLocationsRequest.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class DeviceLocationModel extends JsonData {
	public float Longitude;
	public float Latitude;
	public long TimeInterval;
}
