/*
 * Checks the screens that show clients after a sync stores them: the expandable contact list and
 * its search, a client's sheet with its dial intent and its setting-driven buttons and blocks, the
 * settings sheet, and the one-client and all-clients maps. Most tests first call sync, which
 * starts a server over a temporary folder, registers the employee against it and runs a sync, so
 * the screens read what that sync wrote. tearDown stops that server. Views are read only after the
 * main looper idles, and each map is reached by catching its getMapAsync callback in a one-element
 * array between two idles.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.beldalia.activities.Carte_activity;
import com.beldalia.activities.Contact_activity;
import com.beldalia.activities.Contact_carte_activity;
import com.beldalia.activities.Contact_sgd_activity;
import com.beldalia.activities.Contact_view_activity;
import com.beldalia.dao.EmployeDao;
import com.beldalia.stubs.OfficeServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact list, a client's sheet and the two maps, on the clients the app's sync stored. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Gives each test's server a fresh root directory, which is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set only by sync, so it stays null in a test that never syncs; tearDown checks for that.
     */
    private OfficeServer server;

    @Before
    public void setUp() throws Exception {
        // Starts each test from a reset database, so clients or settings stored by an earlier
        // test's sync cannot show up here.
        TestSupport.resetDatabase();
    }

    @After
    public void tearDown() {
        // Stops the server even when the test failed, so it does not carry into the next test.
        if (server != null) server.stop();
    }

    /**
     * The edits go in pairs: a text of the server's data, then the text that replaces it.
     * configureEmployee takes the running server, so the server must start before it, and the sync
     * comes last.
     */
    private void sync(String... edits) throws Exception {
        server = TestSupport.startServer(folder.getRoot(), edits);
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        TestSupport.sync();
    }

    /**
     * Returns the text of every row the list has laid out. Idling first lets queued work, such as
     * a finished search filter, update the adapter. Measure and layout are needed because a list
     * view creates row views only during layout, and a height of 4000 leaves room for all rows of
     * these small lists. Each row is cast to TextView, so a row of any other view type throws
     * ClassCastException.
     */
    private static List<String> texts(ViewGroup list) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void listShowsSyncedClientsAndSearchNarrowsIt() throws Exception {
        sync();
        Contact_activity activity = Robolectric.buildActivity(Contact_activity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        // With every group collapsed, only the three client rows show, one for each client the
        // sync stored.
        assertEquals(Arrays.asList("Durand Jeanne", "Martin Paul", "Nguyen Lan"), texts(list));

        // Expanding the first group adds its detail rows below it, and the next read includes
        // them.
        list.expandGroup(0);
        List<String> rows = texts(list);
        // The list writes the address label with no space after the colon, unlike the sheet. The
        // whole row list is the failure message, so a mismatch shows what was there.
        assertTrue(rows.toString(), rows.contains("Adresse :12 rue des Lilas, 69003 Lyon"));
        assertTrue(rows.contains("0478123456") && rows.contains("j.durand@example.org"));

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("guy", false);
        // The query matches letters in the middle of a last name, and the list filters even though
        // the query is not submitted. The expanded group drops out together with its rows.
        assertEquals(Arrays.asList("Nguyen Lan"), texts(list));
    }

    @Test
    public void sheetShowsAddressPhoneAndMailAndDials() throws Exception {
        sync();
        // The sheet of client 101, the client the list showed first.
        Contact_view_activity sheet = sheet("101");
        assertEquals("Durand Jeanne", ((TextView) sheet.findViewById(R.id.txtVc)).getText().toString());
        // startsWith leaves room for more text after the address in the same view.
        assertTrue(((TextView) sheet.findViewById(R.id.contactAdr)).getText().toString().startsWith("Adresse: 12 rue des Lilas, 69003 Lyon"));
        assertEquals("0478123456", ((TextView) sheet.findViewById(R.id.contactTel)).getText().toString());
        assertEquals("j.durand@example.org", ((TextView) sheet.findViewById(R.id.contactMail)).getText().toString());

        // Robolectric records the intent the click starts instead of launching it, and
        // getNextStartedActivity hands it back.
        sheet.findViewById(R.id.imBtnTelC).performClick();
        Intent dial = shadowOf(sheet).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
        // permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the stored number as it is, with no spaces or prefix added.
        assertEquals("tel:0478123456", dial.getDataString());
        // A client without a mail gets no mail block.
        assertEquals(View.INVISIBLE, sheet("102").findViewById(R.id.ll_mail).getVisibility());
    }

    @Test
    public void settingsOffDisableMapAndPhoneButtons() throws Exception {
        // Two pairs that turn the map setting and the call setting from 1 to 0 in the data the
        // sync stores.
        sync("\"SGD_CONTACT_gps_maps\": \"1\"", "\"SGD_CONTACT_gps_maps\": \"0\"",
                "\"SGD_CONTACT_tel_appeler\": \"1\"", "\"SGD_CONTACT_tel_appeler\": \"0\"");
        Contact_view_activity sheet = sheet("101");
        // A button whose setting is 0 is disabled, not hidden.
        assertFalse(sheet.findViewById(R.id.imBtnAdC).isEnabled());
        assertFalse(sheet.findViewById(R.id.imBtnTelC).isEnabled());
        // No setting for the mail button is turned off here, so it stays enabled. This shows that
        // the other two buttons are switched off by their own settings.
        assertTrue(sheet.findViewById(R.id.imBtnMailC).isEnabled());
    }

    @Test
    public void sgdSheetShowsTheAddressSetting() throws Exception {
        sync();
        // The client id goes as a String extra, as it does for the sheet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Contact_sgd_activity.class).putExtra("idContact", "101");
        Contact_sgd_activity sgd = Robolectric.buildActivity(Contact_sgd_activity.class, intent).setup().get();
        // A DAO on the activity's context reads the same employee row; it must be opened before
        // getE.
        EmployeDao employes = new EmployeDao(sgd);
        employes.open();
        // Shown as text (EmployeDao reads this flag as 0 whatever the server sent).
        assertEquals(String.valueOf(employes.getE(1).getSGD_CONTACT_adr_phys()), ((TextView) sgd.findViewById(R.id.contactSGD)).getText().toString());
    }

    @Test
    public void oneClientMapFromTheSheetHoldsItsMarker() throws Exception {
        sync();
        Contact_view_activity sheet = sheet("101");
        sheet.findViewById(R.id.imBtnAdC).performClick();
        // The map activity is built from the intent the sheet started, so it gets whatever extras
        // the sheet put for the client.
        Carte_activity carte = Robolectric.buildActivity(Carte_activity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
        // Lets the activity's fragment and map setup run before the map is asked for.
        ShadowLooper.idleMainLooper();
        // A lambda can capture only effectively final locals, so the callback writes the map into
        // this one-element array.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) carte.getFragmentManager().findFragmentById(R.id.the_map)).getMapAsync(m -> map[0] = m);
        // The second idle delivers the getMapAsync callback; without it map[0] stays null. This
        // screen uses the framework MapFragment, unlike the all-clients map.
        ShadowLooper.idleMainLooper();

        // Markers come back in the order they were added: the client first, then the device
        // marker.
        Marker client = map[0].getMarkers().get(0);
        assertEquals("Durand Jeanne", client.getTitle());
        assertEquals(new LatLng(45.7597, 4.8422), client.getPosition());
        // The camera is centred on the client's position.
        assertEquals(new LatLng(45.7597, 4.8422), map[0].getCameraPosition().target);
        assertEquals("Ma position", map[0].getMarkers().get(1).getTitle());
    }

    @Test
    public void allClientsMapHoldsOneMarkerPerClient() throws Exception {
        sync();
        GoogleMap map = allClientsMap();

        List<String> markers = new ArrayList<>();
        // Writes each marker as "title lat,lon". Double's toString drops trailing zeros, so a
        // longitude of 4.8320 prints as 4.832.
        for (Marker m : map.getMarkers()) markers.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
        // On this map a marker carries only the last name. The device marker comes last at
        // 0.0,0.0, since no fix has arrived yet.
        assertEquals(Arrays.asList("Durand 45.7597,4.8422", "Martin 45.7578,4.832", "Nguyen 45.7502,4.8445", "Ma position 0.0,0.0"), markers);
    }

    @Test
    public void allClientsMapWaitsForTheLocationGrantThenFollowsTheDevice() throws Exception {
        sync();
        // Both location permissions are denied and later granted together.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // They are denied before the activity is built, so its creation and map setup run without
        // a grant.
        app.denyPermissions(location);
        Contact_carte_activity carte = Robolectric.buildActivity(Contact_carte_activity.class).setup().get();
        GoogleMap map = mapOf(carte);
        // Before the grant nothing that needs it runs (on a device each would throw); the map asks for it.
        ShadowLocationManager gps = shadowOf((LocationManager) carte.getSystemService(Context.LOCATION_SERVICE));
        // No location listener is registered and the my-location layer is off, so neither was
        // attempted without the grant.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        assertFalse(map.isMyLocationEnabled());
        // The activity asked for the permissions with its own request code, which the callback
        // below must repeat.
        assertEquals(Contact_carte_activity.REQUEST_ID_ACCESS_COURSE_FINE_LOCATION, shadowOf(carte).getLastRequestedPermission().requestCode);

        // The grant is set on the application first, so any permission check made inside the
        // callback passes. Robolectric does not call onRequestPermissionsResult by itself, so the
        // test calls it.
        app.grantPermissions(location);
        carte.onRequestPermissionsResult(Contact_carte_activity.REQUEST_ID_ACCESS_COURSE_FINE_LOCATION, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the grant arrives, the map shows the device-location layer.
        assertTrue(map.isMyLocationEnabled());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.76);
        fix.setLongitude(4.83);
        // The simulated fix reaches the listener registered after the grant, and the idle runs any
        // work it queued on the main thread.
        gps.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // The three client markers take indexes 0 to 2, so the device marker is fourth, and it has
        // moved to the fix.
        assertEquals(new LatLng(45.76, 4.83), map.getMarkers().get(3).getPosition());
    }

    @Test
    public void clientsWithoutMailOrPositionStillOpenTheirScreens() throws Exception {
        // Martin's phone, mail and tag come as null (not ""), and no client has a position.
        sync("\"tel\": \"0478223344\"", "\"tel\": null",
                "\"Tel_mob_perso\": \"\", \"Email\": \"\"", "\"Tel_mob_perso\": \"\", \"Email\": null",
                "\"id_nfc\": \"04B2C3D4E5F601\"", "\"id_nfc\": null",
                "\"gps_lat\": 45.7597", "\"gps_lat\": 0", "\"gps_lat\": 45.7578", "\"gps_lat\": 0", "\"gps_lat\": 45.7502", "\"gps_lat\": 0");
        // After these edits, client 102 has no phone and no mail, and no client has a latitude.
        Contact_view_activity sheet = sheet("102");
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.ll_mail).getVisibility());
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.ll_tel).getVisibility());
        // The map block is hidden too, because the client's latitude is 0.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.ll_map).getVisibility());

        GoogleMap map = allClientsMap();
        // A latitude of 0 gives no marker, so only the device marker is left.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Ma position", map.getMarkers().get(0).getTitle());
    }

    /** The all-clients map, opened from the contacts list's map button. */
    private static GoogleMap allClientsMap() {
        // A fresh contact list, so its map button starts the all-clients map.
        Contact_activity contacts = Robolectric.buildActivity(Contact_activity.class).setup().get();
        contacts.findViewById(R.id.btn_mapview).performClick();
        // The map screen is built from the intent the button started.
        return mapOf(Robolectric.buildActivity(Contact_carte_activity.class, shadowOf(contacts).getNextStartedActivity()).setup().get());
    }

    /**
     * Catches the map the same way as the one-client test, but through the support fragment
     * manager, because this screen holds a SupportMapFragment. Returns null if the callback never
     * fired.
     */
    private static GoogleMap mapOf(Contact_carte_activity carte) {
        ShadowLooper.idleMainLooper();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) carte.getSupportFragmentManager().findFragmentById(R.id.the_map)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /**
     * Builds and resumes a new sheet for a client id given as a String extra; each call gives a
     * separate activity.
     */
    private Contact_view_activity sheet(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Contact_view_activity.class).putExtra("idContact", id);
        return Robolectric.buildActivity(Contact_view_activity.class, intent).setup().get();
    }
}
