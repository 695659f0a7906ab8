/*
 * Tracks network connectivity for the application. register subscribes a new instance to
 * connectivity and Wi-Fi state broadcasts through BroadcastHelper. Each broadcast it receives
 * passes the current result of isNetworkAvailable to the application instance through
 * updateNetworkConnectivity.
 */
package com.pelvivio.fnd.mobile.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import app.auth.BroadcastHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Returns true when there is no context or no connectivity service, so that case counts as
     * online. Otherwise it returns true only when an active network exists and reports itself
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        BroadcastHelper.registerPermissionReceiver(context, new NetworkChangeReceiver(), intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored and the state is read again from the system, so every
        // registered action leads to the same update.
        ActiveAndroidApplication.getInstance().updateNetworkConnectivity(isNetworkAvailable(context));
    }
}
