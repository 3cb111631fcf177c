/*
 * Drives the message and liaison-book screens under Robolectric against a local OfficeServer, then
 * checks three things: what the server received, what the local Message and Historique tables
 * hold, and what the screens show. Every test starts from a reset database, a freshly started
 * server, an employee configured for it and one sync. That leaves the synced messages stored
 * before any screen opens; the tests count two of them. tearDown stops the server and puts back
 * the uncaught-exception handler.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.beldalia.activities.Cahier_liaison_activity;
import com.beldalia.activities.Message_activity;
import com.beldalia.activities.MyActivity;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.modeles.Message;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Messages and liaison book, on the notes and messages the app synced from the office-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The server works inside this folder, which JUnit creates and deletes around each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private OfficeServer server;
    private Context context;
    /** Both screens install the CrashLogger as the process-wide handler: put the previous one back. */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() throws Exception {
        // The order matters: the database is emptied before the employee row is written, and the
        // sync runs last so the tables are filled before any screen is built.
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        // Captured before any screen exists, so tearDown restores the handler that was in place
        // before the test.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        TestSupport.sync();
    }

    @After
    public void tearDown() {
        server.stop();
        // Without this, later tests in the same process would run with the handler a screen
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Test
    public void newMessageReachesTheOfficeAndIsListed() throws Exception {
        // setup() runs create, start and resume, so the list is already filled from the local
        // table.
        Message_activity activity = Robolectric.buildActivity(Message_activity.class).setup().get();
        // Opens the compose form; indexOf fails the test if the wanted recipient is not among the
        // spinner's items.
        activity.findViewById(R.id.new_mess).performClick();
        Spinner dest = activity.findViewById(R.id.spinner_dest);
        dest.setSelection(indexOf(dest, "Durand Jeanne"));
        write(activity, "Retard", "Arrivée vers 8 h 15");
        activity.findViewById(R.id.btn_note_send).performClick();
        // The send runs as an async task; waiting here lets it reach the server before anything is
        // asserted.
        TestSupport.waitForAsyncTasks();

        // The recipient travels as id "101" under key "a", and a plain message carries the text
        // "Null" in "abscence", not a missing value.
        Map<String, String> note = server.notes().get(0);
        assertEquals("101", note.get("a"));
        assertEquals("Retard", note.get("objet"));
        assertEquals("Arrivée vers 8 h 15", note.get("message"));
        assertEquals("Null", note.get("abscence"));
        // After sending, the list is rebuilt: group 0 is the sent message's header, child 1 its
        // body, and the subject field is cleared.
        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.exp_lv_mess)).getExpandableListAdapter();
        assertTrue(((String) list.getGroup(0)).startsWith("Envoyé à: Durand Jeanne"));
        assertEquals("Message: Arrivée vers 8 h 15", list.getChild(0, 1));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_sujet)).getText().toString());
        // Exactly one history line for the sent message, with status 1.
        assertEquals("[1]", sentHistory());
    }

    @Test
    public void messageToAStoppedServerIsNotStoredAsSent() throws Exception {
        // Stopping the server before the screen opens makes the send fail.
        server.stop();
        Message_activity activity = Robolectric.buildActivity(Message_activity.class).setup().get();
        activity.findViewById(R.id.new_mess).performClick();
        write(activity, "Retard", "Arrivée vers 8 h 15");
        activity.findViewById(R.id.btn_note_send).performClick();
        TestSupport.waitForAsyncTasks();

        assertEquals("Le message n'a pas été envoyé, Veuillez vérifier le champ machine de votre configuration",
                ShadowToast.getTextOfLatestToast());
        // The failed message is not added to the two synced ones, and its history line gets status
        // 0 instead of 1.
        assertEquals(2, messages().size());
        assertEquals("[0]", sentHistory());
    }

    @Test
    public void emptySubjectIsRefusedAndNothingSent() throws Exception {
        Message_activity activity = Robolectric.buildActivity(Message_activity.class).setup().get();
        activity.findViewById(R.id.new_mess).performClick();
        write(activity, "", "Arrivée vers 8 h 15");
        activity.findViewById(R.id.btn_note_send).performClick();
        TestSupport.waitForAsyncTasks();

        // Validation stops on the empty subject alone: the body keeps no error, the server gets
        // nothing and the local count stays at two.
        assertEquals("Veuillez ajouter un objet", ((EditText) activity.findViewById(R.id.et_sujet)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.et_note)).getError());
        assertEquals(0, server.notes().size());
        assertEquals(2, messages().size());
    }

    @Test
    public void absenceNoteInTheLiaisonBookCarriesItsChoice() throws Exception {
        // The permission is granted before the screen is built so it can listen for fixes; the
        // idle call delivers the simulated fix on the main looper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Cahier_liaison_activity activity = Robolectric.buildActivity(Cahier_liaison_activity.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7600);
        here.setLongitude(4.8400);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        // Opens the absence form and ticks checkBox3, whose choice the server must receive as "2".
        activity.findViewById(R.id.new_absence).performClick();
        activity.findViewById(R.id.checkBox3).performClick();
        Spinner dest = activity.findViewById(R.id.spinner_dest);
        dest.setSelection(indexOf(dest, "Contact administratif"));
        write(activity, "Absence", "Malade aujourd'hui");
        activity.findViewById(R.id.btn_note_send2).performClick();
        TestSupport.waitForAsyncTasks();

        // The nearest intervener comes from the simulated fix, and the same values are kept in the
        // first local message.
        Map<String, String> note = server.notes().get(0);
        assertEquals("2", note.get("abscence"));
        assertEquals("Petit Claire", note.get("interv_plus_proche"));
        assertEquals("G1/bureau", note.get("a"));
        Message stored = messages().get(0);
        assertEquals("2", stored.getAbscence());
        assertEquals("Petit Claire", stored.getInterv_plus_proche());
    }

    @Test
    public void expandingAReceivedMessageMarksItRead() {
        Message_activity activity = Robolectric.buildActivity(Message_activity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.exp_lv_mess);
        // messages() reopens the DAO on each call, so every pass of the loop queries the table
        // again; the last match for id 301 wins.
        int group = -1;
        for (int i = 0; i < messages().size(); i++) {
            if (messages().get(i).getIdGD() == 301) group = i;
        }
        // Clicking the group expands it and reports the read to the server off the main thread, so
        // waitFor polls until the server records it.
        list.performItemClick(list.getChildAt(group), group, list.getItemIdAtPosition(group));
        assertTrue(list.isGroupExpanded(group));
        waitFor(() -> server.messageRead(301));

        // Only message 301 is marked read locally (statut 1); message 302 stays unread on the
        // server too.
        for (Message m : messages()) {
            assertEquals(m.getIdGD() == 301 ? 1 : 0, m.getStatut());
        }
        assertTrue(!server.messageRead(302));
    }

    @Test
    public void withNoEmployeeEachScreenOpensTheConfigurationOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Deleting every employee row leaves both screens with no configuration.
        Databases.getInstance(context).getWritableDatabase().delete(EmployeDao.TABLE_EMPLOYE, null, null);
        for (Class<? extends Activity> screen : List.of(Message_activity.class, Cahier_liaison_activity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The first call returns the started MyActivity and consumes it, so a null from the
            // second proves the screen opened the configuration only once.
            assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    // --- helpers

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds. Each pass runs the main looper's pending work, then sleeps
        // 20 ms so background threads can progress. A condition that turns true on the third check
        // returns after about 40 ms of sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A new DAO is opened on each call, so the result reflects the table as it is now.
     */
    private List<Message> messages() {
        MessageDao dao = new MessageDao(context);
        dao.open();
        return dao.getAllComments();
    }

    /** Statuses of the history lines a sent message leaves. */
    private String sentHistory() {
        // Matches the description exactly and returns the statuses in list form, e.g. "[1]" for
        // one line sent, "[0]" for one failed, "[]" for none.
        Cursor c = Databases.getInstance(context).getReadableDatabase().rawQuery(
                "select status from Historique where description = ?", new String[] {"Message envoyé : 1"});
        List<Integer> statuses = new java.util.ArrayList<>();
        while (c.moveToNext()) statuses.add(c.getInt(0));
        c.close();
        return statuses.toString();
    }

    /**
     * Items are compared through String.valueOf, so any adapter item matches by its text.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(item)) return i;
        }
        throw new AssertionError(item + " not offered");
    }

    /**
     * Both screens use the same subject and body field ids, so one helper fills either form.
     */
    private static void write(Activity activity, String subject, String text) {
        ((EditText) activity.findViewById(R.id.et_sujet)).setText(subject);
        ((EditText) activity.findViewById(R.id.et_note)).setText(text);
    }
}
