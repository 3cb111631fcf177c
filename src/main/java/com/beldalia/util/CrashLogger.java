package com.beldalia.util;

import android.content.Context;

// SKELETON: compiles only; to be written for real.
public class CrashLogger {
    public CrashLogger(Context context) { }
    public void setupCrashLogWriter() { }
}
