package com.beldalia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.beldalia.activities.Home_activity;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Employe;
import com.beldalia.stubs.OfficeServer;
import com.beldalia.util.Databases;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared test set-up: each test starts on a fresh database, as on a fresh install. */
public final class TestSupport {
    /** Employee 7 of stubs/server/office-data.json. */
    public static final String LOGIN = "marie", SOC = "demo", PASSWORD = "secret", IMEI = "356938035643809";
    /**
     * Counts tracked AsyncTasks still running. It is static, so it is shared by every test in the
     * process.
     */
    private static final AtomicInteger running = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * Databases keeps its first instance for the process, and Home_activity.home the last home
     * screen, which the receivers' syncs run on; Robolectric gives each test a new app.
     */
    public static void resetDatabase() throws Exception {
        // The field is read by name. If it is renamed in Databases, this throws
        // NoSuchFieldException.
        Field instance = Databases.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Otherwise the receivers would sync through a previous test's home screen.
        Home_activity.home = null;
    }

    /**
     * Starts the office-server stand-in on a free 127.0.0.1 port (stop it after the test) with
     * stubs/server/office-data.json written into folder, its agenda day 2026-12-14 moved to today
     * (yyyy-MM-dd), and then each (from, to) pair of edits replaced in the file's text.
     */
    public static OfficeServer startServer(File folder, String... edits) throws IOException {
        // Every occurrence of 2026-12-14 in the text is replaced, not only the agenda day.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/office-data.json")), StandardCharsets.UTF_8)
                .replace("2026-12-14", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        // Pairs apply in order, so a later edit sees the text as earlier ones left it. An odd last
        // argument is ignored.
        for (int i = 0; i + 1 < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        File data = new File(folder, "office-data.json");
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port.
        return OfficeServer.start(0, data);
    }

    /** Stores employee 1 against server as MyActivity does (maj ""), with the given password. */
    public static void configureEmployee(OfficeServer server, String password) {
        EmployeDao dao = new EmployeDao(RuntimeEnvironment.getApplication());
        dao.open();
        Employe e = new Employe(LOGIN, "127.0.0.1:" + server.port(), password, SOC);
        e.setImei(IMEI);
        e.setMaj("");
        dao.AjoutEmploye(e);
    }

    /**
     * The app's own manual sync: Home_activity opened with TRIGGER_SYNC, as the other screens'
     * sync buttons open it (its onCreate adds the missing columns, then its sync listener sends
     * pending clock-ins and fetches); returns once the sync and all it started are over.
     */
    public static Home_activity sync() throws InterruptedException {
        // The executor is set before the activity is built, so the AsyncTasks it starts in
        // onCreate are counted.
        trackAsyncTasks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_activity.class).putExtra("TRIGGER_SYNC", true);
        Home_activity home = Robolectric.buildActivity(Home_activity.class, intent).setup().get();
        waitForAsyncTasks();
        return home;
    }

    /** Cancels the connectivity receivers' Timers, which repeat for ever once a broadcast starts them. */
    public static void stopReceivers() throws IllegalAccessException {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // getDeclaredFields includes static fields, so a Timer shared by the class is
            // cancelled too.
            for (Field field : wrapper.broadcastReceiver.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    ((Timer) field.get(wrapper.broadcastReceiver)).cancel();
                }
            }
        }
    }

    /** From now on in this test, each AsyncTask the app starts runs on its own counted thread. */
    public static void trackAsyncTasks() {
        // Tasks run in parallel here, unlike Android's serial executor. ReceiversTest does not
        // call this, so its AsyncTasks stay one at a time.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count goes up before the thread starts, so waitForAsyncTasks never sees zero
            // between submit and start.
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    // This runs in finally, so a task that throws still lowers the count.
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    /** Idles the main looper until no tracked AsyncTask runs and nothing is due (60 s at most). */
    public static void waitForAsyncTasks() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60000;
        do {
            // Idling runs posted results, which may start further tasks. The sleep lets background
            // threads make progress.
            main.idle();
            Thread.sleep(10);
        } while ((running.get() > 0 || !main.isIdle()) && System.currentTimeMillis() < end);
    }

    /** The number of rows in a table of the app's database. */
    public static int count(String table) {
        Cursor c = Databases.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
