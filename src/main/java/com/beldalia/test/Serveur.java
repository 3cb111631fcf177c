package com.beldalia.test;

import android.util.Log;

import com.beldalia.dao.EmployeDao;
import com.beldalia.util.Databases;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Tells whether the office server configured in employee 1 answers. The receivers call in from
 * the main thread, where Android refuses network access, so the request runs on a short thread
 * that is waited for.
 */
public class Serveur {

    public static boolean isOnlineServer() {
        // An array, so the Runnable can write a result. The join makes that write visible to this
        // thread.
        final boolean[] online = {false};
        surServeur(new Runnable() {
            @Override
            public void run() {
                HttpClient client = client();
                try {
                    EmployeDao employeDao = new EmployeDao(Databases.getContext());
                    employeDao.open();
                    // Any HTTP reply, whatever its status, means the server answers.
                    client.execute(new HttpGet("http://" + employeDao.getE(1).getMachine() + "/WS/WebService/"));
                    online[0] = true;
                } catch (Exception e) {
                    Log.e("Etat_serveur==>", "Serveur injoignable : " + e);
                } finally {
                    // In finally, so connections are released after a timeout or an error too.
                    client.getConnectionManager().shutdown();
                }
            }
        });
        // False when the database is not open, the server does not answer in time, or the wait is
        // interrupted.
        return online[0];
    }

    static HttpClient client() {
        HttpParams httpParameters = new BasicHttpParams();
        // Up to 3 s to connect, then 5 s between data packets, all spent blocking the caller.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        return new DefaultHttpClient(httpParameters);
    }

    /**
     * Runs a request on its own thread and waits for it to end. Does nothing before the app has
     * opened its database, as no server is known then.
     */
    static void surServeur(Runnable requete) {
        if (Databases.getContext() == null) {
            Log.e("Etat_serveur==>", "Base locale pas encore ouverte");
            return;
        }
        Thread thread = new Thread(requete);
        thread.start();
        try {
            // Blocks the caller, the main thread included, until the request ends.
            thread.join();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag. The request thread goes on, and its result is dropped.
            Thread.currentThread().interrupt();
        }
    }
}
