/*
 * On each connectivity broadcast with a connected active network, queries the server state and
 * triggers SyncDataAutos.isSendData. When the active network is mobile or Wi-Fi, it also restarts
 * a shared timer that runs SyncData.CheckData at once and then every 30 seconds. Each of the three
 * static helpers reads the active NetworkInfo from ConnectivityManager and returns false when
 * there is none or when a NullPointerException is thrown.
 */
package com.beldalia.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.beldalia.test.Serveur;
import com.beldalia.test.SyncDataAutos;

import java.util.Timer;

/*Receiver qui detect la connexion wifi*/

public class DetectedWiFi extends BroadcastReceiver {

    // Shared by every broadcast, whichever receiver instance handles it.
    static Timer timer = new Timer();
    /**
     * Interval in milliseconds handed to Timer.schedule, here 30 s.
     */
    final int MILLISECONDS = 30000;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (isOnline(context)) {

                Log.e("Network_Wifi:", "Appareil mobile a été bien connecté sur wifi");

                // Envoyer les données locales vers serveur
                Serveur.isOnlineServer();
                Log.e("Etat_serveur==>", "connecté" + Serveur.isOnlineServer());

                SyncDataAutos.isSendData();
                Log.e("1_Heures", "Les données ont été bien envoyés!!");

                // Narrows isOnline to the two network types that the periodic check also tests, so
                // any other connected type starts no timer.
                if (DetectedWiFi.isConnectedMobile(context) || DetectedWiFi.isConnectedWifi(context)) {

                    try {
                        // The old Timer is cancelled and replaced because a cancelled Timer
                        // accepts no more tasks; this keeps a single periodic check running across
                        // broadcasts.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new SyncData.CheckData(context), 0, MILLISECONDS); //start every 30 seconds
                        Log.e("Data_sync_Wifi==>","La connexion a été bien detecté automatique");

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            } else {

                Log.e("Network_wifi:", "Connection echoué !!!");
                Log.e("Data_sync_wifi==>","impossible de synchroniser le donnée, veuiller connecté sur le réseau wifi!");

            }
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * True only for an active network that reports connected, not one that is merely connecting.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isConnectedWifi(Context context) {
        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            Log.e("Network_WIFI==>","Bien connecté avec WIFI");
            // Tests only the type of the active network, so it returns false while Wi-Fi is on but
            // another network is active.
            return (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI);
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

        return false;

    }

    public static boolean isConnectedMobile(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        return false;
    }


}
