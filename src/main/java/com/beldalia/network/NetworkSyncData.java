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
            // The steps use the open home screen and start sends whose replies come back to
            // Handlers made where the steps run, so the Timer thread hands the run to the main
            // thread, whose Looper delivers those replies, and stays free for the next run.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(this);
                return;
            }
            if (isNetworkAvailable(context)){
                    if ((NetworkDetected.isConnectedMobile(context))|| (NetworkDetected.isConnectedWifi(context))) {
                        try {
                            // Runs in this order: home list sync, departure send, unit tests.
                            // The first exception skips whatever steps remain.
                            Send_Data_auto();
                            Send_Data_auto1();
                            Send_TestUnit();

                         } catch (Exception e) {
                            e.printStackTrace();

                    }
                }
            }

        }

        private Context getApplicationContext() {
            return null;
        }
        public static void Send_Data_auto() {
            // The home screen that is open: one made with new has no context, views or handlers.
            Home_activity h = Home_activity.home;
            h.Syncs_list_autos2(h.getApplicationContext());

        }

        public static void Send_DataAutos() {
            Home_activity h = Home_activity.home;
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
