/*
 * Exercises clocking in and out: the choice screen, Home_pointage and the GPS and NFC screens, run
 * under Robolectric against a local OfficeServer. The tests check the telegestion row of one
 * agenda visit, the pointages the server received and today's history lines. setUp starts the
 * server with text edits that move that visit into the current hour and turn sync lock and auto
 * sync off, then configures the employee and syncs. Helpers simulate GPS fixes and tag intents,
 * and serverBack restarts the server and points the employee's machine column at it.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldalia.activities.Choix_pointage;
import com.beldalia.activities.Home_activity;
import com.beldalia.activities.Home_pointage;
import com.beldalia.activities.Pointage_NFC_activity;
import com.beldalia.activities.Pointage_gps_activity;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.Telegestion2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Telegestion;
import com.beldalia.modeles.Telegestion2;
import com.beldalia.stubs.OfficeServer;
import com.beldalia.util.Databases;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Clocking in and out at a client of today's agenda, by GPS or NFC, against the office-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PointageTest {
    /** Durand's tag in stubs/server/office-data.json ("04A1B2C3D4E580"). */
    private static final byte[] DURAND_TAG = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0x80};
    /**
     * The server works inside this folder, which JUnit creates and deletes around each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private OfficeServer server;
    /**
     * Kept as a field so serverBack restarts the server with the same data as setUp.
     */
    private String[] edits;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, since every clock-in screen here listens for GPS
        // fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Durand's visit of today (agenda 5001) takes the current hour; no sync lock, no auto sync.
        String hour = String.format(Locale.ROOT, "%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // Written as pairs of an original value and its value for this run: at 14 h, "08:00:00"
        // becomes "14:00:00" and "09:00:00" becomes "14:59:59", so the visit covers the whole
        // current hour. %02d with Locale.ROOT turns 7 into "07".
        edits = new String[] {"\"08:00:00\"", "\"" + hour + ":00:00\"", "\"09:00:00\"", "\"" + hour + ":59:59\"",
                "\"SGD_SYNCHRO_MAN_interval_nb_hr\": \"1\"", "\"SGD_SYNCHRO_MAN_interval_nb_hr\": \"0\"",
                "\"SGD_SYNCHRO_AUTO\": \"1\"", "\"SGD_SYNCHRO_AUTO\": \"0\""};
        server = TestSupport.startServer(folder.getRoot(), edits);
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        TestSupport.sync();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gpsArrivalThenDepartureFromTheClockInHome() throws Exception {
        // The first fix is far from every client, so the screen shows no beneficiary and keeps the
        // button disabled; the second fix, near the visit's client, enables it.
        Pointage_gps_activity gps = gpsFromHome("ARRIVE");
        fix(45.7700, 4.8500);
        assertEquals("Aucun bénéficiaire à proximité", text(gps, R.id.message_gps));
        assertFalse(gps.findViewById(R.id.ardep_gps).isEnabled());
        fix(45.7598, 4.8423);
        gps.findViewById(R.id.ardep_gps).performClick();
        TestSupport.waitForAsyncTasks();

        // A GPS arrival stores arrive_met 1 (the NFC test expects 2), and the server gets one
        // pointage of type 1 whose time equals the stored arrival time.
        Telegestion visit = visit();
        assertTrue(visit.getHeureArrive().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, visit.getArrive_met());
        assertEquals("SENT", visit.getArrive_sync());
        List<Map<String, String>> received = server.pointages();
        assertEquals(1, received.size());
        assertEquals(visit.getHeureArrive(), received.get(0).get("hr"));
        assertEquals("1", received.get(0).get("type"));
        assertEquals("101", received.get(0).get("usg"));
        assertEquals("1", received.get(0).get("nfc_gps"));

        // The clock-in home now sees the arrival and asks for the departure.
        gps = gpsFromHome("DEPART");
        // The departure carries the distance typed with a decimal comma, "12,5", stored as 12.5
        // and sent as "12.5"; spinner position 1 is sent as its label.
        fix(45.7598, 4.8423);
        ((EditText) gps.findViewById(R.id.nb_km)).setText("12,5");
        ((Spinner) gps.findViewById(R.id.spinner_mode_transport)).setSelection(1);
        gps.findViewById(R.id.ardep_gps).performClick();
        TestSupport.waitForAsyncTasks();

        visit = visit();
        assertEquals("SENT", visit.getDepart_sync());
        // After the departure the visit is marked valid with "o".
        assertEquals("o", visit.getValidite());
        assertEquals(12.5f, visit.getNb_km(), 0);
        received = server.pointages();
        assertEquals(2, received.size());
        assertEquals(visit.getHeureDepart(), received.get(1).get("hr"));
        assertEquals("2", received.get(1).get("type"));
        assertEquals("12.5", received.get(1).get("nb_km"));
        assertEquals("Transport en commun", received.get(1).get("mode_transport"));
        // Today's history holds exactly the arrival and departure lines, in no guaranteed order.
        List<Historique> history = pointageHistory();
        assertEquals(2, history.size());
        // Both lines may carry the same second: find the departure's.
        Historique depart = "DEPART".equals(history.get(0).getMethode()) ? history.get(0) : history.get(1);
        assertEquals("DEPART", depart.getMethode());
        assertEquals("GPS Durand Jeanne", depart.getDescription());
        assertEquals(1, depart.getStatus());
    }

    @Test
    public void clockInFarFromEveryClientRecordsNothing() {
        // With only a far fix, the clock-in button finds no client: a toast, no screen started,
        // and no row, pointage or history line written.
        Home_pointage home = Robolectric.buildActivity(Home_pointage.class).setup().get();
        fix(45.7700, 4.8500);
        home.findViewById(R.id.btn_testeko).performClick();

        assertEquals("Aucun client trouvé", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // "--:--" is the stored arrival time of a visit never clocked in.
        assertEquals("--:--", visit().getHeureArrive());
        assertEquals(0, server.pointages().size());
        assertEquals(0, pointageHistory().size());
    }

    @Test
    public void clockInHomeStatusFollowsTheLastCheckIn() {
        Home_pointage home = Robolectric.buildActivity(Home_pointage.class).setup().get();
        // Offline, so the broadcasts start no background sync that would store check-ins too.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The last check-in the sync stored, Durand's of 2026-12-11, has both times.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idle call delivers the broadcast, whose receiver refreshes the status label from the
        // stored check-ins.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Attente arrivée", text(home, R.id.tv_check_pointages));

        // An arrival at Durand's, as a clock-in records it.
        Telegestion2 arrival = new Telegestion2();
        // An arrival with an empty departure time counts as an open visit, so the label asks for
        // the departure.
        arrival.setNom_cli("Durand");
        arrival.setPrenom_cli("Jeanne");
        arrival.setHeure_arrivee("08:05:00");
        arrival.setHeure_depart("");
        new Telegestion2Dao(context).InsertTelegestion2(arrival);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Arrivée chez Mr. Durand -Attente départ", text(home, R.id.tv_check_pointages));

        // With the couplage table emptied, the label falls back to asking for a check-in.
        Databases.getInstance(context).getWritableDatabase().delete("couplage", null, null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Veuillez vous effectué un pointage!", text(home, R.id.tv_check_pointages));
    }

    @Test
    public void clockInHomeKeepsOneGpsListenerAndDropsItOnLeaving() {
        // The controller is kept so the test can drive the screen's lifecycle afterwards.
        ActivityController<Home_pointage> home = Robolectric.buildActivity(Home_pointage.class).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        fix(45.7700, 4.8500);
        home.get().findViewById(R.id.btn_testeko).performClick();
        home.get().findViewById(R.id.btn_testeko).performClick();
        // Two clicks still leave one GPS listener, so a second request does not register another.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // Leaving the screen through pause, stop and destroy must remove the listener.
        home.pause().stop().destroy();
        assertEquals(0, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void clockInHomeOpensForAnEmployeeWithNoUpdateDate() {
        // Employee 1's update date is set to null; the screen must still open rather than finish.
        EmployeDao employeDao = new EmployeDao(context);
        employeDao.open();
        ContentValues noDate = new ContentValues();
        noDate.putNull(EmployeDao.COLUMN_MAJ);
        employeDao.modifierE(noDate, 1);

        Home_pointage home = Robolectric.buildActivity(Home_pointage.class).setup().get();
        assertFalse(home.isFinishing());
    }

    @Test
    public void nfcArrivalWithTheClientsTag() throws Exception {
        // A known tag records an arrival by NFC (arrive_met 2, nfc_gps "2") and the screen closes
        // itself.
        Pointage_NFC_activity nfc = tag(DURAND_TAG);

        assertTrue(nfc.isFinishing());
        assertEquals(2, visit().getArrive_met());
        assertEquals("SENT", visit().getArrive_sync());
        assertEquals(1, server.pointages().size());
        assertEquals("2", server.pointages().get(0).get("nfc_gps"));
        assertEquals("101", server.pointages().get(0).get("usg"));
    }

    @Test
    public void unknownTagRecordsNothing() throws Exception {
        // An unknown id keeps the screen open and shows the bytes in hex, so {1, 2, 3, 4} reads
        // "01020304"; nothing is stored or sent.
        Pointage_NFC_activity nfc = tag(new byte[] {0x01, 0x02, 0x03, 0x04});

        assertFalse(nfc.isFinishing());
        assertEquals("Puce NFC inconnue : 01020304", text(nfc, R.id.message));
        assertEquals("--:--", visit().getHeureArrive());
        assertEquals(0, server.pointages().size());
        assertEquals(0, pointageHistory().size());
    }

    @Test
    public void clientWithoutTagIsPassedOverByTheTagLookup() throws Exception {
        // Client 103 loses its tag id; the lookup must skip that null and still report the unknown
        // tag instead of failing.
        ClientDao clients = new ClientDao(context);
        clients.open();
        Client nguyen = clients.getE(103);
        nguyen.setId_nfc(null);
        clients.update(nguyen);

        Pointage_NFC_activity nfc = tag(new byte[] {0x01, 0x02, 0x03, 0x04});

        assertEquals("Puce NFC inconnue : 01020304", text(nfc, R.id.message));
        assertEquals(0, server.pointages().size());
    }

    @Test
    public void offlineClockInStaysPendingUntilTheNextSync() throws Exception {
        // Offline, the arrival is still stored locally, with sync state ERROR and a history line
        // of status 0.
        server.stop();
        tag(DURAND_TAG);
        assertEquals("ERROR", visit().getArrive_sync());
        assertEquals(0, pointageHistory().get(0).getStatus());

        // The restarted server starts with an empty pointage list, so the next sync resends the
        // pending arrival as its first and only pointage.
        serverBack();
        TestSupport.sync();
        assertEquals("SENT", visit().getArrive_sync());
        assertEquals("1", server.pointages().get(0).get("type"));

        // A departure left pending goes up with Send_depart_auto, as NetworkSyncData calls it.
        server.stop();
        // The departure is left pending the same way, then sent by calling Send_depart_auto on a
        // bare instance, outside any activity lifecycle.
        tag(DURAND_TAG, "DEPART");
        assertEquals("ERROR", visit().getDepart_sync());
        serverBack();
        new Pointage_gps_activity().Send_depart_auto();
        TestSupport.waitForAsyncTasks();
        assertEquals("SENT", visit().getDepart_sync());
        // The server was restarted once more, so its list holds only the departure, of type 2.
        assertEquals(1, server.pointages().size());
        assertEquals("2", server.pointages().get(0).get("type"));
    }

    @Test
    public void choiceOfModeOpensItsScreen() {
        // The idle calls let the spinner's selection callbacks run. Position 0 leads to
        // Home_pointage, position 1 to Home_activity.
        Choix_pointage choix = Robolectric.buildActivity(Choix_pointage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        choix.findViewById(R.id.btn_pointage_depart).performClick();
        assertEquals(Home_pointage.class.getName(), shadowOf(choix).getNextStartedActivity().getComponent().getClassName());

        ((Spinner) choix.findViewById(R.id.spinner_pointage)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        choix.findViewById(R.id.btn_pointage_depart).performClick();
        assertEquals(Home_activity.class.getName(), shadowOf(choix).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home_pointage's clock-in button at Durand's home; gps_nfc 3 asks the method: GPS. */
    private Pointage_gps_activity gpsFromHome(String btn) {
        // A fix near the client is given before the click. The "btn" extra of the started intent
        // says whether the home expects an arrival or a departure, and the GPS screen is built
        // from that same intent.
        Home_pointage home = Robolectric.buildActivity(Home_pointage.class).setup().get();
        fix(45.7598, 4.8423);
        home.findViewById(R.id.btn_testeko).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(btn, next.getStringExtra("btn"));
        return Robolectric.buildActivity(Pointage_gps_activity.class, next).setup().get();
    }

    /** A GPS fix, a few seconds after the previous one (the screens ask for one a second at most). */
    private void fix(double latitude, double longitude) {
        // Advancing the main looper by two seconds spaces this fix from the last one.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Time and elapsed realtime are both set to now so the fix counts as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Pointage_NFC_activity tag(byte[] id, String... btn) throws InterruptedException {
        // With no btn argument the screen opens for an arrival.
        Intent open = new Intent(context, Pointage_NFC_activity.class).putExtra("btn", btn.length > 0 ? btn[0] : "ARRIVE");
        ActivityController<Pointage_NFC_activity> nfc = Robolectric.buildActivity(Pointage_NFC_activity.class, open).setup();
        // The tag reaches the running screen as a new intent; EXTRA_ID holds the raw id bytes the
        // screen looks up.
        nfc.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id));
        TestSupport.waitForAsyncTasks();
        return nfc.get();
    }

    private void serverBack() throws Exception {
        // The new server instance may answer at another machine address, so employee 1's machine
        // column is updated to it.
        server = TestSupport.startServer(folder.getRoot(), edits);
        EmployeDao employeDao = new EmployeDao(context);
        employeDao.open();
        ContentValues machine = new ContentValues();
        machine.put(EmployeDao.COLUMN_MACHINE, server.machine());
        employeDao.modifierE(machine, 1);
    }

    /** The telegestion row of Durand's visit of today. */
    private Telegestion visit() {
        AgendaDao agendaDao = new AgendaDao(context);
        agendaDao.open();
        // The telegestion row is found through agenda 5001's id, so each call reads the current
        // stored state.
        return new TelegestionDao(context).getByIdAgenda(agendaDao.getOneById(5001).getId_agenda());
    }

    private List<Historique> pointageHistory() {
        HistoriqueDao historiqueDao = new HistoriqueDao(context);
        historiqueDao.open();
        // History is filtered by today's date formatted as dd/MM/yyyy.
        return historiqueDao.getOtherCommentsByDate(new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new java.util.Date()));
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads a TextView's current text by id for plain string comparison.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
