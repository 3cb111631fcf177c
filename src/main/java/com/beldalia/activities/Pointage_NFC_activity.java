package com.beldalia.activities;

import android.app.Activity;

// SKELETON: compiles only; to be written for real.
public class Pointage_NFC_activity extends Activity {
}
