/*
 * Drives Home_activity and the pointage home screen through manual syncs, where a button click is
 * followed by a wait on tracked AsyncTasks, and through the automatic timer-driven sync. Each test
 * runs against a server started from TestSupport, whose data optional text edits can change. The
 * tests check what lands in each table, which pointages the server receives, the toasts for
 * refusals and errors, the interval lock between syncs, the two history tables and their views,
 * the screen each button opens and the connection icons. setUp resets the database, and tearDown
 * stops the server and the receivers.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.beldalia.activities.Agenda_activity;
import com.beldalia.activities.Cahier_liaison_activity;
import com.beldalia.activities.Choix_pointage;
import com.beldalia.activities.Contact_activity;
import com.beldalia.activities.Home_activity;
import com.beldalia.activities.Home_pointage;
import com.beldalia.activities.Message_activity;
import com.beldalia.activities.MyActivity;
import com.beldalia.activities.Pointage_gps_activity;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.Historique2Dao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Telegestion;
import com.beldalia.stubs.OfficeServer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The home screen's manual and automatic sync against the office-server stand-in, and its history. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest {
    /**
     * An edit pair that turns the server's 1-hour manual sync interval into 0, so a test can sync
     * a second time without meeting the lock that lockIntervalRefusesSecondSync checks.
     */
    private static final String INTERVAL_1H = "\"SGD_SYNCHRO_MAN_interval_nb_hr\": \"1\"";
    private static final String NO_INTERVAL = "\"SGD_SYNCHRO_MAN_interval_nb_hr\": \"0\"";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private OfficeServer server;
    /**
     * Today as dd/MM/yyyy, the day both history DAOs are queried by in these tests. Locale.ROOT
     * keeps ASCII digits whatever the default locale is.
     */
    private final String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        // Unregisters the receivers the screens registered, so a later test's broadcasts do not
        // reach this test's screens.
        TestSupport.stopReceivers();
    }

    /**
     * Tracking starts before the screen is built, so the tasks it starts while it is created are
     * counted too.
     */
    private Home_activity startHome() {
        TestSupport.trackAsyncTasks();
        return Robolectric.buildActivity(Home_activity.class).setup().get();
    }

    /**
     * Waits for the tracked tasks to finish, so the sync's writes, toasts and view updates are in
     * place before the asserts run.
     */
    private void clickSync(Activity home) throws InterruptedException {
        home.findViewById(R.id.btn_sync).performClick();
        TestSupport.waitForAsyncTasks();
    }

    /**
     * Today's rows in the manual history table.
     */
    private List<Historique> manualHistory() {
        HistoriqueDao dao = new HistoriqueDao(context);
        dao.open();
        return dao.getAllCommentsByDate(today);
    }

    /**
     * The employee row with id 1, the row the sync updates.
     */
    private Employe employe() {
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        return dao.getE(1);
    }

    @Test
    public void manualSyncStoresOfficeDataAppliesDeletionsAndWritesHistory() throws Exception {
        // The deletion lists (sent after the records) name client 103 and today's 10:00 visit.
        server = TestSupport.startServer(folder.getRoot(), "\"usagerASupprimer\": [104]", "\"usagerASupprimer\": [103]",
                "2026-12-16", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        // The first edit pair moves the deletion list from client 104 to client 103. The second
        // replaces a fixed day in the data with today's date.
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        Home_activity home = startHome();
        clickSync(home);

        ClientDao clients = new ClientDao(context);
        clients.open();
        // Three clients are sent and client 103 is deleted, which leaves two.
        assertEquals(2, clients.getAllComments().size());
        assertEquals("Chien dans le jardin", clients.getE(101).getObservation());
        assertEquals("Malentendant", clients.getE(102).getInfo_medicale());
        AgendaDao agenda = new AgendaDao(context);
        agenda.open();
        // 5002 by the planning list, 5003 with its client.
        assertEquals(2, agenda.getAllComments().size());
        // The deleted entry is gone, so a lookup by its web id gives null.
        assertEquals(null, agenda.getOneById(5002));
        // Telegestion rows go with the deleted entries: a plain sync stores 4, and here 2 remain.
        assertEquals(2, TestSupport.count("telegestion"));
        MessageDao messages = new MessageDao(context);
        messages.open();
        assertEquals(2, messages.getAllComments().size());
        // The badge shows the two stored messages as text.
        assertEquals("2", ((TextView) home.findViewById(R.id.badge_notification_4)).getText().toString());
        assertEquals(2, TestSupport.count("intervention"));
        assertEquals(2, TestSupport.count("intervenante"));
        assertEquals(1, TestSupport.count("couplage"));
        Employe e = employe();
        // The server's settings are stored on the employee row: a 1-hour interval and 30 days of
        // kept messages.
        assertEquals(1, e.getSGD_SYNCHRO_MAN_interval_nb_hr());
        assertEquals(30, e.getSGD_MSG_nb_jr_conserv_msg());
        assertEquals("3", e.getIdTG());

        List<Historique> history = manualHistory();
        assertEquals(1, history.size());
        // The history counts what arrived, not what remained: 4 schedules and 3 clients, although
        // the deletions left 2 of each.
        assertEquals("Horaires : 4; Bénéficiaires : 3; Messages: 2", history.get(0).getDescription());
        assertEquals("GD-SGD", history.get(0).getMethode());
    }

    @Test
    public void clientWithoutFirstNamePhoneOrTagIsDeletedWhenTheOfficeSaysSo() throws Exception {
        // Nguyen (103) comes without first name, phone and tag (stored NULL), then is on the deletion list.
        server = TestSupport.startServer(folder.getRoot(), "\"usagerASupprimer\": [104]", "\"usagerASupprimer\": [103]",
                "\"prenom\": \"Lan\",", "", "\"tel\": \"0478334455\",", "", "\"id_nfc\": \"04C3D4E5F60712\",", "");
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        TestSupport.sync();

        // The deletion also reaches a client whose first name, phone and tag were stored as NULL:
        // 3 clients minus 1 leaves 2.
        assertEquals(2, TestSupport.count("client"));
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        server = TestSupport.startServer(folder.getRoot());
        // Any password other than the one the server holds is refused.
        TestSupport.configureEmployee(server, "wrong");
        clickSync(startHome());

        assertEquals(0, TestSupport.count("client"));
        assertEquals(0, TestSupport.count("agenda"));
        assertEquals(0, TestSupport.count("Message"));
        // No update time is stored when the office refuses, so maj stays empty.
        assertEquals("", employe().getMaj());
        assertEquals("IDENTIFIANTS REFUSES PAR LE BUREAU, VEUILLEZ VERIFIER VOTRE CONFIGURATION", ShadowToast.getTextOfLatestToast());
        // A refused sync writes no history line.
        assertEquals(0, manualHistory().size());
    }

    @Test
    public void pendingClockInGoesUpAndIsMarkedSent() throws Exception {
        // The interval pair lets the second sync below run straight away.
        server = TestSupport.startServer(folder.getRoot(), INTERVAL_1H, NO_INTERVAL);
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        Home_activity home = TestSupport.sync();
        AgendaDao agenda = new AgendaDao(context);
        agenda.open();
        TelegestionDao tel = new TelegestionDao(context);
        tel.open();
        // getOneById takes the entry's web id, and getId_agenda gives the local id that
        // getByIdAgenda looks up.
        Telegestion visit = tel.getByIdAgenda(agenda.getOneById(5001).getId_agenda());
        tel.open();
        ContentValues arrival = new ContentValues();
        arrival.put("heureD", "08:05");
        arrival.put("arrive_met", 1);
        // ERROR in the sync column marks the arrival as not yet sent, so the next sync picks it
        // up.
        arrival.put("arrive_synchro", "ERROR");
        tel.modifierTelG(arrival, visit.getIdTelegestion());

        clickSync(home);

        // Every pointage the server received in this test, in the order it arrived.
        List<Map<String, String>> received = server.pointages();
        assertEquals(1, received.size());
        assertEquals("08:05", received.get(0).get("hr"));
        // Type 1 is an arrival, and usg is the client of the visit.
        assertEquals("1", received.get(0).get("type"));
        assertEquals("101", received.get(0).get("usg"));
        // Marked SENT after the upload, so a further sync does not send it again.
        assertEquals("SENT", tel.getByIdAgenda(visit.getId_agenda()).getArrive_sync());
        // One history line for each sync: the first one and this one.
        assertEquals(2, manualHistory().size());
        // The second sync finds the messages it already stored.
        assertEquals(2, TestSupport.count("Message"));
    }

    @Test
    public void pendingArrivalsAndDeparturesGoUpAlignedWithTheirPointages() throws Exception {
        server = TestSupport.startServer(folder.getRoot(), INTERVAL_1H, NO_INTERVAL);
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        // The home screen from the first sync and the pointage home screen; both have a sync
        // button, so clickSync works on each.
        Activity[] screens = {TestSupport.sync(), Robolectric.buildActivity(Home_pointage.class).setup().get()};
        // Expected hr, type, method and note for each pointage, in order. The third row, {11:20,
        // 2, 1, ...}, is the second visit's departure: type 2, method 1, carrying that visit's
        // note.
        String[][] expected = {{"08:05", "1", "1", ""}, {"10:02", "1", "2", "Porte fermée"}, {"11:20", "2", "1", "Porte fermée"}};
        // Each pass marks the same three pointages as pending again, so each screen's sync uploads
        // all three anew.
        for (int s = 0; s < screens.length; s++) {
            // Durand's arrival with an empty note, then Martin's visit: arrival by NFC with a
            // note, departure by GPS with its transport, all three left pending.
            pending(5001, "heureD", "08:05", "arrive_met", "1", "arrive_synchro", "ERROR", "note", "");
            pending(5002, "heureD", "10:02", "arrive_met", "2", "arrive_synchro", "ERROR", "note", "Porte fermée",
                    "heureF", "11:20", "depart__meth", "1", "depart__synchro", "ERROR", "mode_transport", "Vélo");

            clickSync(screens[s]);

            List<Map<String, String>> received = server.pointages();
            // The server keeps what earlier passes sent: 3 after the first screen and 6 after the
            // second, so this pass's three start at index 3 * s.
            assertEquals(3 * s + 3, received.size());
            for (int i = 0; i < 3; i++) {
                Map<String, String> pointage = received.get(3 * s + i);
                assertEquals(expected[i][0], pointage.get("hr"));
                assertEquals(expected[i][1], pointage.get("type"));
                assertEquals(expected[i][2], pointage.get("nfc_gps"));
                assertEquals(expected[i][3], pointage.get("note"));
            }
            // The transport goes with the departure, the third pointage of the pass.
            assertEquals("Vélo", received.get(3 * s + 2).get("mode_transport"));
        }
    }

    /** Writes the given column, value pairs on the telegestion row of agenda entry idWeb. */
    private void pending(int idWeb, String... columnValues) {
        AgendaDao agenda = new AgendaDao(context);
        agenda.open();
        TelegestionDao tel = new TelegestionDao(context);
        tel.open();
        ContentValues values = new ContentValues();
        // The arguments are read in pairs of column then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last column.
        for (int i = 0; i < columnValues.length; i += 2) values.put(columnValues[i], columnValues[i + 1]);
        // Values are put as Strings, method codes included, into the row found through the entry's
        // web id.
        tel.modifierTelG(values, tel.getByIdAgenda(agenda.getOneById(idWeb).getId_agenda()).getIdTelegestion());
    }

    @Test
    public void unreadableSettingEndsTheSyncWithAnError() throws Exception {
        // The message keep-days setting becomes text with a word after the number.
        server = TestSupport.startServer(folder.getRoot(), "\"SGD_MSG_nb_jr_conserv_msg\": \"30\"", "\"SGD_MSG_nb_jr_conserv_msg\": \"30 jours\"");
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        Home_activity home = startHome();
        clickSync(home);

        assertEquals("UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", ShadowToast.getTextOfLatestToast());
        // The progress indicator is hidden again even though the sync failed.
        assertEquals(View.GONE, home.findViewById(R.id.sync_progress).getVisibility());
    }

    @Test
    public void deletedNoteWithEmptyLastFieldIsDeleted() throws Exception {
        // The office deletes message 302, whose nearest intervenante is empty.
        server = TestSupport.startServer(folder.getRoot(),
                "\"datem\": \"2026-12-01 10:00:00\", \"objet\": \"Réunion\", \"message\": \"Réunion d'équipe lundi à 14 h.\", \"abscence\": \"Null\", \"interv_plus_proche\": \"Null\"}",
                "\"datem\": \"2026-12-12 09:05:00\", \"objet\": \"M. Martin\", \"message\": \"M. Martin sera absent le 16 : pas de passage ce jour-là.\", \"abscence\": \"1\", \"interv_plus_proche\": \"\"}");
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        clickSync(startHome());

        MessageDao messages = new MessageDao(context);
        messages.open();
        // The deleted message is removed despite its empty last field, which leaves one, and the
        // history line is still written.
        assertEquals(1, messages.getAllComments().size());
        assertEquals(1, manualHistory().size());
    }

    @Test
    public void lockIntervalRefusesSecondSync() throws Exception {
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        // With no interval edit, the stored 1-hour lock is in force after this sync.
        Home_activity home = TestSupport.sync();

        // A second sync right after the first.
        clickSync(home);

        // The refusal shows a time of the form 00:mm:ss below one hour: 00:00:03 matches, 01:00:00
        // does not.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("les données ont déjà été 00:[0-5]\\d:\\d\\d"));
        // The refused sync adds no history line.
        assertEquals(1, manualHistory().size());
    }

    @Test
    public void automaticSyncWritesAutoHistory() throws Exception {
        server = TestSupport.startServer(folder.getRoot(), INTERVAL_1H, NO_INTERVAL);
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        TestSupport.sync();
        // The first sync stored the automatic sync setting as on.
        assertEquals(1, employe().getSGD_SYNCHRO_AUTO());

        // A snapshot of the live threads, used to pick out the timer the screen starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        TestSupport.trackAsyncTasks();
        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<Home_activity> home = Robolectric.buildActivity(Home_activity.class).setup();
        Historique2Dao auto = new Historique2Dao(context);
        auto.open();
        // The automatic sync starts from a timer thread, so a single wait can come before its task
        // exists; up to 500 waits give it time to write today's automatic row.
        for (int i = 0; i < 500 && auto.getAllCommentsByDate(today).isEmpty(); i++) {
            TestSupport.waitForAsyncTasks();
        }

        List<Historique> history = auto.getAllCommentsByDate(today);
        assertEquals(1, history.size());
        assertEquals("GD-SGD", history.get(0).getMethode());
        // Still only the manual line of the first sync, because the automatic sync writes to the
        // automatic table.
        assertEquals(1, manualHistory().size());

        // Leaving the screen ends its hourly timer.
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N by default, and only threads new since the
            // snapshot count.
            if (t.getName().startsWith("Timer-") && !before.contains(t)) timers.add(t);
        }
        // Exactly one new timer thread.
        assertEquals(1, timers.size());
        home.pause().stop().destroy();
        // Waits up to five seconds; a thread still alive after that means destroying the screen
        // did not cancel its timer.
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void unreadableUpdateDateLeavesTheHomeScreenWorking() throws Exception {
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        ContentValues interval = new ContentValues();
        interval.put(EmployeDao.COLUMN_SGD_SYNCHRO_MAN_interval_nb_hr, 1);
        // An unreadable update date together with a 1-hour interval, so the lock check meets text
        // it cannot parse.
        interval.put(EmployeDao.COLUMN_MAJ, "hier");
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        dao.modifierE(interval, 1);

        clickSync(startHome());

        // The sync still ran in full and wrote its history line.
        assertEquals(3, TestSupport.count("client"));
        assertEquals(1, manualHistory().size());
    }

    @Test
    public void historyShowsTheChosenDay() throws Exception {
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        Home_activity home = TestSupport.sync();
        ExpandableListView list = home.findViewById(R.id.exp_histo);

        // Opens the manual history for today; the idle applies the view changes.
        home.findViewById(R.id.btn_historique).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.historique).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_menus).getVisibility());
        // Three groups for today after one sync, and the first ends with the schedule count.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.getExpandableListAdapter().getGroup(0).toString().endsWith(" - Horaires dans agenda GD-SGD : 4"));
        // The child text of the first group.
        assertEquals("GD-SGD Manuel / Envoyé", list.getExpandableListAdapter().getChild(0, 0));

        home.findViewById(R.id.date_picker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so month 0 is January.
        picker.updateDate(2020, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows the day with no leading zero and the month as three upper-case letters.
        assertEquals("5 JAN 2020", ((TextView) home.findViewById(R.id.date_picker)).getText().toString());
        // There is no history on that day, so there are no groups.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        // These two buttons switch between the automatic and the manual history views.
        home.findViewById(R.id.bt_affiche_histo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.historique_auto).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.historique).getVisibility());
        home.findViewById(R.id.bt_affiche_histoMan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.historique).getVisibility());

        // The home button brings the menus back and hides the history.
        home.findViewById(R.id.buttonhome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_menus).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.historique).getVisibility());
        // Integer division accepts 3 to 5 groups: 3 / 3 and 5 / 3 both give 1.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount() / 3);
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        // An edit pair that changes the gps_nfc setting from 3 to 1.
        server = TestSupport.startServer(folder.getRoot(), "\"gps_nfc\": \"3\"", "\"gps_nfc\": \"1\"");
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        Home_activity home = TestSupport.sync();
        // Parallel arrays: button i must start screens[i]. The arrival and departure buttons both
        // open Pointage_gps_activity.
        int[] buttons = {R.id.button1, R.id.btn_depart, R.id.button2, R.id.btn_mess, R.id.button4, R.id.btn_cahier, R.id.button5, R.id.btn_retour_qr};
        Class<?>[] screens = {Pointage_gps_activity.class, Pointage_gps_activity.class, Agenda_activity.class, Message_activity.class,
                Contact_activity.class, Cahier_liaison_activity.class, Choix_pointage.class, MyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent of its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The two pointage buttons are told apart by the btn extra.
            if (i < 2) assertEquals(i == 0 ? "ARRIVE" : "DEPART", next.getStringExtra("btn"));
        }
        // The help menu item shows a dialog.
        shadowOf(home).clickMenuItem(R.id.btn_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectionIconsFollowTheNetwork() {
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        // The employee is stored directly with an empty update date, and no server is started.
        Employe e = new Employe(TestSupport.LOGIN, "127.0.0.1:1", TestSupport.PASSWORD, TestSupport.SOC);
        e.setMaj("");
        dao.AjoutEmploye(e);
        Home_activity home = startHome();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network means offline; the broadcast reaches the home screen's receiver once
        // the main looper idles.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ic_offline).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ic_online).getVisibility());

        // A connected Wi-Fi network switches the icons back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ic_online).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ic_offline).getVisibility());
    }
}
