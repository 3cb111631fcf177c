package com.beldalia.activities;

import android.app.Activity;

// SKELETON: compiles only; to be written for real.
public class Pointage_gps_activity extends Activity {
    public void Send_depart_auto() { }
}
