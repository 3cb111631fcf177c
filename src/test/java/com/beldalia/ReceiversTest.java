package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Telegestion;
import com.beldalia.stubs.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/** A connectivity change, delivered to the manifest's receivers, sends the pending clock-ins. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private OfficeServer server;
    private TelegestionDao telegestionDao;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        // A visit to Durand (usager 101 of the data file) and an arrival the clock-in screen could
        // not send; the columns are added as Home_activity does at start.
        AgendaDao agendaDao = new AgendaDao(context);
        agendaDao.open();
        if (!agendaDao.ifIdWebExist()) agendaDao.addColumnIdWeb();
        long agenda = agendaDao.ajoutAgenda(new Agenda("2026-12-14", 7, 101, "Aide au lever", "08:00:00", "09:00:00"));
        telegestionDao = new TelegestionDao(context);
        telegestionDao.open();
        if (!telegestionDao.ifNoteExist()) telegestionDao.addColumnNote();
        Telegestion arrivee = new Telegestion("2026-12-14", "08:02", "", "08:00:00-09:00:00", "1", (int) agenda, "Toilette", "RAS");
        arrivee.setArrive_sync("ERROR");
        telegestionDao.ajout(arrivee);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The receivers' Timers repeat for ever; the NetworkSyncData task NetworkDetected starts blocks in Looper.loop().
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            for (Field field : wrapper.broadcastReceiver.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    ((Timer) field.get(wrapper.broadcastReceiver)).cancel();
                }
            }
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) looper.quit();
        }
    }

    private void connectivityChange() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangeSendsPendingClockInOnce() {
        connectivityChange();

        List<Map<String, String>> received = server.pointages();
        assertEquals(1, received.size());
        assertEquals("08:02", received.get(0).get("hr"));
        assertEquals("1", received.get(0).get("type"));
        assertEquals("101", received.get(0).get("usg"));
        assertEquals("RAS", received.get(0).get("note"));
        assertTrue(telegestionDao.getListNotSent().isEmpty());
        assertEquals("SENT", telegestionDao.getAllComments().get(0).getArrive_sync());
    }

    @Test
    public void serverDownKeepsClockInPending() {
        server.stop();

        connectivityChange();

        assertEquals("ERROR", telegestionDao.getAllComments().get(0).getArrive_sync());
    }
}
