/*
 * Listens for broadcasts and, when the device is online, shows the connected dialog and calls the
 * server and data checks. If the active network is mobile or Wi-Fi, it then restarts the shared
 * timer with five repeating `NetworkSyncData.CheckConnection` tasks. Offline, it shows the
 * disconnected dialog and only logs. The static network tests are also used by the timer tasks in
 * this package to decide whether to send.
 */
package com.beldalia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.beldalia.activities.MyActivity;
import com.beldalia.test.MatrixDistance;
import com.beldalia.test.Serveur;
import com.beldalia.test.SyncDataAutos;

import java.util.Timer;

public class NetworkDetected extends BroadcastReceiver {

    /**
     * A single Timer shared by every broadcast, whichever receiver instance handles it; each
     * online broadcast cancels it and schedules its five repeating tasks on a new one.
     */
    static Timer timer = new Timer ();
    /**
     * 3 × 1000 = 3000 ms, the shortest period.
     */
    final int MILLISECONDS1= 3*1000;
    /**
     * 30 × 1000 = 30,000 ms, so 30 seconds.
     */
    final int MILLISECONDS = 30*1000;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, so three hours.
     */
    final int MILLISECONDS3 = 3*60*60*1000;
    final int MILLISECONDS12 = 12*60*60*1000;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is still below Integer.MAX_VALUE (2,147,483,647),
     * so the int arithmetic does not overflow.
     */
    final int MILLISECONDS24 = 24*60*60*1000;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (isOnline(context)) {
                MyActivity.dialog(true);
                Log.e("Network:", "Appareil mobile a été bien connecté sur internet");
                Log.e("Data_sync:", "Les données ont été bien synchronisé automatique vers le serveur");
              // These three calls run on every online broadcast, even when the network is neither
              // mobile nor Wi-Fi and nothing gets scheduled.
              Serveur.isOnlineServer();
               SyncDataAutos.isSendData();
              MatrixDistance.isOnlineServer();


               // Any other active network type counts as online above, but skips the timer setup.
               if ((isConnectedMobile(context))|| (isConnectedWifi(context))) {
                   try {
                       // A cancelled `java.util.Timer` rejects new tasks with
                       // IllegalStateException, so a new Timer is needed after cancelling.
                       // Cancelling first also stops the tasks that an earlier broadcast scheduled
                       // from continuing next to the new ones.
                       timer.cancel();
                       timer = new Timer();
                       // With a delay of 0, all five tasks start right away. They then repeat at 3
                       // s, 30 s, 3 h, 12 h and 24 h, one after another on the single thread of
                       // this Timer.
                       timer.schedule (new NetworkSyncData.CheckConnection(context), 0, MILLISECONDS1);
                       Log.e("5_Seconds","Les données ont été bien synchronisés");
                   timer.schedule (new NetworkSyncData.CheckConnection(context), 0, MILLISECONDS);
                       Log.e("1_Heure==>","Les données ont été bien synchronisés");
                   timer.schedule (new NetworkSyncData.CheckConnection(context), 0, MILLISECONDS3);
                       Log.e("3_Heures==>","Les données ont été bien synchronisés");
                   timer.schedule (new NetworkSyncData.CheckConnection(context), 0, MILLISECONDS12);
                       Log.e("12_Heures==>","Les données ont été bien synchronisés");
                   timer.schedule (new NetworkSyncData.CheckConnection(context), 0, MILLISECONDS24);
                       Log.e("24_Heures==>","Les données ont été bien synchronisés");
                       // Sends once right away as well, without waiting for the timer tasks.
                       SyncDataAutos.isSendData();
                       Log.e("Data_sync==>","La connexion a été bien detecté automatique");
                       Log.e("Data_sync==>","Le données ont été bien synchronisé!");
                       System.out.println("LASA ABY LEKA NY DATA EEEE!!!!");
               } catch (Exception e) {
                       e.printStackTrace();
                             }
                       }

            }
            else
             {
                MyActivity.dialog(false);
                Log.e("Etat_network:","Connection echoué !!!");
                Log.e("Data_echoué::","impossible de synchroniser le donnée, veuiller connecté sur le réseau internet!");
             }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private Context getApplicationContext() {
        return null;

    }

    /**
     * Static so the timer tasks can call it without a receiver. It returns false when there is no
     * active network, or when a NullPointerException occurs.
     */
    public static boolean isOnline(Context context) {
        try {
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


    /**
     * The log line is written on every call, whether or not the network is Wi-Fi.
     */
    public static boolean isConnectedWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            Log.e("Network_WIFI==>","Bien connecté avec WIFI");
            return netInfo != null && netInfo.getType() ==
                    ConnectivityManager.TYPE_WIFI;

        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;

        }
    }

    public static boolean isConnectedMobile(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // True only when the active network's type is `TYPE_MOBILE`; a null network gives
            // false.
            return netInfo != null && netInfo.getType() ==
                    ConnectivityManager.TYPE_MOBILE;

        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;

        }
    }
}
