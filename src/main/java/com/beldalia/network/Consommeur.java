/*
 * Downloads one JSON payload by HTTP GET from the host stored on employee row 1 and mirrors it
 * into the local database through the DAOs. The constructor opens every DAO and obtains a single
 * handler Message. The background step builds the URL, reads the body and rejects an
 * authentication error. On an automatic run it first empties the local tables. It then rebuilds
 * the intervention, intervenant and telegestion2 tables, walks every top-level key to delete,
 * upsert or collect settings, writes the settings with a timestamp to employee row 1, and reports
 * a summary text or a status code through the handler.
 */
package com.beldalia.network;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.ClinformationDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.Historique2Dao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.IntervenanteDao;
import com.beldalia.dao.InterventionDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.dao.Telegestion2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Intervenante;
import com.beldalia.modeles.Intervention;
import com.beldalia.modeles.Telegestion;
import com.beldalia.modeles.Telegestion2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an AsyncTask with no parameters, progress or result value. Everything it produces goes
 * to the database or to the Handler passed to the constructor, because the outcome of a run is
 * sent as a Message and the Void result carries nothing.
 */
public class Consommeur extends AsyncTask<Void, Integer, Void> {

    /**
     * URL is a path with an optional query string and is appended after the stored host. res is
     * set to "error" only when reading the body fails with an unsupported encoding.
     */
    private String URL, res = "";
    private Context context;
    private Handler handler;
    private final AgendaDao agendaDao;
    private final ClientDao clientDao;
    private final MessageDao messageDao;
    /**
     * When false (an automatic run), vider_all empties the client, agenda, telegestion, both
     * history and message tables before import. When true, existing rows stay and the payload is
     * merged into them.
     */
    private boolean manuel;
    private List itineraireList;
    private EmployeDao employeDao;
    private InterventionDao interventionDao;
    private TelegestionDao telegestionDao;
    private IntervenanteDao intervenanteDao;
    private Telegestion2Dao telegestion2Dao;
    private ClinformationDao clinformationDao;
    /**
     * Set from local counters that start at 1, so each holds the count minus one. nbCli counts
     * inserted clients, nbAgenda inserted agendas, nbMes inserted messages, nbCOS removed clients,
     * nbMesSup removed messages and nbPSup removed plannings.
     */
    private int nbCli, nbAgenda, nbMes, nbCOS, nbMesSup, nbPSup;
    /**
     * Accumulates the columns written to employee row 1 at the end of a successful parse:
     * collected settings, type_telegestion, idusg and the maj timestamp.
     */
    private ContentValues c;
    private String type_tg;

    /**
     * Top-level payload keys whose content lists rows to delete. They are accepted either as a
     * JSON array of "##"-separated strings or as an object whose member values are such strings or
     * ids.
     */
    private final String CONTACT_SUP = "usagerASupprimer", NOTE_SUP = "noteASupprimer", PLANNING_SUP = "planningASupprimer";
    /**
     * Obtained once from the handler. Each outcome sets obj to a summary text or a code string and
     * sends this same instance.
     */
    private Message message;

