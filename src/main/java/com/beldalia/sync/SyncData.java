/*
 * Holds a network check and a TimerTask. On each timer tick, the task confirms that the active
 * network is connected and of mobile or Wi-Fi type, then asks the open home screen to run its
 * automatic sync on the UI thread. The task runs on the Timer's own thread, so it only posts the
 * sync and does not wait for it.
 */
package com.beldalia.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.beldalia.activities.Home_activity;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;
import com.beldalia.network.Consommeur;

import java.util.List;
import java.util.TimerTask;

public class SyncData {

    /**
     * Same test as DetectedWiFi.isOnline: an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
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

    /**
     * Built with the context whose connectivity it checks; DetectedWiFi schedules it on its shared
     * timer.
     */
    static class CheckData extends TimerTask {

        public Handler mHandler;

        private Consommeur consommeur;
        private String CHECKOUT = "";
        private List<Telegestion> telegestions;
        public int sync_count;
        private Context context;
        EmployeDao employeDao = new EmployeDao();
        public Employe employe;

        public CheckData(Context context) {
            this.context = context;
        }

        @Override
        public void run(){

            if (isNetworkAvailable(context)) {

                if (DetectedWiFi.isConnectedMobile(context) || DetectedWiFi.isConnectedWifi(context)) {

                    Log.e("Network_Wifi==>", "Appareil mobile a été bien connecté avec WIFI LEKA");

                    try {
                        // Send_Data_auto returns true whenever it returns, so a failure shows up
                        // instead as an exception caught below, for example when no home screen is
                        // set.
                        if (Send_Data_auto() != true) {

                            Log.e("Sync_data_wifi==>", "tsy mandeha leka ny data sync @ wifi!!");
                            Log.e("sync_data_wifi==>", "Les données n'ont pas été synchronisés");

                        }
                        else{
                            Log.e("Sync_data_wifi==>", "Mandeha leka ny Dataaaaaaa sync @ wifi!!");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    Log.e("Etat_mobile==>", "Réseau mobile n'a pas été connecté");
                    Log.e("Etat_wifi==>", "Réseau wifi n'a pas été connecté");
                }
            }
            else{
                Log.e("sync_data_wifi==>", "Les données n'ont été synchronisés");
            }
        }
        /**
         * Returns as soon as the work is queued, so true means the sync was posted, not that it
         * finished or succeeded.
         */
        public static boolean Send_Data_auto(){

            // The home screen that is open, on its main thread, as it shows views and toasts.
            Home_activity h = Home_activity.home;
            h.runOnUiThread(() -> h.Syncs_list_autos(h.getApplicationContext()));

            return true;
        }
    }
}
