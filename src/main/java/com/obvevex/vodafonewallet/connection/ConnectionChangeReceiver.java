/*
 * Receives broadcasts and, on each one, records the currently connected link type as a string in
 * the shared app data, preferring Wi-Fi when both Wi-Fi and mobile are connected.
 */
package com.obvevex.vodafonewallet.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvevex.vodafonewallet.WalletApp;

public class ConnectionChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {

    	ConnectivityManager connManager = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiCon = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileCon = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A null NetworkInfo, returned when the device lacks that network type, counts as not
        // connected. When neither network is connected the old mConnectionType value stays in
        // place.
        if (wifiCon != null && wifiCon.getState().equals(NetworkInfo.State.CONNECTED))
        {
            WalletApp.getAppData().mConnectionType = "WI-FI";
        }
        else if (mobileCon != null && mobileCon.getState().equals(NetworkInfo.State.CONNECTED))
        {
        	WalletApp.getAppData().mConnectionType = "3G";
        }  
    }
}
