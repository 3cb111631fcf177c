/*
 * Handles a broadcast by building a local list of three names inside a try block; the list does
 * not leave onReceive.
 */
package com.beldalia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Message_Data extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        try {

            List<String> lsNom = new ArrayList<String>();
            lsNom.add("Rakoto");
            lsNom.add("Ranaivo");
            lsNom.add("Rabia");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null; the context passed to onReceive is the one available here.
     */
    private Context getApplicationContext() {
        return null;
    }
}
