/*
 * Application subclass that publishes itself as a static context for helpers and keeps
 * Settings.NETWORK_TYPE up to date with connectivity.
 */
package com.fenbetix.Utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Global extends Application {

    /**
     * Null until onCreate runs, so getAppContext must not be used before the application has
     * started.
     */
    private static Global instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // On every connectivity change the network type is kept and announced to the screens.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // A connected network gives its type name, such as WIFI or MOBILE. The sticky
                // connectivity broadcast is also delivered at registration, so the value is set at
                // start-up as well.
                Settings.NETWORK_TYPE = info != null && info.isConnected() ? info.getTypeName() : "No Network";
                sendBroadcast(new Intent("com.app.democap.NetworkStatus").putExtra("NetworkStatus", Settings.NETWORK_TYPE));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
