/*
 * Sends the pointages still to upload for the stored employee, from a TimerTask. Each run loads
 * the pending records, builds a main-thread Handler that marks them "SENT" when the reply is "10",
 * and then starts a Sender with a URL built by `listToUrl`. When there is nothing pending, it
 * starts a Consommeur with the employee's text form instead. `listToUrl` joins the values of each
 * pending arrival (type 1) and departure (type 2) into parallel '*'-separated parameters.
 */
package com.beldalia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.beldalia.activities.Pointage_gps_activity;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.TimerTask;

public class NetworkDetectedWiFiDispos {
    public static boolean isNetworkAvailable(Context context) {


        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected; unlike the other tests,
        // this method has no catch around the lookup.
        return networkInfo != null && networkInfo.isConnected();

    }

    static class CheckConnection extends TimerTask {
        private Context context;
        public Handler mHandler;
        public Employe employe;
        /**
         * Number of arrival and departure entries put into the last URL; a record with both
         * pending counts twice.
         */
        public int sync_count;

        private Consommeur consommeur;

        private List<Telegestion> telegestions;
        private String CHECKOUT = "";


        public CheckConnection(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Sends only over mobile or Wi-Fi; other cases just log.
            if (NetworkSyncData.isNetworkAvailable(context)) {
                if ((NetworkDetected.isConnectedMobile(context)) || (NetworkDetected.isConnectedWifi(context))) {
                    // The pointages still pending and the stored employee; none before the
                    // configuration is saved, and then there is nothing to sync.
                    final TelegestionDao telegestionDao = new TelegestionDao(context);
                    telegestionDao.open();
                    // Kept in a final local so that the Handler marks exactly the list that was
                    // sent, even if a later run replaces `telegestions`.
                    final List<Telegestion> pending = telegestionDao.getListNotSent();
                    telegestions = pending;
                    EmployeDao employeDao = new EmployeDao(context);
                    employeDao.open();
                    // getE throws on an empty table, which would end this Timer's thread.
                    if (employeDao.liste().getCount() == 0) return;
                    // Takes the employee stored under id 1; its `toUrlSendPointage` gives the
                    // start of the upload URL.
                    employe = employeDao.getE(1);
                    // Replies come to the main thread; a sent list is marked SENT, so the next
                    // run does not send it again.
                    mHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // `"10".equals` is null-safe, so a null `msg.obj` or any other reply
                            // leaves the records' sync states as they were.
                            if ("10".equals(msg.obj)) {
                                for (Telegestion telegestion : pending) {
                                    Pointage_gps_activity.update_sync("SENT", telegestion, telegestionDao);
                                }
                            }
                        }
                    };
                    if(telegestions.size()>0){
                        //si la liste locale contient des données, la on va précéder à l'envoie
                        new Sender(getApplicationContext(),listToUrl(telegestions),mHandler).execute();
                        Log.e("infos_data==>","Envoyer data");
                    } else {
                        // Reuses the same Handler, so a "10" reply here loops over the empty
                        // pending list and changes nothing.
                        consommeur = new Consommeur(getApplicationContext(), employe.toString()+CHECKOUT, mHandler, true);
                        consommeur.execute();
                        Log.e("infos_data ","Consommer data");
                        }

                    }
            }

