/*
 * Server reply with beacon settings: an active flag, an integer show period and the list of
 * beacons.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

import java.util.ArrayList;

public class GetBeaconConfigurationsResponse extends JsonData {
    public boolean IsActive;
    public int ShowPeriodMin;

    public ArrayList<BeaconModel> BeaconList;
}
