/*
 * Robolectric tests of first launch and configuration, run on an empty database with a fixed
 * device IMEI. The launcher's splash must hand over to MyActivity after its delay. A complete form
 * must store employee 1 with the IMEI and open Home_activity, and a second save must replace that
 * row rather than add one. An empty field must be flagged on its own EditText, with nothing stored
 * and no screen opened. The employe helper reads row 1 through a fresh EmployeDao each time.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.beldalia.activities.Home_activity;
import com.beldalia.activities.MyActivity;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Employe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** The launcher, then the configuration screen that stores employee 1. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        // A fixed IMEI on the shadow telephony service, so the stored value can be compared
        // exactly.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
    }

    @Test
    public void launcherShowsSplashThenConfiguration() throws Exception {
        // The launcher activity is taken from the package manager, so the test follows whatever
        // the manifest declares rather than naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.beldalia");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper by 6 seconds so the splash's delayed hand-over runs.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void savingStoresEmployeeOneAndOpensHome() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        fill(activity, "127.0.0.1:8080", "demo", "marie", "secret");
        activity.findViewById(R.id.email_sign_in_button).performClick();

        Employe e = employe();
        assertEquals("127.0.0.1:8080", e.getMachine());
        assertEquals("demo", e.getSoc());
        assertEquals("marie", e.getLogin());
        assertEquals("secret", e.getMdp());
        // The IMEI comes from the telephony service, not from the form.
        assertEquals("356938035643809", e.getImei());
        assertEquals(Home_activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Configured again: row 1 is replaced, not added to.
        MyActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The new form is pre-filled from the stored row.
        assertEquals("marie", ((EditText) again.findViewById(R.id.login)).getText().toString());
        fill(again, "127.0.0.1:9090", "demo", "marie", "secret2");
        again.findViewById(R.id.email_sign_in_button).performClick();
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        // A single row after two saves shows that the second save replaced row 1.
        assertEquals(1, dao.liste().getCount());
        assertEquals("127.0.0.1:9090", employe().getMachine());
        assertEquals("secret2", employe().getMdp());
    }

    @Test
    public void emptyFieldIsRefusedAndNothingStored() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        fill(activity, "127.0.0.1:8080", "", "marie", "secret");
        activity.findViewById(R.id.email_sign_in_button).performClick();

        // Only the empty soc field carries the required-field error, and the filled machine field
        // gets none.
        assertEquals(context.getString(R.string.error_field_required),
                ((EditText) activity.findViewById(R.id.soc)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.machine)).getError());
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        assertEquals(0, dao.liste().getCount());
        // No screen opens when validation fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void fill(Activity a, String machine, String soc, String login, String password) {
        ((EditText) a.findViewById(R.id.machine)).setText(machine);
        ((EditText) a.findViewById(R.id.soc)).setText(soc);
        ((EditText) a.findViewById(R.id.login)).setText(login);
        ((EditText) a.findViewById(R.id.password)).setText(password);
    }

    private Employe employe() {
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        Employe e = dao.getE(1);
        // Fails with a clear assertion when row 1 is missing, rather than with a
        // NullPointerException later.
        assertNotNull(e);
        return e;
    }
}
