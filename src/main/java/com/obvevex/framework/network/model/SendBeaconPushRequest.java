/*
 * Push request for a beacon, identified by the device ID and API key.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class SendBeaconPushRequest extends JsonData {
    public String DeviceID;
    public String TushAPIKey;
    public BeaconModel Beacon;
}
