/*
 * Request body wrapping a single beacon model.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class BeaconRegionRequest extends JsonData {
    public BeaconModel Beacon;
}
