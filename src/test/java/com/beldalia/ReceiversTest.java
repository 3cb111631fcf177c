package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.beldalia.activities.Home_activity;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.Historique2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Telegestion;
import com.beldalia.network.NetworkDetected;
import com.beldalia.network.SyncDataWifiDispos;
import com.beldalia.stubs.OfficeServer;
import com.beldalia.sync.DetectedWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * A connectivity change, delivered to the manifest's receivers, sends the pending clock-ins; their
 * timers then go on sending and fetching.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private OfficeServer server;
    private TelegestionDao telegestionDao;
    private long agenda;
    /**
     * The same CONNECTIVITY_ACTION intent is reused by every broadcast and direct onReceive call
     * in this class.
     */
    private final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    @Before
    public void setUp() throws Exception {
        // This must run before any DAO is built, or the DAOs would reach the previous test's
        // database and home screen.
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        // A visit to Durand (usager 101 of the data file) and an arrival the clock-in screen could
        // not send; the columns are added as Home_activity does at start.
        AgendaDao agendaDao = new AgendaDao(context);
        agendaDao.open();
        if (!agendaDao.ifIdWebExist()) agendaDao.addColumnIdWeb();
        agenda = agendaDao.ajoutAgenda(new Agenda("2026-12-14", 7, 101, "Aide au lever", "08:00:00", "09:00:00"));
        telegestionDao = new TelegestionDao(context);
        telegestionDao.open();
        if (!telegestionDao.ifNoteExist()) telegestionDao.addColumnNote();
        ClientDao clientDao = new ClientDao(context);
        clientDao.add_column_observation();
        clientDao.add_column_info_medicale();
        // Type "1" and note "RAS" come back as the server's "type" and "note" fields, and usager
        // 101 comes through the agenda row. The ERROR status is what makes getListNotSent return
        // this row.
        Telegestion arrivee = new Telegestion("2026-12-14", "08:02", "", "08:00:00-09:00:00", "1", (int) agenda, "Toilette", "RAS");
        arrivee.setArrive_sync("ERROR");
        telegestionDao.ajout(arrivee);
    }

    @After
    public void tearDown() throws Exception {
        // The receivers' Timers repeat for ever, so they are cancelled here. Otherwise they would
        // keep syncing into the next test.
        server.stop();
        TestSupport.stopReceivers();
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the receivers see a network when the broadcast arrives.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void connectivityChange() {
        wifi();
        context.sendBroadcast(change);
        // The first test asserts right after this idle, so the pending send must be over within
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper while the receivers' timers and the app's AsyncTasks run, until done
     * (30 s at most). The AsyncTasks stay on Android's own executor, one at a time as on a device,
     * since several timer tasks fetch at once.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // On timeout the loop just ends. The caller's assertion that follows is what fails.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.waitForAsyncTasks();
        }
    }

    /** Today's automatic sync history; the home screen's send closes the shared database when done. */
    private List<Historique> autoHistory() {
        Historique2Dao auto = new Historique2Dao(context);
        auto.open();
        // The pattern is dd/MM/yyyy, as in 14/12/2026. The server moved its agenda day to today,
        // so today's history is the one that counts.
        return auto.getAllCommentsByDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date()));
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its thread "Timer-" followed by a serial number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void connectivityChangeSendsPendingClockInOnce() {
        connectivityChange();

        List<Map<String, String>> received = server.pointages();
        // Exactly one pointage, so the arrival is not sent twice.
        assertEquals(1, received.size());
        assertEquals("08:02", received.get(0).get("hr"));
        assertEquals("1", received.get(0).get("type"));
        assertEquals("101", received.get(0).get("usg"));
        assertEquals("RAS", received.get(0).get("note"));
        assertTrue(telegestionDao.getListNotSent().isEmpty());
        assertEquals("SENT", telegestionDao.getByIdAgenda((int) agenda).getArrive_sync());
    }

    @Test
    public void serverDownKeepsClockInPending() {
        server.stop();

        connectivityChange();

        // Without a server the status stays ERROR instead of SENT.
        assertEquals("ERROR", telegestionDao.getAllComments().get(0).getArrive_sync());
    }

    /**
     * With the home screen open, the receivers' timers sync through it: NetworkDetected's tasks
     * fetch the office data and send, at their next run, an arrival left pending since;
     * DetectedWiFi's task reaches its lock check; its own delayed send fetches again.
     */
    @Test
    public void timersSyncThroughTheOpenHomeScreen() throws Exception {
        Robolectric.buildActivity(Home_activity.class).setup();
        connectivityChange();
        waitUntil(() -> !autoHistory().isEmpty());
        assertEquals("GD-SGD", autoHistory().get(0).getMethode());
        ClientDao clients = new ClientDao(context);
        clients.open();
        // Three clients were fetched from the office data.
        assertEquals(3, clients.getAllComments().size());

        // A second arrival is added after the first sync. It can only be sent by a later timer
        // run, and it arrives as pointage index 1.
        Telegestion arrivee = new Telegestion("2026-12-14", "14:03", "", "08:00:00-09:00:00", "1", (int) agenda, "Toilette", "");
        arrivee.setArrive_sync("ERROR");
        // The home screen's send closes the shared database when done.
        telegestionDao.open();
        telegestionDao.ajout(arrivee);
        waitUntil(() -> {
            // The open is repeated on each poll, since a sync may close the shared database
            // between polls.
            telegestionDao.open();
            return telegestionDao.getListNotSent().isEmpty();
        });
        List<Map<String, String>> received = server.pointages();
        assertEquals(2, received.size());
        assertEquals("14:03", received.get(1).get("hr"));

        new DetectedWiFi().onReceive(context, change);
        waitUntil(() -> ShadowToast.showedToast("Chaque une (01) heure les données ont été synchronisées"));
        assertTrue(ShadowToast.showedToast("Chaque une (01) heure les données ont été synchronisées"));

        int fetched = autoHistory().size();
        // This advances main-looper time by 990,000,000 ms, about 11.5 days. It runs
        // DetectedWiFi's delayed send, which fetches and adds a history row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990000000));
        waitUntil(() -> autoHistory().size() > fetched);
        assertTrue(autoHistory().size() > fetched);
    }

    /** SyncDataWifiDispos's task sends the pending clock-in, and with nothing pending fetches the office data. */
    @Test
    public void wifiTaskSendsPendingThenFetches() throws Exception {
        wifi();
        new SyncDataWifiDispos().onReceive(context, change);
        waitUntil(() -> telegestionDao.getListNotSent().isEmpty());
        assertEquals(1, server.pointages().size());
        assertEquals("SENT", telegestionDao.getByIdAgenda((int) agenda).getArrive_sync());

        // Nothing is pending now, so this run only fetches. The assertion below checks that no
        // second pointage went out.
        new SyncDataWifiDispos().onReceive(context, change);
        ClientDao clients = new ClientDao(context);
        clients.open();
        waitUntil(() -> clients.getAllComments().size() == 3);
        assertEquals(3, clients.getAllComments().size());
        assertEquals(1, server.pointages().size());
    }

    /** The framework makes a receiver for each broadcast; each receiver class still keeps one timer thread. */
    @Test
    public void repeatedBroadcastsKeepOneTimerPerReceiver() throws Exception {
        wifi();
        // Timer threads alive before the broadcasts, such as earlier tests' cancelled ones not yet
        // ended, are left out of the count.
        Set<Thread> before = timerThreads();
        // Two rounds make six receivers, yet only three new threads are expected, one per receiver
        // class.
        for (int i = 0; i < 2; i++) {
            new NetworkDetected().onReceive(context, change);
            new DetectedWiFi().onReceive(context, change);
            new SyncDataWifiDispos().onReceive(context, change);
        }
        Set<Thread> started;
        // This polls every 10 ms for up to 10 s. A count above three also keeps looping until the
        // timeout and then fails.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(10);
            started = timerThreads();
            started.removeAll(before);
        } while (started.size() != 3 && System.currentTimeMillis() < end);
        assertEquals(3, started.size());
    }
}
