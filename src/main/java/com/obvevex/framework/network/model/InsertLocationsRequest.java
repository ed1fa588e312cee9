/*
 * Request body carrying a batch of device locations to store on the server.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

import java.util.ArrayList;

public class InsertLocationsRequest extends JsonData {
	public ArrayList<DeviceLocationModel> LocationList;
}
