/*
 * Checks the active network each time a connectivity broadcast arrives and turns it into one of
 * three listener calls. With no listener set, broadcasts are ignored.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells the listener when the network changes: Wi-Fi, mobile data or none. */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface ConnectionListener {
        void wifiConnected();

        void noConnected();

        void gprsConnected();
    }

    private ConnectionListener listener;

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as no connection. With a listener
        // set, each broadcast therefore fires exactly one callback.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.noConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.wifiConnected();
        } else {
            // Any connected network that isn't Wi-Fi, such as Ethernet, lands here too.
            listener.gprsConnected();
        }
    }
}
