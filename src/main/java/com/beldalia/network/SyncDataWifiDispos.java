/*
 * On each connectivity broadcast, checks for a network. When one is up, it restarts a shared timer
 * that runs a connection check at once and then every 20 seconds. When none is up, it calls
 * MyActivity.dialog(false). Because the timer is static, a later broadcast cancels the task
 * scheduled by an earlier one instead of adding a second periodic check. A private helper turns a
 * list of telegestion records flagged "ERROR" into one query string of parallel '*'-separated
 * lists, appended to the employee's send URL.
 */
package com.beldalia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.beldalia.activities.MyActivity;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;

/*Receiver qui ecoute les changement d'etat d'une connexion*/

public class SyncDataWifiDispos extends BroadcastReceiver {

    public Handler mHandler;

    private Consommeur consommeur;
    private String CHECKOUT = "";
    private List<Telegestion> telegestions;
    /**
     * Number of arrival and departure entries that listToUrl packed into the last query string it
     * built.
     */
    public int sync_count;
    public EmployeDao employeDao;
    public Employe employe;
    MessageDao messageDao;
    // Shared by every broadcast, whichever receiver instance handles it.
    static Timer timer = new Timer();
    /**
     * Period in seconds; it is multiplied by 1000L to give the 20000 ms interval passed to
     * Timer.schedule.
     */
    final int SECONDS = 20;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (NetworkDetectedWiFiDispos.isNetworkAvailable(context)) {

                Log.e("Data_sync==>","Appareil mobile a été bien connecté");

                Log.e("Data_sync==>","Les données ont été bien synchronisé");
 
                try {
                    // A cancelled Timer cannot schedule again, so it is replaced by a new one.
                    // Cancelling first stops the earlier periodic task before the new one starts
                    // with zero delay.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new NetworkDetectedWiFiDispos.CheckConnection(context), 0, SECONDS * 1000L); //start every 20 seconds
                    Log.e("Data_sync==>","Les données ont été bien synchronisé automatique par 20 seconds");

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            else {
                MyActivity.dialog(false);
                Log.e("Data_sync==>","Connection echoué !!!");
                Log.e("Data_sync==>","impossible de synchroniser les données, veuiller  connecté ou activé  le réseau internet!");
            }
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    private Context getApplicationContext() {
        return null;
    }

    /**
     * Each record whose arrival or departure sync flag equals "ERROR" adds one value to every
     * list. Entry n of hr, type, date, usg, nfc_gps, no_appelant, no_appele, intervention and note
     * therefore describes the same event. A record flagged on both sides adds two entries. For
     * example, an arrival at "08:00" and a later departure at "12:00" give hr=08:00*12:00,
     * type=1*2 and sync_count 2. An empty list yields empty values after the employee prefix.
     */
    private String listToUrl(List<Telegestion> telegestions) {
        String url = "";
        String hr = "";
        String date = "";
        String type = "";
        String usg = "";
        String nfc_gps = "";
        String appellant = "";
        String appele = "";
        String intervention = "";
        String note = "";

        // Reset on each call so the count reflects only this list.
        sync_count = 0;

        for (int i = 0; i < telegestions.size(); i++) {
            Log.e("LIST URL", "==> " + telegestions.get(i).toString());
        }

        AgendaDao agendaDao = new AgendaDao(getApplicationContext());
        agendaDao.open();

        for (Telegestion telegestion : telegestions) {
            Log.e("TG", telegestion.toString());
            // entree
            if (telegestion.getArrive_sync() != null && telegestion.getArrive_sync().equals("ERROR")) {
                if (hr.isEmpty()) {
                    hr = telegestion.getHeureArrive();
                } else {
                    hr += "*" + telegestion.getHeureArrive();
                }

                if (type.isEmpty()) {
                    type = "1";
                } else {
                    type += "*" + "1";
                }

                if (date.isEmpty()) {
                    date = telegestion.getDate();
                } else {
                    date += "*" + telegestion.getDate();
                }

                // The usg value comes from the agenda row the record points to, with one DAO
                // lookup per entry.
                if (usg.isEmpty()) {
                    usg += "" + agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                    Log.d("USG", usg);
                } else {
                    usg += "*" + agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                }

                if (nfc_gps.isEmpty()) {
                    nfc_gps += "" + telegestion.getArrive_met();
                    Log.d("nfc_gps", nfc_gps);
                } else {
                    nfc_gps += "*" + telegestion.getArrive_met();
                }

                if (appele.isEmpty()) {
                    appele += "" + telegestion.getAppele();
                    Log.d("appele", appele);
                } else {
                    appele += "*" + telegestion.getAppele();
                }

                if (appellant.isEmpty()) {
                    appellant += "" + telegestion.getAppellant();
                    Log.d("appellant", appellant);
                } else {
                    appellant += "*" + telegestion.getAppellant();
                }

                if (intervention.isEmpty()) {
                    intervention = telegestion.getIntervention();
                } else {
                    intervention += "*" + telegestion.getIntervention();
                }

                if (note.isEmpty()) {
                    note = telegestion.getNote();
                } else {
                    note += "*" + telegestion.getNote();
                }

                sync_count++;
            }
            // sortie
            if (telegestion.getDepart_sync() != null && telegestion.getDepart_sync().equals("ERROR")) {

                if (hr.isEmpty()) {
                    hr = telegestion.getHeureDepart();
                } else {
                    hr += "*" + telegestion.getHeureDepart();
                }

                if (type.isEmpty()) {
                    type = "2";
                } else {
                    type += "*" + "2";
                }

                if (date.isEmpty()) {
                    date = telegestion.getDate();
                } else {
                    date += "*" + telegestion.getDate();
                }

                if (usg.isEmpty()) {
                    usg += "" + agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                    Log.d("USG", usg);
                } else {
                    usg += "*" + agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                }

                if (nfc_gps.isEmpty()) {
                    nfc_gps += "" + telegestion.getArrive_met();
                    Log.d("nfc_gps", nfc_gps);
                } else {
                    nfc_gps += "*" + telegestion.getArrive_met();
                }

                if (appele.isEmpty()) {
                    appele += "" + telegestion.getAppele();
                    Log.d("appele", appele);
                } else {
                    appele += "*" + telegestion.getAppele();
                }

                if (appellant.isEmpty()) {
                    appellant += "" + telegestion.getAppellant();
                    Log.d("appellant", appellant);
                } else {
                    appellant += "*" + telegestion.getAppellant();
                }

                if (intervention.isEmpty()) {
                    intervention = telegestion.getIntervention();
                } else {
                    intervention += "*" + telegestion.getIntervention();
                }

                if (note.isEmpty()) {
                    note = telegestion.getNote();
                } else {
                    note += "*" + telegestion.getNote();
                }

                sync_count++;
            }
        }

        // Only intervention and note are URL-encoded. The other lists, with their '*' separators,
        // go into the query as they are.
        try {
            url =
                    employe.toUrlSendPointage() +
                            "&hr=" + hr +
                            "&type=" + type +
                            "&date=" + date +
                            "&usg=" + usg +
                            "&nfc_gps=" + nfc_gps +
                            "&no_appelant=" + appellant +
                            "&no_appele=" + appele +
                            "&intervention=" + URLEncoder.encode(intervention, "utf-8") +
                            "&note=" + URLEncoder.encode(note, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, url keeps its initial empty string, and that is
            // what is returned.
            e.printStackTrace();
        }

        return url;
    }
}
