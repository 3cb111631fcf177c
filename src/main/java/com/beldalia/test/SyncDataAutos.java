/*
 * Runs the send on a separate thread through Serveur.surServeur and waits for it to finish.
 * Pending clock-ins are read from the local telegestion table and sent in one GET whose path
 * listToUrl builds. Each one is marked SENT only when the server answers 200. The result travels
 * back through a one-element array because the Runnable cannot assign a local variable of the
 * enclosing method.
 */
package com.beldalia.test;

import android.content.Context;
import android.util.Log;

import com.beldalia.activities.Pointage_gps_activity;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;
import com.beldalia.util.Databases;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.net.URI;
import java.util.List;

/**
 * Envoie les pointages locaux en attente ("ERROR") vers le serveur, comme la synchronisation de
 * l'accueil, et les marque SENT quand le serveur les a reçus.
 */
public class SyncDataAutos {

    /** True when pending clock-ins were sent and accepted (HTTP 200). */
    public static boolean isSendData() {
        final boolean[] sent = {false};
        // Returns without running the request when the local database is not open yet, which
        // leaves the result false.
        Serveur.surServeur(new Runnable() {
            @Override
            public void run() {
                // The connect wait is bounded at 3 s and each read at 5 s, so an unreachable
                // server does not hold the waiting caller indefinitely.
                HttpClient client = Serveur.client();
                try {
                    Context context = Databases.getContext();
                    TelegestionDao telegestionDao = new TelegestionDao(context);
                    telegestionDao.open();
                    List<Telegestion> telegestions = telegestionDao.getListNotSent();
                    // With nothing pending, no request is made and the result stays false even
                    // when the server is up.
                    if (telegestions.size() > 0) {
                        EmployeDao employeDao = new EmployeDao(context);
                        employeDao.open();
                        Employe employe = employeDao.getE(1);
                        // The server address comes from employee 1's machine field, and every
                        // pending row goes into this one request.
                        HttpResponse response = client.execute(new HttpGet(new URI("http://" + employe.getMachine() + Pointage_gps_activity.listToUrl(context, telegestions))));
                        // Any other status leaves all the rows pending, so the next call sends the
                        // same rows again.
                        if (response.getStatusLine().getStatusCode() == 200) {
                            for (Telegestion telegestion : telegestions) {
                                // If a later update throws, rows already marked stay SENT while
                                // the method still returns false.
                                Pointage_gps_activity.update_sync("SENT", telegestion, telegestionDao);
                            }
                            sent[0] = true;
                        }
                    }
                    Log.e("SyncDataAutos", telegestions.size() + " pointages en attente, envoyés : " + sent[0]);
                } catch (Exception e) {
                    Log.e("SyncDataAutos", "Envoi impossible : " + e);
                } finally {
                    // Runs on every path, including after an exception, and releases the client's
                    // connections.
                    client.getConnectionManager().shutdown();
                }
            }
        });
        return sent[0];
    }
}
