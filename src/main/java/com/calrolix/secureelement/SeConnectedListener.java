/*
 * Callback pair notified when an SeConnection connects or disconnects.
 */
package com.calrolix.secureelement;

public interface SeConnectedListener {

    public void onConnected(SeConnection conn);
    
    public void onDisconnected(SeConnection conn);
    
}
