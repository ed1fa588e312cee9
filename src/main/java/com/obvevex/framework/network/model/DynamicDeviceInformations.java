/*
 * Changing device state sent to the server: coordinates as strings and the connection type.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class DynamicDeviceInformations extends JsonData{
    public String LocationLat;
    public String LocationLan;
    public String ConnectionType;
}
