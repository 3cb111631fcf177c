/*
 * Reacts to each broadcast it receives by checking whether the device has a connected active
 * network. It passes true or false to `Home_activity`'s static dialog and sync switches, so that
 * screen follows the connection state.
 */
package com.beldalia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.beldalia.activities.Home_activity;

/**
 * Detected changement de network
 * pour synchroniser le données vers le server
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Both branches reach `Home_activity` only through static methods, so they run without
            // any screen instance being passed in.
            if (isOnline(context)) {
                Home_activity.dialogs(true);
                Home_activity.SyncNetData(true);
                Log.e("Infos:", "Appareil mobile a étè bien connecté sur internet");

            } else {
                Home_activity.dialogs(false);
                Home_activity.SyncNetData(false);
                Log.e("Alert:", "Connection echoué !!!");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private boolean isOnline(Context context) {
        try {
            // `getActiveNetworkInfo` gives null when there is no active network, which makes the
            // result false.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            //should check null because in air plan mode it will be null
            return (netInfo != null && netInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
}
