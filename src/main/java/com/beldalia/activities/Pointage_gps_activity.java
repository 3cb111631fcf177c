/*
 * Finds the clients within 90 m of live GPS fixes, lets the user pick one and records the arrival
 * or departure through pointer, the same routine the NFC screen calls. pointer resolves the agenda
 * entry, writes the time and an "ERROR" sync flag on its telegestion row, adds the telegevalide
 * and Telegestion2 rows and a history line, then hands the row to envoyer. envoyer sends the query
 * built by listToUrl through Sender and, on success, turns the pending sides into "SENT" with
 * update_sync. Send_depart_auto reuses envoyer for every departure still pending. Location updates
 * start in onResume and stop in onPause, and a refused permission closes the screen.
 */
package com.beldalia.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.beldalia.R;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.Telegestion2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.dao.TelegevalideDao;
import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Telegestion;
import com.beldalia.modeles.Telegestion2;
import com.beldalia.modeles.Telegevalide;
import com.beldalia.network.Sender;
import com.beldalia.util.Databases;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Clocks an arrival or a departure (the "btn" extra, ARRIVE or DEPART) at a client near the
 * device's GPS fix. The clock-in itself (pointer) is shared with Pointage_NFC_activity.
 */
public class Pointage_gps_activity extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult to know the answer is for the location
     * request.
     */
    private static final int ACCESS_FINE_LOCATION_PERMISSION_CODE = 101;
    /**
     * Labels of the transport spinner; on a departure the selected label is stored as is in the
     * mode_transport column.
     */
    private static final String[] modes_transport = {"Voiture", "Transport en commun", "Vélo", "À pied"};

    private LocationManager locationManager;
    private TextView message;
    private ProgressBar progressBar;
    private Spinner spinner_cli;
    private Button btn_valider;
    /**
     * Kept parallel to the spinner: spinner position i shows clients_proches.get(i), since
     * setPosition fills both in the same loop. It starts empty, matching the disabled button.
     */
    private List<Client> clients_proches = new ArrayList<>();

    /**
     * Every new fix rebuilds the nearby list from scratch through setPosition.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setPosition(location);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_p_gps);
        message = (TextView) findViewById(R.id.message_gps);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_gps);
        spinner_cli = (Spinner) findViewById(R.id.spinner_cli);
        btn_valider = (Button) findViewById(R.id.ardep_gps);
        init_depart(this, (TextView) findViewById(R.id.methode_gps), "GPS");
        // Stays disabled until a fix finds at least one client, so the click handler never indexes
        // an empty list.
        btn_valider.setEnabled(false);
        btn_valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the GPS method code pointer stores and reports as "GPS".
                pointer(Pointage_gps_activity.this, clients_proches.get(spinner_cli.getSelectedItemPosition()), 1);
            }
        });
        findViewById(R.id.btn_cancel_ar_gps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Updates are not requested here but in onResume, after the permission check.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission, the request dialog is shown and nothing else happens; the dialog
        // pauses the screen, so once it is granted onResume runs again, passes this check and
        // starts updates every 1000 ms or 10 m.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_PERMISSION_CODE);
            return;
        }
        // Only fresh fixes: a last known position may be another client's home.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS whenever the screen leaves the front; onResume requests updates again.
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int rCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(rCode, permissions, grantResults);
        // Without the position there is no client to clock at, so a refusal closes this screen.
        if (rCode == ACCESS_FINE_LOCATION_PERMISSION_CODE && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    /**
     * Lists the clients within 90 m of the fix, the rule of Home_pointage.getByPosition.
     */
    private void setPosition(Location location) {
        // Every fix reads the whole client table and measures each client's distance.
        ClientDao clientDao = new ClientDao(getApplicationContext());
        clientDao.open();
        clients_proches = new ArrayList<>();
        ArrayList<String> noms = new ArrayList<>();
        for (Client c : clientDao.getAllComments()) {
            // distanceBetween writes the distance in metres into d[0].
            float[] d = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), c.getGps_lat(), c.getGps_long(), d);
            // Strictly under 90 m: a client at 89.6 m is listed and shown as "(90 m)" after
            // rounding, while one at exactly 90.0 m is left out.
            if (d[0] < 90) {
                clients_proches.add(c);
                noms.add(c + " (" + Math.round(d[0]) + " m)");
            }
        }
        // The progress bar goes away after the first fix even when no client is near, so the
        // message below takes over.
        progressBar.setVisibility(View.GONE);
        spinner_cli.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, noms));
        // The button follows the list on each fix, so it can turn off again when the user moves
        // away.
        btn_valider.setEnabled(!clients_proches.isEmpty());
        message.setText(clients_proches.isEmpty() ? "Aucun bénéficiaire à proximité" : "Bénéficiaire :");
    }

    /**
     * Titles the screen and shows the transport and km fields for a departure only.
     */
    static void init_depart(Activity a, TextView titre, String methode) {
        // Only the exact extra "DEPART" means a departure; a missing or other value is an arrival,
        // the same test pointer makes.
        boolean depart = "DEPART".equals(a.getIntent().getStringExtra("btn"));
        titre.setText((depart ? "Pointage départ " : "Pointage arrivée ") + methode);
        // Both clocking layouts need the nb_km_row and spinner_mode_transport ids, since
        // init_depart and pointer look them up on whichever activity is passed.
        a.findViewById(R.id.nb_km_row).setVisibility(depart ? View.VISIBLE : View.GONE);
        ((Spinner) a.findViewById(R.id.spinner_mode_transport)).setAdapter(
                new ArrayAdapter<>(a, android.R.layout.simple_spinner_dropdown_item, modes_transport));
    }

    /**
     * Writes the clock-in on the telegestion row of the client's agenda entry for now, leaves the
     * history line and the local rows Home_pointage reads, then sends the row. methode is 1 for
     * GPS and 2 for NFC, as type_telegestion.
     */
    static void pointer(Activity a, Client client, int methode) {
        // The application context is used for the DAOs, the toasts and the Sender callback, which
        // all run after a.finish() below.
        Context c = a.getApplicationContext();
        boolean arrive = !"DEPART".equals(a.getIntent().getStringExtra("btn"));
        Calendar cal = Calendar.getInstance();
        // Zero-padded "yyyy-MM-dd" and "HH:mm:ss" strings, such as "14:05:09", are what the agenda
        // lookups and the telegestion times compare against.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(cal.getTime());
        String heure = new SimpleDateFormat("HH:mm:ss", Locale.FRANCE).format(cal.getTime());
        AgendaDao agendaDao = new AgendaDao(c);
        agendaDao.open();
        TelegestionDao telegestionDao = new TelegestionDao(c);
        telegestionDao.open();

        // Id 0 stands for "not found yet"; each lookup below runs only while the id is still 0.
        Agenda agenda = new Agenda(null, 0, 0, null, null, null);
        // A departure closes the client's visit of today that has its arrival and no departure.
        if (!arrive) {
            // The loop does not stop at a match, so when several of today's visits are open the
            // last one in the list wins; "--:--" is the unset time.
            for (Agenda ag : agendaDao.getAgendaByidContact(String.valueOf(client.getId()))) {
                Telegestion t = telegestionDao.getByIdAgenda(ag.getId_agenda());
                if (date.equals(ag.getDate()) && !"--:--".equals(t.getHeureArrive()) && "--:--".equals(t.getHeureDepart()))
                    agenda = ag;
            }
        }
        // Otherwise the client's entry for this hour, or one starting or ending within 15 minutes.
        if (agenda.getId_agenda() == 0)
            agenda = agendaDao.getAgendaByidContact(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), client.getId(), heure);
        // The last fallback looks up any entry at this date and time whatever its client; the id
        // check below rejects it when it belongs to someone else.
        if (agenda.getId_agenda() == 0)
            agenda = arrive ? agendaDao.getAgendaByDateTimesArrive(date, heure) : agendaDao.getAgendaByDateTimesDep(date, heure);
        // getId_Usg holds the client id of the entry, so an entry found for another client is
        // refused here.
        if (agenda == null || agenda.getId_Usg() != client.getId()) {
            Toast.makeText(c, "Aucun horaire prévu maintenant chez " + client, Toast.LENGTH_LONG).show();
            return;
        }

        // "ERROR" is the pending state getListNotSent picks up until the server takes the row.
        Telegestion tel = telegestionDao.getByIdAgenda(agenda.getId_agenda());
        // Only the columns of the side being clocked are written; the other side of the row keeps
        // its values.
        ContentValues values = new ContentValues();
        if (arrive) {
            values.put(TelegestionDao.COLUMN_HD, heure);
            values.put(TelegestionDao.COLUMN_ARRIVE_METHODE, methode);
            values.put(TelegestionDao.COLUMN_ARRIVE_SYNCHRO, "ERROR");
        } else {
            // A comma decimal is accepted: "12,5" becomes 12.5, and an empty field stores 0.
            String km = ((EditText) a.findViewById(R.id.nb_km)).getText().toString().replace(',', '.');
            values.put(TelegestionDao.COLUMN_HF, heure);
            values.put(TelegestionDao.COLUMN_DEPART_METHODE, methode);
            values.put(TelegestionDao.COLUMN_DEPART_SYNCHRO, "ERROR");
            values.put(TelegestionDao.COLUMN_NB_KM, km.isEmpty() ? 0 : Float.parseFloat(km));
            values.put(TelegestionDao.COLUMN_MODE_TRANSPORT, (String) ((Spinner) a.findViewById(R.id.spinner_mode_transport)).getSelectedItem());
            // tel was read before the update, so environ sees the arrival clocked earlier and not
            // this departure.
            values.put(TelegestionDao.COLUMN_DIST_DURATION, environ(c, tel, client));
            // "o" marks the visit as done; environ picks its previous visit among the "o" rows, so
            // this row becomes the starting point for the next departure today.
            values.put(TelegestionDao.COLUMN_VALIDITE, "o");
        }
        telegestionDao.modifierTelG(values, tel.getIdTelegestion());

        // The last telegevalide row (then couplage) tells Home_pointage whether a departure is due.
        Telegevalide telegevalide = new Telegevalide();
        telegevalide.setNom(client.getNom());
        telegevalide.setPrenom(client.getPrenom());
        telegevalide.setDate(date);
        // On a departure the arrival time is copied from the row read before the update.
        telegevalide.setHeure_arrivee(arrive ? heure : tel.getHeureArrive());
        telegevalide.setHeure_depart(arrive ? "" : heure);
        new TelegevalideDao(c).InsertTelegevalide(telegevalide);
        EmployeDao employeDao = new EmployeDao(c);
        employeDao.open();
        Telegestion2 couplage = new Telegestion2();
        couplage.setId_cli(String.valueOf(client.getId()));
        couplage.setNom_cli(client.getNom());
        couplage.setPrenom_cli(client.getPrenom());
        couplage.setDate_pointage(date);
        couplage.setHeure_arrivee(telegevalide.getHeure_arrivee());
        couplage.setHeure_depart(telegevalide.getHeure_depart());
        // The employee id comes from row 1, the one the configuration screen saves.
        couplage.setId_employe(employeDao.getE(1).getIdUsg());
        couplage.setId_agenda(String.valueOf(agenda.getId_agenda()));
        new Telegestion2Dao(c).InsertTelegestion2(couplage);

        Historique historique = new Historique(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE).format(cal.getTime()),
                (methode == 1 ? "GPS " : "NFC ") + client, arrive ? "ARRIVE" : "DEPART", "Pointage");
        // The row is read again after the update, so listToUrl sees the new times and the "ERROR"
        // flags.
        envoyer(c, Collections.singletonList(telegestionDao.getByIdAgenda(agenda.getId_agenda())), historique);
        Toast.makeText(c, (arrive ? "Arrivée chez " : "Départ de chez ") + client + " à " + heure, Toast.LENGTH_LONG).show();
        // The screen closes at once; the send result arrives later as a toast on the application
        // context.
        a.finish();
    }

    /**
     * The trip that led here, roughly: straight-line distance from the client of the last visit
     * ended today, and the time from that departure to this arrival. Empty when there is none.
     */
    private static String environ(Context c, Telegestion tel, Client client) {
        TelegestionDao telegestionDao = new TelegestionDao(c);
        telegestionDao.open();
        Telegestion precedent = null;
        // Keeps today's validated row with the latest departure; the plain string compare works
        // because times are zero-padded, so "09:30:00" sorts before "14:05:00".
        for (Telegestion t : telegestionDao.finListesByValidite("o")) {
            if (t.getDate().equals(tel.getDate()) && (precedent == null || t.getHeureDepart().compareTo(precedent.getHeureDepart()) > 0))
                precedent = t;
        }
        if (precedent == null)
            return "";
        AgendaDao agendaDao = new AgendaDao(c);
        agendaDao.open();
        ClientDao clientDao = new ClientDao(c);
        clientDao.open();
        // The previous visit's client is reached through its agenda entry's usager id.
        Client depuis = clientDao.getE(agendaDao.getE(precedent.getId_agenda()).getId_Usg());
        float[] d = new float[1];
        Location.distanceBetween(depuis.getGps_lat(), depuis.getGps_long(), client.getGps_lat(), client.getGps_long(), d);
        // Metres to kilometres with one decimal and a French comma: 2345 m gives "environ 2,3 km".
        String environ = String.format(Locale.FRANCE, "environ %.1f km", d[0] / 1000);
        try {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.FRANCE);
            // Whole minutes by integer division: a departure at 09:30:00 and an arrival at
            // 10:05:00 differ by 2100000 ms, giving ", 35 min". An unset "--:--" time throws
            // ParseException and leaves the distance alone.
            environ += ", " + (f.parse(tel.getHeureArrive()).getTime() - f.parse(precedent.getHeureDepart()).getTime()) / 60000 + " min";
        } catch (ParseException e) {
            // No arrival clocked here: the distance alone.
        }
        return environ;
    }

    /**
     * Sends the rows as the sync does (Sender, pointage_insert_new.php). On code "10" their pending
     * sides become SENT; otherwise they wait for the next sync. The history line, if any, records
     * which.
     */
    private static void envoyer(final Context c, final List<Telegestion> telegestions, final Historique historique) {
        new Sender(c, listToUrl(c, telegestions), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any reply other than "10", including none, counts as not sent and leaves the
                // flags at "ERROR".
                boolean envoye = "10".equals(msg.obj);
                TelegestionDao telegestionDao = new TelegestionDao(c);
                telegestionDao.open();
                if (envoye) {
                    for (Telegestion telegestion : telegestions) {
                        // The objects hold the flags as read before sending, so only sides that
                        // were pending then become "SENT".
                        update_sync("SENT", telegestion, telegestionDao);
                    }
                }
                // Send_depart_auto passes no history line, so an automatic send records nothing
                // and shows no toast.
                if (historique != null) {
                    historique.setStatus(envoye ? 1 : 0);
                    HistoriqueDao historiqueDao = new HistoriqueDao(c);
                    historiqueDao.open();
                    historiqueDao.ajoutTelG(historique);
                    Toast.makeText(c, envoye ? "Pointage envoyé" : "Pointage non envoyé : il partira à la prochaine synchronisation", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /** Marks state on the sides that were still "ERROR". */
    public static void update_sync(String state, Telegestion telegestion, TelegestionDao telegestionDao) {
        ContentValues newvalues = new ContentValues();
        // A side already "SENT" or never clocked keeps its state.
        if ("ERROR".equals(telegestion.getArrive_sync()))
            newvalues.put(TelegestionDao.COLUMN_ARRIVE_SYNCHRO, state);
        if ("ERROR".equals(telegestion.getDepart_sync()))
            newvalues.put(TelegestionDao.COLUMN_DEPART_SYNCHRO, state);
        telegestionDao.modifierTelG(newvalues, telegestion.getIdTelegestion());
    }

    /**
     * The request of Home_pointage.listToUrl: one entry per pending side (type 1 arrival, 2
     * departure) in every field, fields joined with "*".
     */
    public static String listToUrl(Context c, List<Telegestion> telegestions) {
        AgendaDao agendaDao = new AgendaDao(c);
        agendaDao.open();
        EmployeDao employeDao = new EmployeDao(c);
        employeDao.open();
        // Parallel lists: entry i of every list describes the same side of the same row.
        List<String> hr = new ArrayList<>(), type = new ArrayList<>(), date = new ArrayList<>(), usg = new ArrayList<>(),
                nfc_gps = new ArrayList<>(), appellant = new ArrayList<>(), appele = new ArrayList<>(), intervention = new ArrayList<>(),
                note = new ArrayList<>(), mode_transport = new ArrayList<>(), environ_dist_duration = new ArrayList<>(), nb_km = new ArrayList<>();
        for (Telegestion t : telegestions) {
            // Side 1 is the arrival, side 2 the departure; a row with both pending yields two
            // entries.
            for (int cote = 1; cote <= 2; cote++) {
                if (!"ERROR".equals(cote == 1 ? t.getArrive_sync() : t.getDepart_sync()))
                    continue;
                hr.add(cote == 1 ? t.getHeureArrive() : t.getHeureDepart());
                type.add("" + cote);
                date.add(t.getDate());
                // The usager id is looked up in the agenda entry for each entry sent.
                usg.add("" + agendaDao.getE(t.getId_agenda()).getId_Usg());
                nfc_gps.add(cote == 1 ? "" + t.getArrive_met() : t.getDepart_met());
                appellant.add("" + t.getAppellant());
                appele.add("" + t.getAppele());
                intervention.add(t.getIntervention());
                note.add(t.getNote());
                mode_transport.add(t.getMode_transport());
                environ_dist_duration.add(t.getEnviron_dist_duration());
                nb_km.add("" + t.getNb_km());
            }
        }
        try {
            // One row with its arrival at 09:00:00 and departure at 10:00:00 both pending gives
            // "&hr=09:00:00*10:00:00&type=1*2". The free-text fields are URL-encoded as UTF-8; the
            // others are appended raw.
            return employeDao.getE(1).toUrlSendPointage() + "&hr=" + TextUtils.join("*", hr) +
                    "&type=" + TextUtils.join("*", type) +
                    "&date=" + TextUtils.join("*", date) +
                    "&usg=" + TextUtils.join("*", usg) +
                    "&nfc_gps=" + TextUtils.join("*", nfc_gps) +
                    "&no_appelant=" + TextUtils.join("*", appellant) +
                    "&no_appele=" + TextUtils.join("*", appele) +
                    "&intervention=" + URLEncoder.encode(TextUtils.join("*", intervention), "utf-8") +
                    "&note=" + URLEncoder.encode(TextUtils.join("*", note), "utf-8") +
                    "&nb_km=" + URLEncoder.encode(TextUtils.join("*", nb_km), "utf-8") +
                    "&mode_transport=" + URLEncoder.encode(TextUtils.join("*", mode_transport), "utf-8") +
                    "&environ_dist_duration=" + URLEncoder.encode(TextUtils.join("*", environ_dist_duration), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch does not run in practice.
            return "";
        }
    }

    /**
     * Sends the pending departures. NetworkSyncData calls it on an instance built with new, which
     * has no context of its own: it uses the one the app's database was opened with.
     */
    public void Send_depart_auto() {
        Context context = Databases.getContext();
        TelegestionDao telegestionDao = new TelegestionDao(context);
        telegestionDao.open();
        List<Telegestion> departs = new ArrayList<>();
        // Only rows whose departure is pending are picked, but listToUrl also sends any arrival of
        // those rows that is still pending.
        for (Telegestion telegestion : telegestionDao.getListNotSent()) {
            if ("ERROR".equals(telegestion.getDepart_sync()))
                departs.add(telegestion);
        }
        // Nothing is sent when no departure is pending.
        if (departs.size() > 0)
            envoyer(context, departs, null);
    }
}