    /**
     * Opens every DAO on the calling thread so they are ready when doInBackground runs. The
     * handler must be non-null because obtainMessage is called on it here.
     */
    public Consommeur(Context context, String URL, Handler handler, boolean manuel) {
        this.context = context;
        this.URL = URL;
        this.manuel = manuel;
        this.handler = handler;
        agendaDao = new AgendaDao(context);
        clientDao = new ClientDao(context);
        employeDao = new EmployeDao(context);
        interventionDao = new InterventionDao(context);

        telegestionDao = new TelegestionDao(context);
        intervenanteDao = new IntervenanteDao(context);
        telegestion2Dao = new Telegestion2Dao(context);
        clinformationDao = new ClinformationDao(context);

        agendaDao.open();clientDao.open();employeDao.open();interventionDao.open();
        intervenanteDao.open();telegestion2Dao.open();clinformationDao.open();
        c = new ContentValues();

        telegestionDao.open();
        message = this.handler.obtainMessage();
        messageDao = new MessageDao(context);
        messageDao.open();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Log.d("116=>", "DEBUT");
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 9000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 9000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // Both 9000 ms limits above apply to every request made by this client.
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet get = null;
        URI uri = null;
        try {

            String url[] = URL.split("\\?");
            if(url.length<2){url = new String[]{url[0], null};}
            // Employee row 1 supplies the machine (host). URL is appended directly after it, so
            // URL must carry its own leading "/".
            String url_complet = "http://"+employeDao.getE(1).getMachine()+url[0]+"?"+url[1];
            Log.d("164=> ", url_complet);

            uri = new URI(url_complet);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            Log.e("ERROR ", "URI 1 " + e1.getMessage());
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            Log.e("ERROR ", "URI 2 " + e2.getMessage());
        }
        get = new HttpGet(uri);
        get.setHeader("Accept", "application/json");
        Log.d("status", "Recupération a l'addresse 111 : " + URL + " ==>" + uri);
        try {

            Log.d("status", " try : ");
            // Drops pooled connections that have expired or sat idle before sending the request.
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().closeIdleConnections(3000, TimeUnit.SECONDS);
            HttpResponse response = httpClient.execute(get);
            Log.e("STATUT", "==> " + response.getStatusLine().getStatusCode());
            StringBuilder builder = new StringBuilder(100000);
            // The body is read only for status 200. Any other status closes the entity stream and
            // sends "3" without touching the database.
            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent(), "iso-8859-1"));
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line + "\n");
                }
                // When the body contains this marker text, the run sends "6" and stops before any
                // table is emptied.
                if (!builder.toString().contains("ERROR authentification web service")) {
                    // Clearing happens here, before any JSON is parsed. A later parse failure
                    // therefore leaves an automatic run with emptied tables.
                    if (!manuel)
                        vider_all();
                } else {
                    this.message.obj = "6";
                    handler.sendMessage(this.message);
                    return null;
                }

            } else {
                response.getEntity().getContent().close();
                Log.e("TSY 200", "OK");
                this.message.obj = "3";
                handler.sendMessage(this.message);
                return null;
            }
            // Counters start at 1 and are reduced by one at the end. i also serves as the id given
            // to each new Telegestion. synchro stays empty and is only appended to the
            // notification.
            String notification="", synchro = "";
            int u = 1, i=1, m=1, co=1, mes = 1, p=1;
            try {
                // The intervention table is emptied before the "interventions" array is read. If
                // the key is missing, getJSONArray throws, the table stays empty and "2" is sent.
                interventionDao.vider();
                JSONArray array_interv=new JSONArray();
                // The same body text is parsed again for each section here and below. Every
                // section therefore sees the full payload.
                JSONObject myobject = new JSONObject(builder.toString());
                array_interv = myobject.getJSONArray("interventions");
                for (int j = 0; j < array_interv.length(); j++) {
                    JSONObject visit = array_interv.getJSONObject(j);
                    Intervention intervention = new Intervention();
                    intervention.setCode(visit.getString("Id"));
                    intervention.setLibelle(visit.getString("Libelle"));
                    interventionDao.InsertIntervention(intervention);
                }
                intervenanteDao.vider();
                JSONArray array_intervenants=new JSONArray();
                array_intervenants = new JSONObject(builder.toString()).getJSONArray("intervenants");
                for (int j = 0; j < array_intervenants.length(); j++) {
                    JSONObject visit = array_intervenants.getJSONObject(j);
                    Intervenante intervenant = new Intervenante();
                    intervenant.setMat_intervenant(visit.getString("Id"));
                    intervenant.setNom(visit.getString("Nom"));
                    intervenant.setPrenom(visit.getString("Prenom"));
                    // getDouble throws JSONException when a coordinate is missing or not numeric,
                    // which aborts the whole import with "2".
                    intervenant.setLongitude(visit.getDouble("longitude"));
                    intervenant.setLatitude(visit.getDouble("latitude"));
                    intervenanteDao.InsertIntervenante(intervenant);
                }

                // The telegestion2 table is replaced wholesale. Each entry must carry all eight
                // string fields or the import aborts.
                telegestion2Dao.vider();
                JSONArray array_telgs = new JSONArray();
                array_telgs = new JSONObject(builder.toString()).getJSONArray("telegestion");
                JSONObject jsTel;
                for (int j = 0; j < array_telgs.length(); j++) {
                    jsTel = array_telgs.getJSONObject(j);
                    Telegestion2 telegestion2 = new Telegestion2();
                    telegestion2.setId_cli(jsTel.getString("id_cli"));
                    telegestion2.setNom_cli(jsTel.getString("nom_cli"));
                    telegestion2.setPrenom_cli(jsTel.getString("prenom_cli"));
                    telegestion2.setDate_pointage(jsTel.getString("date_pointage"));
                    telegestion2.setHeure_arrivee(jsTel.getString("heure_arrivee"));
                    telegestion2.setHeure_depart(jsTel.getString("heure_depart"));
                    telegestion2.setId_employe(jsTel.getString("id_employe"));
                    telegestion2.setId_agenda(jsTel.getString("id_agenda"));
                    telegestion2Dao.InsertTelegestion2(telegestion2);
                }
                JSONObject jsonObject = new JSONObject(builder.toString());
                Log.e("JSON OBJECT ", " DATA_VIA_API "+jsonObject.toString());
                // Each top-level key holds deletions, records to store or a setting
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    Object value = jsonObject.get(key);

                    // Only the two deletion keys are acted on among arrays. "interventions",
                    // "intervenants" and "telegestion" are also arrays but fall through here
                    // untouched, since they were handled above.
                    if (value instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) value;
                        if (key.equals(NOTE_SUP) && jsonArray.length()>0) {
                            for (int j = 0; jsonArray.length() > j; j++) {
                                String notes = jsonArray.getString(j);
                                com.beldalia.modeles.Message message = new com.beldalia.modeles.Message();
                                // The -1 limit keeps trailing empty fields, so
                                // "a##b##c##d##e##f##" still yields seven items. Entries with
                                // fewer than seven are skipped. item[1] drops its first character
                                // and keeps the text before the next "/": "/34/5" becomes "34".
                                String[] item = notes.split("##", -1);
                                if (item.length > 6) {
                                    message.setDe(item[0]);
                                    message.setA(item[1].substring(1).split("/")[0]);
                                    message.setDatem(item[2]);
                                    message.setObjet(item[3]);
                                    message.setMessage(item[4]);
                                    message.setAbscence(item[5]);
                                    message.setInterv_plus_proche(item[6]);

                                    // Looks up a stored message matching all seven fields. m is
                                    // incremented only when the delete reports success.
                                    com.beldalia.modeles.Message msg = messageDao.getByMes(message);
                                    if (msg != null) {
                                        if (messageDao.supprimer(msg.getId()))
                                            m++;
                                    }
                                }
                            }
                        }
                        else if (key.equals(PLANNING_SUP) && jsonArray.length()>0) {
                            for (int j = 0; jsonArray.length() > j; j++) {
                                String notes = jsonArray.getString(j);
                                // Array form of a planning deletion: seven fields, the first two
                                // and the seventh parsed as integers. A non-numeric value throws
                                // NumberFormatException, caught by the generic handler, which
                                // sends "2" and skips the settings write.
                                Agenda agenda = new Agenda(null, 0, 0, null, null, null);
                                String[] item = notes.split("##", -1);
                                if (item.length > 6) {
                                    agenda.setId_Aux(Integer.parseInt(item[0]));
                                    agenda.setId_Usg(Integer.parseInt(item[1]));
                                    agenda.setDate(item[2]);
                                    agenda.setTime_deb(item[3]);
                                    agenda.setTime_fin(item[4]);
                                    agenda.setPrestation(item[5]);
                                    agenda.setStatus(Integer.parseInt(item[6]));

                                    Agenda ag = agendaDao.getSingle(agenda);
                                    // Telegestion rows of the matched agenda are deleted first.
                                    // The agenda itself is deleted, and p incremented, only when
                                    // that first delete reports true.
                                    if (ag != null && telegestionDao.deleteByIdAgenda(ag.getId_agenda())) {
                                        if (agendaDao.delete(ag.getId_agenda()))
                                            p++;
                                    }
                                }
                            }
                        }
                    }
                    else if (value instanceof JSONObject) {
                        JSONObject object = (JSONObject) value;
                        // Object form of a planning deletion: each member value is a "##" string
                        // that needs only six fields. Status is not read here, unlike the array
                        // form.
                        if(PLANNING_SUP.equals(key)) {
                            for (Iterator iterator_planning_sup = object.keys(); iterator_planning_sup.hasNext();) {
                                String key_planning_sup = (String) iterator_planning_sup.next();
                                String notes = object.getString(key_planning_sup);
                                Agenda agenda = new Agenda(null, 0, 0, null, null, null);
                                String[] item = notes.split("##", -1);
                                if (item.length > 5) {
                                    agenda.setId_Aux(Integer.parseInt(item[0]));
                                    agenda.setId_Usg(Integer.parseInt(item[1]));
                                    agenda.setDate(item[2]);
                                    agenda.setTime_deb(item[3]);
                                    agenda.setTime_fin(item[4]);
                                    agenda.setPrestation(item[5]);
                                    Agenda ag = agendaDao.getSingle(agenda);
                                    if (ag != null && telegestionDao.deleteByIdAgenda(ag.getId_agenda())) {
                                        if (agendaDao.delete(ag.getId_agenda()))
                                            p++;
                                    }
                                }
                            }
                        }
                        else {
                            if (key.equals(CONTACT_SUP)) {
                                for (Iterator iteratorcontact_sup = object.keys(); iteratorcontact_sup.hasNext();){
                                    String key_contact_sup = (String) iteratorcontact_sup.next();
                                    // Each member value is a client id as text; a non-numeric
                                    // value aborts the import with "2". The client's agenda rows
                                    // are deleted first, and the client is removed only when that
                                    // delete reports true.
                                    Client client = clientDao.getE(Integer.valueOf(object.getString(key_contact_sup)));
                                    if(client!=null && agendaDao.deleteByContact(client.getId())) {
                                        if (clientDao.supprimerByNom(client))
                                            co++;
                                    }
                                }
                            }
                            else if (key.equals(NOTE_SUP)) {
                                for (Iterator iterator_note_sup = object.keys(); iterator_note_sup.hasNext();) {
                                    String notes = object.getString((String) iterator_note_sup.next());
                                    com.beldalia.modeles.Message message = new com.beldalia.modeles.Message();
                                    String[] item = notes.split("##", -1);
                                    if (item.length > 6) {
                                        message.setDe(item[0]);
                                        message.setA(item[1].substring(1).split("/")[0]);
                                        message.setDatem(item[2]);
                                        message.setObjet(item[3]);
                                        message.setMessage(item[4]);
                                        message.setAbscence(item[5]);
                                        message.setInterv_plus_proche(item[6]);

                                        com.beldalia.modeles.Message msg = messageDao.getByMes(message);
                                        if (msg != null) {
                                            if (messageDao.supprimer(msg.getId()))
                                                m++;
                                        }
                                    }
                                }
                            }
                            else if (object.has("Id_Aux")) {
                                // Gson fills the Agenda from matching field names. An agenda is
                                // new when no row has its web id. It is then inserted and paired
                                // with a Telegestion holding "--:--" times and a range such as
                                // "08:00-09:30" from time_deb "08:00" and time_fin "09:30". An
                                // existing agenda is updated and not counted.
                                Agenda agenda = new Gson().fromJson(object.toString(), Agenda.class);
                                if (agendaDao.getOneById(agenda.getId_Web()) == null) {
                                    int id_int = (int) agendaDao.ajoutAgenda(agenda);
                                    Log.d("AGENDA => ", "" + object.toString());
                                    if (id_int > 0) {
                                        // Only a positive id from ajoutAgenda, taken as success,
                                        // creates the Telegestion and advances i.
                                        telegestionDao.ajoutTelG(new Telegestion(i, agenda.getDate(), "--:--", "--:--", agenda.getTime_deb() + "-" + agenda.getTime_fin(), "n", id_int));
                                        // Overwritten for each new agenda, so only the last
                                        // inserted agenda's Id_Aux reaches employee row 1.
                                        c.put("idusg", agenda.getId_Aux());
                                        i++;
                                    }
                                }else {
                                    agendaDao.updateAgendaById(agenda);
                                }
                            }
                            else if (object.has("nom")) {
                                Log.d("JSON => ", object.toString());
                                // Upsert keyed on the client id. Only successful inserts are
                                // counted; updates are not.
                                Client client = new Gson().fromJson(object.toString(), Client.class);
                                if(clientDao.client_existe(client.getId()))
                                {
                                    clientDao.update(client);
                                }else {
                                    if(clientDao.ajoutClient(client))
                                        u++;
                                }
                            }
                            else if (object.has("message")) {
                                // A message already stored is ignored, so repeated payloads do not
                                // duplicate it. Only successful inserts are counted.
                                com.beldalia.modeles.Message message = new Gson().fromJson(object.toString(),
                                        com.beldalia.modeles.Message.class);
                                if(!messageDao.message_existe(message))
                                {
                                    if(messageDao.ajoutMes(message))
                                        mes++;
                                }
                            }
                            else if (object.has("gps_nfc")) {
                                // The gps_nfc value is stored unchanged as the type_telegestion
                                // column.
                                c.put("type_telegestion", object.getString("gps_nfc"));
                            }
                        }
                    }
                    else {
                        // Any other value is cast to String; a JSON number or boolean here throws
                        // ClassCastException and the import ends with "2". Integer.valueOf
                        // converts numeric settings, for example "SGD_SYNCHRO_AUTO":"1" stores
                        // synchro_auto 1. Unrecognised keys are ignored.
                        if(key.equals("contact_administratif")) {
                            c.put("contact_administratif", (String) value);
                        }
                        else if(key.equals("SGD_TRACE_nb_jr_page_accueil")) {
                            c.put("nb_jr_page_accueil", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_MSG_nb_jr_conserv_msg")) {
                            c.put("nb_jr_conserv_msg", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_SYNCHRO_MAN_interval_nb_hr")) {
                            c.put("interval_nb_hr", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_SYNCHRO_AUTO")) {
                            c.put("synchro_auto", Integer.valueOf((String) value));
                        }
                        else if(key.equals("envoi_contact_sgd")) {
                            c.put("envoi_contact_sgd", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_adr_phys")) {
                            c.put("contact_adr_phys", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_email_tel_perso")) {
                            c.put("contact_email_tel_perso", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_etat_civil")) {
                            c.put("contact_etat_civil", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_entourage")) {
                            c.put("contact_entourage", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_observation")) {
                            c.put("contact_observation", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_info_medicale")) {
                            c.put("contact_info_medicale", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_caisse")) {
                            c.put("contact_caisse", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_liste_prestation")) {
                            c.put("contact_liste_prestation", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_gps_maps")) {
                            c.put("contact_gps_maps", Integer.valueOf((String) value));
                        }
                        else if(key.equals("SGD_CONTACT_tel_appeler")) {
                            c.put("contact_tel_appeler", Integer.valueOf((String) value));
                        }
                    }
                }
                // Undo the start-at-1 offset: a client counter at 4 means three clients were
                // inserted.
                nbCli = u-1;
                nbAgenda = i-1;
                nbMes = mes-1;
                nbCOS = co-1;
                nbMesSup = m-1;
                nbPSup = p-1;
                Calendar cal = Calendar.getInstance();
                // Local time as dd-MM-yyyy HH:mm:ss, padded by convert. The month adds 1 because
                // Calendar months start at 0, so a January 5 at 9:07:03 gives "05-01-<year>
                // 09:07:03".
                c.put("maj",
                        convert(cal.get(Calendar.DAY_OF_MONTH))+"-"
                        +convert(cal.get(Calendar.MONTH) + 1)+"-"
                        +cal.get(Calendar.YEAR)+" "
                        +convert(cal.get(Calendar.HOUR_OF_DAY))+":"
                        +convert(cal.get(Calendar.MINUTE))+":"
                        +convert(cal.get(Calendar.SECOND)));
                // The DAO is opened again before the update. modifierE then writes every column
                // gathered in c to employee row 1.
                employeDao.open();
                employeDao.modifierE(c,1);
                // The summary is built only when the employee table has rows; otherwise an empty
                // string is sent. Example: 3 agendas, 2 clients and no messages give "Horaires :
                // 3; Bénéficiaires : 2; Messages: 0". Deletion counts are not included.
                if(employeDao.liste().getCount()!=0) {
                    notification = "Horaires : "+nbAgenda+"; Bénéficiaires : "+nbCli+"; Messages: "+nbMes+synchro;
                }
                this.message.obj = notification;
                handler.sendMessage(this.message);
                Log.d("515=>", "FIN");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JSON ERROR", "==> " + e.getMessage());
                this.message.obj = "2";
                handler.sendMessage(this.message);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                this.message.obj = "2";
                handler.sendMessage(this.message);
            } catch (ClassCastException cc) {
                cc.printStackTrace();
                this.message.obj = "2";
                handler.sendMessage(this.message);
            } catch (Exception e) {
                e.printStackTrace();
                this.message.obj = "2";
                handler.sendMessage(this.message);
            }

        } catch (HttpHostConnectException r) {
            Log.e("HttpException", "==> " + r.getMessage());
            this.message.obj = "4";
            handler.sendMessage(this.message);
        } catch (UnsupportedEncodingException re) {
            res = "error";
            Log.e("EncodedExcept", "==> " + re.getMessage());
        } catch (ClientProtocolException e) {
            Log.e("ClientProtocol", "==> " + e.getMessage());
            this.message.obj = "5";
            handler.sendMessage(this.message);
        } catch (IOException i) {
            Log.e("IOExc", "==> " + i.getMessage());
            this.message.obj = "7";
            handler.sendMessage(this.message);
        }catch (NullPointerException n) {
            n.printStackTrace();
        }
        return null;

    }



    /**
     * Uses fresh DAO instances rather than the fields, opening each just before emptying it:
     * clients, agendas, telegestion, both history tables, then messages.
     */
    private void vider_all() {
        ClientDao clientDao = new ClientDao(context);
        AgendaDao agendaDao = new AgendaDao(context);
        TelegestionDao telegestionDao = new TelegestionDao(context);
        HistoriqueDao historiqueDao = new HistoriqueDao(context);
        Historique2Dao historique2Dao = new Historique2Dao(context);
        MessageDao messageDao = new MessageDao(context);
        clientDao.open();
        clientDao.vider();
        agendaDao.open();
        agendaDao.vider();
        telegestionDao.open();
        telegestionDao.vider();
        historiqueDao.open();
        historiqueDao.vider();
        historique2Dao.open();
        historique2Dao.vider();
        messageDao.open();
        messageDao.vider();
    }

    /**
     * Wraps the JSONArray constructor. It throws JSONException when the text is not a JSON array.
     */
    public JSONArray parseString(String string) throws JSONException {
        return new JSONArray(string);
    }

    /**
     * Adds nothing to the default. Results reach the UI through the handler message sent from
     * doInBackground.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    /**
     * Left-pads single-character values with "0" so each date and time part has two digits: 5
     * gives "05" and 12 stays "12".
     */
    private String convert(int i) {
        String jour = String.valueOf(i);
        if(jour.length()==1)
            jour="0"+jour;
        return jour;
    }



}
