/*
 * Shows clients that have stored coordinates as map markers, each labelled with its address and
 * the number of agenda tasks it has today, plus a green marker for the device's own position that
 * follows location updates. onCreate wires the buttons, starts location updates when the
 * fine-location permission is already held, shows a progress dialog and requests the map. The map
 * callback runs loadMap and then onMyMapReady, whose load callback dismisses the dialog and asks
 * for permissions; onRequestPermissionsResult finishes that setup after a grant. The activity
 * itself is the LocationListener, and endGPS, called from the home button or onDestroy,
 * unregisters it.
 */
package com.beldalia.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldalia.R;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Client;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Contact_carte_activity extends FragmentActivity implements OnMapReadyCallback, LocationListener {

    private ImageButton btnHome;
    private ImageButton btn_my_pos;
    private ImageButton btn_pos_cli;
    private ImageButton btnConf;
    /**
     * Starts null, so init(), which runs before onCreate assigns it, takes its hidden-button
     * branch. It is then (0,0) until onLocationChanged stores the first fix with a nonzero
     * latitude and longitude.
     */
    private LatLng myPosition;
    private GoogleMap map;
    private List<Client> clients;
    private SupportMapFragment mapFragment;
    private CameraUpdate cameraUpdate;
    private TextView maj;
    private EmployeDao employeDao;
    private ProgressDialog myProgress;
    private TextView txt_distance;
    /**
     * Green marker added by init_my_marker at myPosition; onLocationChanged moves it to each fix
     * it accepts.
     */
    private Marker intervenant;
    private LocationManager locationManager;
    /**
     * Latest fix: the last known location read by setLocationManager, which may be null, then
     * replaced by a copy of each fix onLocationChanged accepts.
     */
    private Location locationV;
    private static final String MYTAG = "MYTAG";
    TextView version;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_ID_ACCESS_COURSE_FINE_LOCATION = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_carte_contacte);
        // init() runs while myPosition is still null, so the my-position button starts hidden and
        // the status text shows the locating message until the first fix.
        init();
        myPosition = new LatLng(0, 0);
        // Called before the map exists; with neither GPS nor network enabled this calls finish()
        // and the rest of onCreate still runs. Without the location permission it waits for the
        // grant, in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.setLocationManager();
        }

        this.myProgress = new ProgressDialog(this);
        this.myProgress.setTitle("Map Loading ...");
        this.myProgress.setMessage("Please wait...");
        // Cancelable, so the user can dismiss it before onMapLoaded does.
        this.myProgress.setCancelable(true);

        // Display ProgressDialog
        this.myProgress.show();

        // If the layout has no fragment with this id, no map is requested and the activity only
        // shows a toast.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.the_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Order matters. loadMap sets the hybrid type and places the markers, then
                    // onMyMapReady switches the type to normal and registers the load callback.
                    // The map ends up normal, with traffic, indoor and buildings still on.
                    loadMap(googleMap);
                    onMyMapReady(googleMap);
                }
            });
        }
        else {
            Toast.makeText(this, "Error - Map Fragment was null!!", Toast.LENGTH_SHORT).show();
        }

        // Runs only when map is already set at this point; it places the same client markers that
        // loadMap places.
        if(map != null) {
            ClientDao contactDao = new ClientDao(this.getApplicationContext());
            contactDao.open();
            AgendaDao todayDao = new AgendaDao(this.getApplicationContext());
            todayDao.open();
            LatLng CLIENT = null;
            String dateT = this.getDate();
            clients = new ArrayList<>();

            if (contactDao.liste().getCount() > 0) {
                clients = contactDao.getAllComments();
                for (Client cl : clients) {
                    // A zero in either coordinate counts as no coordinates, so such clients get no
                    // marker.
                    if ((cl.getGps_lat() != 0) && (cl.getGps_long() != 0)) {
                        CLIENT = new LatLng(cl.getGps_lat(), cl.getGps_long());
                        map.addMarker(new MarkerOptions()
                                .position(CLIENT)
                                .title(cl.getNom())
                                .snippet(cl.getAdresse() + "\n ( " + todayDao.getCountAgendaByCli(dateT, String.valueOf(cl.getId())) + " taches )"));
                    }
                }
                this.setcamera(CLIENT);
            }

            this.init_my_marker();
        }
    }

    private void onMyMapReady(GoogleMap googleMap)  {
        map = googleMap;
        // Fires once the tiles have rendered. Only then is the dialog dismissed and the permission
        // request raised, so the prompt appears after the map is visible.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                myProgress.dismiss();

                Contact_carte_activity.this.askPermissionsAndShowMyLocation();

            }
        });

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        // Runs before askPermissionsAndShowMyLocation, so only with the location permission
        // already granted; otherwise onRequestPermissionsResult enables it after the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * After the user grants the location permission asked for once the map has loaded, starts
     * what onCreate and onMyMapReady left for it: the updates, the my-location layer and the fix.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_ACCESS_COURSE_FINE_LOCATION
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.setLocationManager();
            // A screen recreated while the dialog was up may not have its map yet; onMyMapReady
            // and onMapLoaded then do this themselves, the permission being granted.
            if (map != null) {
                map.setMyLocationEnabled(true);
                this.showMyLocation();
            }
        }
    }


    // Request the location permissions if needed, then show the location.
    private void askPermissionsAndShowMyLocation()  {
        // Below API 23, permissions are granted at install time, so the request is skipped and the
        // location is shown directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {   // Build Version from API 23
            int accessCoarsePermission = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int accessFinePermission = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            //
            if (accessCoarsePermission != PackageManager.PERMISSION_GRANTED
                    || accessFinePermission != PackageManager.PERMISSION_GRANTED) {


                // Both coarse and fine location are requested even when only one of them is
                // missing.
                String[] permissions = new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION };

                // Display a dialog with list of Permissions
                // Ask the user to allow the above permissions.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);

                // The location is not shown in this call; onRequestPermissionsResult shows it
                // after the user grants it.
                return;
            }

        }
        this.showMyLocation();
    }

    // Show the last known location on the map.
    private void showMyLocation() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        String locationProvider = this.getEnabledLocationProvider();

        if (locationProvider == null) {
            // getEnabledLocationProvider has already shown a toast, so the map keeps its client
            // view and no fix is requested.
            return;
        }

        // Millisecond
        final long MIN_TIME_BW_UPDATES = 1000;
        // Meters
        final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;


        Location myLocation = null;
        try  {
            // Registers this activity for updates at most every second or every metre from the
            // chosen provider, in addition to any updates registered by setLocationManager.
            // getLastKnownLocation returns null when the provider has no cached fix; that case is
            // handled below.
            locationManager.requestLocationUpdates(
                    locationProvider,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES,
                    this);

            // Get Location by GPS or Network
            myLocation = locationManager.getLastKnownLocation(locationProvider);
        }
        // With Android API >= 23, need to catch SecurityException.
        catch(SecurityException e)  {
            // Raised when the location permission is not held at the moment of the call; the user
            // sees the message and nothing is placed on the map.
            Toast.makeText(this, "Show My Location Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(MYTAG, "Show My Location Error:" + e.getMessage());
            e.printStackTrace();
            return;
        }

        if(myLocation != null)  {
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

            // Move Camera To position
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            // The zoom-13 animation above is followed at once by this one, to zoom 15 with bearing
            // 90 and tilt 40, which is the view the camera ends on.
            float zoomLevel = 15;

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to location user
                    .zoom(zoomLevel)                   // Sets the zoom
                    .bearing(90)                // Sets the orientation of the camera to east
                    .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                    .build();                   // Creates a CameraPosition from the builder

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Add Marker on Map
            MarkerOptions option = new MarkerOptions();
            option.title("My Location");
            option.snippet("....");
            option.position(latLng);
            // Each call adds a new My Location marker and keeps no reference to it, so markers
            // from earlier calls stay on the map.
            Marker currentMarker = map.addMarker(option);
            currentMarker.showInfoWindow();



        }
        else {
            Toast.makeText(this, "Location not found!", Toast.LENGTH_LONG).show();
            Log.i(MYTAG, "Location not found");
        }

    }

    // Find Enabled Provider (GPS, Network)
    private String getEnabledLocationProvider()  {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        // Criteria to find location provider.
        Criteria criteria = new Criteria();

        // Returns the name of the provider that best meets the given criteria ==> "gps", "network",...
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // getBestProvider was asked for enabled providers only, so null here means none is on;
        // isProviderEnabled rechecks the name it returned.
        boolean enabled = bestProvider != null && locationManager.isProviderEnabled(bestProvider);

        if (!enabled) {
            Toast.makeText(this, "No location provider enabled!", Toast.LENGTH_LONG).show();
            Log.i(MYTAG, "No location provider enabled!");
            return null;
        }
        return bestProvider;
    }

    /**
     * Sets up a hybrid map with traffic and client markers; called from the getMapAsync callback.
     */
    protected void loadMap(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {

            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.setTrafficEnabled(true);
            map.setIndoorEnabled(true);
            map.setBuildingsEnabled(true);

            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);

            ClientDao contactDao = new ClientDao(this.getApplicationContext());
            contactDao.open();
            AgendaDao todayDao = new AgendaDao(this.getApplicationContext());
            todayDao.open();
            // Holds the last client with coordinates, so the camera goes to whichever such client
            // comes last in the list.
            LatLng CLIENT = null;
            String dateT = this.getDate();
            clients = new ArrayList<>();
            if (contactDao.liste().getCount() > 0) {
                clients = contactDao.getAllComments();
                for (Client c : clients) {
                    if ((c.getGps_lat() != 0) && (c.getGps_long() != 0)) {
                        CLIENT = new LatLng(c.getGps_lat(), c.getGps_long());
                        map.addMarker(new MarkerOptions()
                                .position(CLIENT)
                                .title(c.getNom())
                                .snippet(c.getAdresse() + "\n ( " + todayDao.getCountAgendaByCli(dateT, String.valueOf(c.getId())) + " taches )"));
                    }
                }
                // CLIENT stays null when no client has coordinates; the camera then stays put.
                if (CLIENT != null) {
                    this.setcamera(CLIENT);
                }
            }

            // Added after the client markers at myPosition, which is still (0,0) unless a fix
            // arrived before the map was ready.
            this.init_my_marker();

            Toast.makeText(this, "Map Fragment was loaded properly!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Error - Map was null!!", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onMapReady(GoogleMap map) {
        // Implements the OnMapReadyCallback interface method. onCreate passes getMapAsync a
        // separate anonymous callback, so the map request in onCreate does not call this method.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        this.map = map;
    }

    private void init_my_marker() {
        // Green, so it stands apart from the default-coloured client markers; the reference is
        // kept so that onLocationChanged can move it.
        this.intervenant = this.map.addMarker(new MarkerOptions()
                .position(myPosition)
                .title("Ma position")
                .snippet("Intervenant")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
    }

    /**
     * Builds today's date as year-month-day with a two-digit month and day, the form passed to
     * getCountAgendaByCli. For example, Calendar.MONTH 2 plus 1 gives "3", which is padded to
     * "03", and day 9 becomes "09".
     */
    private String getDate(){
        Calendar c = Calendar.getInstance();
        c.getTime();
        String an = String.valueOf(c.get(Calendar.YEAR));
        String mois = this.convert(String.valueOf(c.get(Calendar.MONTH)+1));
        String jour = this.convert(String.valueOf(c.get(Calendar.DATE)));
        return an+"-"+mois+"-"+jour;
    }

    /**
     * Pads a one-character string with a leading zero; longer strings pass through unchanged, so
     * "7" becomes "07" and "12" stays "12".
     */
    private String convert(String h){
        String hs = String.valueOf(h);
        if(hs.length() == 1) {
            return "0" + hs;
        }
        else{ return hs;}
    }

    /**
     * Zoom 5 is a wide regional view. It is used both for the last client with coordinates and for
     * the my-position button.
     */
    private void setcamera(LatLng l){
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(l, 5);
        map.animateCamera(cameraUpdate);
    }

    private void init(){
        btn_my_pos = (ImageButton)findViewById(R.id.btn_my_position);
        btn_pos_cli = (ImageButton)findViewById(R.id.btn_cli_position);
        btn_pos_cli.setVisibility(View.INVISIBLE);
        btnHome = (ImageButton)findViewById(R.id.buttonhome);
        txt_distance = (TextView)findViewById(R.id.txt_distance);
        btnConf = (ImageButton)findViewById(R.id.button5);
        btnConf.setVisibility(View.INVISIBLE);
        if(this.myPosition == null){
            btn_my_pos.setVisibility(View.INVISIBLE);
            txt_distance.setText("Localisation de votre position...");
        }
        else{
            btn_my_pos.setVisibility(View.VISIBLE);
        }
        btn_my_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myPosition is (0,0) before any fix, but only onLocationChanged makes this button
                // visible, and that happens after a fix.
                setcamera(myPosition);
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // endGPS sets locationManager to null, so the later call from onDestroy throws
                // inside its try and only prints a stack trace.
                endGPS();
                finish();
            }
        });

        this.employeDao = new EmployeDao(this.getApplicationContext());
        employeDao.open();
        this.maj = (TextView)findViewById(R.id.mj);
        this.version = (TextView)findViewById(R.id.maj);
        String version;
        try {
            // The text reads V, then the version name, then the version code in parentheses.
            // Missing package info aborts onCreate with a RuntimeException.
            version = "V"+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName+" ("+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode+") \n (c) ExampleSoft";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (this.version != null) {
            this.version.setText(version);
        }
        // The last-update text comes from the employee with id 1, and only when the employee table
        // has rows.
        if(employeDao.liste().getCount() > 0) {
            this.maj.setText(this.employeDao.getE(1).getMaj());
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // A fix with exactly zero latitude or longitude is treated as no position and dropped, the
        // same filter used for client markers.
        if ((location.getLatitude() == 0) || (location.getLongitude() == 0)) {
            Log.d("ONLOC_CHANGE", "Position null");
            return;
        }
        // Copied, so the stored fix is a separate Location object from the one passed in.
        this.locationV = new Location(location);
        this.btn_my_pos.setVisibility(View.VISIBLE);
        txt_distance.setText("");
        this.myPosition = new LatLng(this.locationV.getLatitude(), this.locationV.getLongitude());
        Log.d("ONLOC_CHANGE", location.getLongitude() + " " + location.getLatitude());
        // Always true after the check above, since both coordinates are nonzero. The marker is
        // missing only if the map has not loaded yet.
        if (!this.myPosition.equals(new LatLng(0,0))){
            if(this.intervenant != null){
                this.intervenant.setPosition(this.myPosition);
            }
        }

    }

    private void setLocationManager() {
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // The second alternative also requires GPS, so this branch is taken exactly when GPS is
        // on; the network provider is used only when GPS is off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            // GPS enabled
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);
            // Updates come at most every 2 seconds and every 10 metres. The cached fix stored here
            // may be null, and it is not moved onto the marker until an update arrives.
            this.locationV = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Log.d("locationManager", "gps");
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Only network provider enabled
            Log.d("locationManager", "network");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
            this.locationV = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else {
            // GPS/Network disabled
            Toast.makeText(getApplicationContext(), "Veuillez activer votre GPS ou donnée mobile", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    public void endGPS() {
        try {
            // Throws NullPointerException when locationManager was never set or was already set to
            // null by an earlier call. The catch only prints the trace, so calling endGPS twice is
            // harmless.
            locationManager.removeUpdates(this);
            locationManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by LocationListener; provider status and enable/disable events are ignored, and
     * only fixes are handled.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the Home button was used, this is the second call to endGPS.
        this.endGPS();
    }
}
