package com.beldalia.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes the stack trace of an uncaught exception of the app to a private file (CRASH_LOG_FILE,
 * replaced at each crash), then hands the crash on to the handler that was the default before.
 */
public class CrashLogger {

    public static final String CRASH_LOG_FILE = "crash_log.txt";

    private final Context context;

    public CrashLogger(Context context) {
        this.context = context;
    }

    public void setupCrashLogWriter() {
        // Read before it is replaced. Calling this twice chains both handlers, so one crash is
        // written twice.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                try {
                    LogWritter.doWritting(context, CRASH_LOG_FILE,
                            new Date() + " (" + thread.getName() + ")\n" + trace);
                } finally {
                    if (previousHandler != null)
                        previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }
}
