package com.beldalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalia.stubs.OfficeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app under Robolectric from its launcher activity, with the
 * office server stand-in running, and prints the screen it reaches. Not a test (no Test in its
 * name): run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Without -Doffice.port and -Doffice.data, the server listens on 8080 and reads
        // stubs/server/office-data.json.
        OfficeServer server = OfficeServer.start(Integer.getInteger("office.port", 8080),
                new File(System.getProperty("office.data", "stubs/server/office-data.json")));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The IMEI is set before the launcher is built, so the activity's setup already sees
            // it; -Ddevice.imei overrides the default.
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .setImei(System.getProperty("device.imei", "356938035643809"));
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Office server stand-in: http://" + server.machine() + "/WS/WebService/");
            show(activity);
            // Advancing the main looper six seconds runs what the launcher posted with delays up
            // to then, so a screen it opens in that window is caught below.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Robolectric returns null here when no activity was started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            show(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without a positive id, such as View.NO_ID (-1), print no #name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A TextView adds its text in quotes and, when a hint is set, the hint too: an empty field
        // with hint H prints "" hint "H".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText()
                + (((TextView) view).getHint() != null ? "\" hint \"" + ((TextView) view).getHint() : "") + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
