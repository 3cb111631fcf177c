/*
 * Checks that CrashLogger, once set up, writes an exception left uncaught on any thread to its log
 * file in the app's files directory, then passes that exception on to the handler set before it.
 * The test swaps the JVM-wide default handler and restores it in finally, so later tests keep
 * theirs.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldalia.util.CrashLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheLogThenPassedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This handler is set before setupCrashLogWriter, so it is the one in place when
        // CrashLogger sets up; one recorded exception proves the hand-on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            new CrashLogger(context).setupCrashLogWriter();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("carte SIM absente");
            });
            worker.start();
            // The uncaught handler runs on the dying thread before join returns, so the log and
            // the list are complete here.
            worker.join();

            // Reads the whole file with the platform default charset.
            String log = new String(Files.readAllBytes(new File(context.getFilesDir(), CrashLogger.CRASH_LOG_FILE).toPath()));
            assertTrue(log, log.contains("java.lang.IllegalStateException: carte SIM absente"));
            assertEquals(1, passedOn.size());
            assertEquals("carte SIM absente", passedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