            else  {
                Log.e("infos_data==>","Les données n'ont été synchronisés");

            }


        }

        /**
         * The context the task was made with, for the Sender, the Consommeur and listToUrl.
         */
        private Context getApplicationContext() {
            return context;
        }

        /**
         * Builds the URL from `list`. Example: record A has only its arrival pending at "08:00",
         * and record B has both pending at "09:00" and "17:00". That gives hr "08:00*09:00*17:00",
         * type "1*1*2", date "dA*dB*dB", and `sync_count` 3.
         */
        public String listToUrl(List<Telegestion> list) {
            String url = "";
            String hr = "";
            String date = "";
            String type = "";
            String usg = "";
            String nfc_gps = "";
            String appellant = "";
            String appele = "";
            String interv = "";
            String note = "";
            // Reset on each call, so the count only covers this list.
            sync_count = 0;
            for (int index = 0; index < list.size(); index++) {
                Log.e("LIST URL", "==> " + list.get(index).toString());
            }
            // Opened for this call to look up each record's usg through its agenda id.
            AgendaDao agendaDao = new AgendaDao(getApplicationContext());
            agendaDao.open();
            for (Telegestion tg : list) {
                Log.e("TG",tg.toString());
                if ((tg.getArrive_sync() != null) && (tg.getArrive_sync().equals("ERROR"))) {
                    // The first value starts the list without a leading '*'; each later value is
                    // appended after a '*'.
                    if (hr.isEmpty())
                        hr = tg.getHeureArrive();
                    else
                        hr += ("*" + tg.getHeureArrive());
                    if (type.isEmpty())
                        type = "1";
                    else
                        type += "*1";
                    if (date.isEmpty())
                        date = tg.getDate();
                    else
                        date += ("*" + tg.getDate());
                    if (usg.isEmpty()){
                        // Appending to a String turns the usg id into text. This uses `+=` where
                        // `hr` uses `=`, but on an empty string the result is the same.
                        usg += agendaDao.getE(tg.getId_agenda()).getId_Usg();
                        Log.d("USG",usg);
                        }
                    else
                        usg += ("*" + agendaDao.getE(tg.getId_agenda()).getId_Usg());
                    if (nfc_gps.isEmpty()){
                        nfc_gps += tg.getArrive_met();
                        Log.d("nfc_gps",nfc_gps);}
                    else
                        nfc_gps += ("*" + tg.getArrive_met());
                    if (appele.isEmpty()) {
                        // String concatenation turns a null number into the text "null", so a
                        // missing caller or callee still takes its place in the list.
                        appele += tg.getAppele();
                        Log.d("appele",appele);
                        }
                    else
                        appele += ("*" + tg.getAppele());
                    if (appellant.isEmpty()){
                        appellant += tg.getAppellant();
                        Log.d("appellant",appellant);
                        }
                    else
                        appellant += ("*" + tg.getAppellant());
                    if (interv.isEmpty()){
                        // Intervention and note are collected only for arrival entries, so with
                        // departures pending these lists hold fewer values than `hr`.
                        interv = tg.getIntervention();
                         }
                    else
                        interv += ("*" + tg.getIntervention());
                    if (note.isEmpty()){
                        note = tg.getNote();
                    }
                    else
                        note += ("*" + tg.getNote());

                    sync_count++;
                }
                // Checked separately from the arrival, so one record can add two entries, first
                // its arrival and then its departure.
                if ((tg.getDepart_sync() != null) && (tg.getDepart_sync().equals("ERROR"))) {
                    if (hr.isEmpty())
                        hr = tg.getHeureDepart();
                    else
                        hr += ("*" + tg.getHeureDepart());
                    if (type.isEmpty())
                        type = "2";
                    else
                        type += "*2";
                    if (date.isEmpty())
                        date = tg.getDate();
                    else
                        date += ("*" + tg.getDate());
                    if (usg.isEmpty()){
                        usg += agendaDao.getE(tg.getId_agenda()).getId_Usg();
                        Log.d("USG",usg);
                    }
                    else
                        usg += ("*" + agendaDao.getE(tg.getId_agenda()).getId_Usg());
                    if (nfc_gps.isEmpty()) {
                        // The departure entry also takes its `nfc_gps` value from `getArrive_met`.
                        nfc_gps += tg.getArrive_met();
                        Log.d("nfc_gps",nfc_gps);
                    }
                    else
                        nfc_gps += ("*" + tg.getArrive_met());
                    if (appele.isEmpty()) {
                        appele += tg.getAppele();
                        Log.d("appele",appele);
                    }
                    else
                        appele += ("*" + tg.getAppele());
                    if (appellant.isEmpty()) {
                        appellant += tg.getAppellant();
                        Log.d("appellant",appellant);
                    }
                    else
                        appellant += ("*" + tg.getAppellant());

                    sync_count++;
                }
            }

            try {
                // Only intervention and note go through `URLEncoder`; the other lists are inserted
                // as they were built.
                url = employe.toUrlSendPointage() + "&hr=" + hr + "&type=" + type + "&date="
                        + date + "&usg=" + usg + "&nfc_gps=" + nfc_gps + "&no_appelant=" + appellant + "&no_appele=" + appele +
                        "&intervention=" + URLEncoder.encode(interv, "utf-8") + "&note=" + URLEncoder.encode(note, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return url;

        }
        }
    }
