/*
 * Sends one HTTP GET to a host read from the stored employee record and reports the outcome to a
 * Handler as a string code in a single Message. The constructor opens the agenda, client, employee
 * and telegestion DAOs, reads the host from employee 1 and reserves the Message before execute is
 * called. doInBackground rebuilds the address with that host, runs the request with fixed timeouts
 * and sets message.obj to "10" for status 200, or to "12" through "15" for the other outcomes it
 * catches.
 */
package com.beldalia.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.TelegestionDao;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Sender extends AsyncTask<Void, Integer, Void> {

    private String URL;              // chemin et parametres du script distant
    private String res;
    private Context context;

    private Handler handler;        // handler qui attend le message de fin d'envoi des donnees
    private String type_tg;
    /**
     * Host prefix for every request, read from employee 1; it stays null when that employee is
     * missing.
     */
    private String machine;
    /**
     * Obtained once from the handler in the constructor, so each task instance sends at most one
     * message.
     */
    private Message message;
    private TelegestionDao telegestionDao;
    private EmployeDao employeDao;
    private final ClientDao clientDao;
    private final AgendaDao agendaDao;
    private List itineraireList;

    public Sender(Context context, String URL, Handler mHandler) {
        this.context = context;
        this.URL = URL;
        this.handler = mHandler;

        agendaDao = new AgendaDao(context);
        clientDao = new ClientDao(context);
        employeDao = new EmployeDao(context);
        telegestionDao = new TelegestionDao(context);
        agendaDao.open();
        clientDao.open();
        employeDao.open();
        telegestionDao.open();

        // Looks employee 1 up twice, once to test for null and once to read its machine value.
        if(employeDao.getE(1) != null){
            this.machine = employeDao.getE(1).getMachine();
        }

        this.message = handler.obtainMessage();
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpParams httpParameters = new BasicHttpParams();

        // Connection timeout in milliseconds (30 s); the socket read timeout below is shorter, at
        // 5 s.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        int timeoutSocket = 5000;// Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        URI uri = null;
        try {
            String[] array = URL.split("\\?");

            // pas de parametres : partie requete vide
            if(array.length < 2)
                array = new String[]{array[0], ""};
            String turl = "http://" + machine + array[0] + "?" + array[1];
            Log.i("URL => ", turl);

            uri = new URI(turl);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        HttpGet httpGet = new HttpGet(uri);
        httpGet.setHeader("Accept", "application/json");

        Log.d("status", "Recupération a l'addresse 222 : " + URL);
        // resultat de la connexion
        try {
            HttpResponse httpResponse = httpclient.execute(httpGet);

            // Vérification de la réponse http
            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                message.obj = "10";
                Log.e("SEND MSG ", " ==> 1" + message);
                handler.sendMessage(message);

            } else {
                message.obj = "12";
                handler.sendMessage(message);
                Log.e("SEND MSG ", " ==> 2");
            }
        } catch (HttpHostConnectException e) {
            message.obj = "13";
            handler.sendMessage(message);
            Log.e("SEND MSG ", " ==> 3");
        } catch (UnsupportedEncodingException e) {
            Log.e("SEND MSG ", " ==> 4");
        } catch (ClientProtocolException e) {
            message.obj = "14";
            handler.sendMessage(message);
            Log.e("SEND MSG ", " ==> 5");
        } catch (IOException e) {
            message.obj = "15";
            handler.sendMessage(message);
            Log.e("SEND MSG ", " ==> 6" + message);
        } catch (NullPointerException nullException) {
            Log.e("SEND MSG ", " ==> 7");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);


    }

}
