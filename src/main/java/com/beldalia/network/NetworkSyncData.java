package com.beldalia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.beldalia.activities.Home_activity;
import com.beldalia.activities.Pointage_gps_activity;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;
import com.beldalia.test.UnitTest_List;

import java.util.List;
import java.util.TimerTask;

/**
 * Receives broadcasts but does nothing with them. Its role is to hold the shared availability
 * check and the periodic sync task.
 */
public class NetworkSyncData extends BroadcastReceiver {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            //should check null because in airplan mode it will be null
            return (netInfo != null && netInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {}

    static class CheckConnection extends TimerTask {
        private Context context;
        public Handler mHandler;
        public Employe employe;

        private Consommeur consommeur;

        private List<Telegestion> telegestions;


        public CheckConnection(Context context) {
            this.context = context;
        }



        @Override
        public void run() {
            // A TimerTask thread has no Looper, so one is prepared here for code that creates
            // Handlers. loop() then blocks, so the quit call after it only runs once the loop has
            // been stopped.
            Looper.prepare();
            if (isNetworkAvailable(context)){
                    if ((NetworkDetected.isConnectedMobile(context))|| (NetworkDetected.isConnectedWifi(context))) {
                        try {
                            // Runs in this order: home list sync, departure send, home list sync
                            // again, unit tests, departure send again. The first exception skips
                            // whatever steps remain.
                            Send_Data_auto();
                            Send_Data_auto1();
                            Send_DataAutos();
                            Send_TestUnit();
                            Send_Data_auto1();

                         } catch (Exception e) {
                            e.printStackTrace();

                    }
                }
            }

            Looper.loop();
            Looper.myLooper().quit();

        }

        private Context getApplicationContext() {
            return null;
        }
        public static void Send_Data_auto() {
            // The activity is created with new rather than through the framework, so its
            // application context is not attached when getApplicationContext is called.
            Home_activity h = new Home_activity();
            h.Syncs_list_autos2(h.getApplicationContext());

        }

        public static void Send_DataAutos() {
            Home_activity h = new Home_activity();
            h.Syncs_list_autos2(h.getApplicationContext());
        }
        /**
         * Always returns false, whatever the outcome of the send.
         */
        public static boolean Send_Data_auto1() {
            Pointage_gps_activity p = new Pointage_gps_activity();
            p.Send_depart_auto();
            return false;
        }
        public static void Send_TestUnit(){
            UnitTest_List Uni = new UnitTest_List();
            Uni.Unit_agenda();
            Uni.Unit_client();
            Uni.Unit_employe();
            Uni.Unit_intervenante();
            Uni.Unit_telegestion();
            Uni.Unit_message();
            Uni.Unit_telegestion2();
        }
    }
}
