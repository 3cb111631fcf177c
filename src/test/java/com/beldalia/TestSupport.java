package com.beldalia;

import com.beldalia.util.Databases;

import java.lang.reflect.Field;

/** Shared test set-up: each test starts on a fresh database, as on a fresh install. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Databases keeps its first instance for the process; Robolectric gives each test a new app. */
    public static void resetDatabase() throws Exception {
        Field instance = Databases.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
