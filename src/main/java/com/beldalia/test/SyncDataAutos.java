package com.beldalia.test;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;
import com.beldalia.util.Databases;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

/**
 * Envoie les pointages locaux en attente ("ERROR") vers le serveur, comme la synchronisation de
 * l'accueil, et les marque SENT quand le serveur les a reçus.
 */
public class SyncDataAutos {

    /** True when pending clock-ins were sent and accepted (HTTP 200). */
    public static boolean isSendData() {
        final boolean[] sent = {false};
        Serveur.surServeur(new Runnable() {
            @Override
            public void run() {
                HttpClient client = Serveur.client();
                try {
                    Context context = Databases.getContext();
                    TelegestionDao telegestionDao = new TelegestionDao(context);
                    telegestionDao.open();
                    List<Telegestion> telegestions = telegestionDao.getListNotSent();
                    if (telegestions.size() > 0) {
                        EmployeDao employeDao = new EmployeDao(context);
                        employeDao.open();
                        Employe employe = employeDao.getE(1);
                        HttpResponse response = client.execute(new HttpGet(new URI("http://" + employe.getMachine() + listToUrl(context, telegestions, employe))));
                        if (response.getStatusLine().getStatusCode() == 200) {
                            for (Telegestion telegestion : telegestions) {
                                update_sync("SENT", telegestion, telegestionDao);
                            }
                            sent[0] = true;
                        }
                    }
                    Log.e("SyncDataAutos", telegestions.size() + " pointages en attente, envoyés : " + sent[0]);
                } catch (Exception e) {
                    Log.e("SyncDataAutos", "Envoi impossible : " + e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
        return sent[0];
    }

    /** One entry per pending arrival (type 1) or departure (type 2), each field joined with '*'. */
    private static String listToUrl(Context context, List<Telegestion> telegestions, Employe employe) throws UnsupportedEncodingException {
        String hr = "", date = "", type = "", usg = "", nfc_gps = "", appellant = "", appele = "", intervention = "", note = "",
                mode_transport = "", environ_dist_duration = "", nb_km = "";
        AgendaDao agendaDao = new AgendaDao(context);
        agendaDao.open();
        for (Telegestion t : telegestions) {
            for (int sens = 1; sens <= 2; sens++) {
                if (!"ERROR".equals(sens == 1 ? t.getArrive_sync() : t.getDepart_sync())) continue;
                hr = join(hr, sens == 1 ? t.getHeureArrive() : t.getHeureDepart());
                type = join(type, sens);
                date = join(date, t.getDate());
                usg = join(usg, agendaDao.getE(t.getId_agenda()).getId_Usg());
                nfc_gps = join(nfc_gps, t.getArrive_met());
                appele = join(appele, t.getAppele());
                appellant = join(appellant, t.getAppellant());
                if (sens == 1) {
                    intervention = join(intervention, t.getIntervention());
                    note = join(note, t.getNote());
                } else {
                    mode_transport = join(mode_transport, t.getMode_transport());
                    environ_dist_duration = join(environ_dist_duration, t.getEnviron_dist_duration());
                    nb_km = join(nb_km, t.getNb_km());
                }
            }
        }
        return employe.toUrlSendPointage() +
                "&hr=" + hr +
                "&type=" + type +
                "&date=" + date +
                "&usg=" + usg +
                "&nfc_gps=" + nfc_gps +
                "&no_appelant=" + appellant +
                "&no_appele=" + appele +
                "&intervention=" + URLEncoder.encode(intervention, "utf-8") +
                "&note=" + URLEncoder.encode(note, "utf-8") +
                "&nb_km=" + URLEncoder.encode(nb_km, "utf-8") +
                "&mode_transport=" + URLEncoder.encode(mode_transport, "utf-8") +
                "&environ_dist_duration=" + URLEncoder.encode(environ_dist_duration, "utf-8");
    }

    private static String join(String list, Object value) {
        return list.isEmpty() ? "" + value : list + "*" + value;
    }

    /** Marks SENT only the sides that were still "ERROR". */
    private static void update_sync(String state, Telegestion telegestion, TelegestionDao telegestionDao) {
        ContentValues newvalues = new ContentValues();
        if ("ERROR".equals(telegestion.getArrive_sync()))
            newvalues.put("arrive_synchro", state);
        if ("ERROR".equals(telegestion.getDepart_sync()))
            newvalues.put("depart__synchro", state);
        telegestionDao.modifierTelG(newvalues, telegestion.getIdTelegestion());
    }
}
