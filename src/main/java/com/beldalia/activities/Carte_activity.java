/*
 * Shows one client on a hybrid Google map next to the device's live position, with the
 * straight-line distance between them in kilometres. onCreate reads the client's coordinates,
 * name, id and address from the intent extras, starts location updates with this activity as
 * listener, and asks for the map asynchronously. onMapReady then places the client marker and a
 * green marker for the device. Each location update moves that green marker and rewrites the
 * distance text. The shared fields myPosition, CLIENT and locationV carry data between these
 * callbacks. endGPS stops the updates when the activity leaves.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldalia.R;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Employe;

import java.util.Calendar;

public class Carte_activity extends Activity implements LocationListener, OnMapReadyCallback {
    private ImageButton btn_my_pos,btn_pos_cli,btnHome,btnConf;
    private GoogleMap map;
    /**
     * Device position shown by the green marker; starts at (0, 0) and is replaced on each usable
     * fix.
     */
    private LatLng myPosition;
    /**
     * Client coordinates from the "lat"/"long" extras; the client marker, the camera button and
     * calcule_distance all read it.
     */
    private LatLng CLIENT;
    private CameraUpdate cameraUpdate;
    private Location locationV;
    private LocationManager locationManager;
    private TextView txt_distance,maj;
    private float distance;
    /**
     * Green device marker; it stays null until onMapReady creates it, so earlier fixes only update
     * myPosition.
     */
    private Marker intervenant;
    private EmployeDao employeDao;
    private int idCli;
    private String adresseCli ="";
    private String nomCli ="";

    @Override
    public void onMapReady(GoogleMap googleMap) {

        //// Changement du type de la map
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        /// Affichage traffic
        googleMap.setTrafficEnabled(true);
        /// Activation de la localisatioin par indoor
        googleMap.setIndoorEnabled(true);
        /// Affichage des bâtiments
        googleMap.setBuildingsEnabled(true);
        /// Controle de zoom
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.map = googleMap;
        // The markers wait for the map, which only comes with this callback, after onCreate.
        if (map != null) {
            AgendaDao agendaDao = new AgendaDao(getApplicationContext());
            agendaDao.open();
            // The snippet adds how many agenda entries this client has for today's yyyy-MM-dd
            // date.
            map.addMarker(new MarkerOptions().position(CLIENT).title(nomCli).snippet(adresseCli+"\n ( "+agendaDao.getCountAgendaByCli(getDate(),String.valueOf(idCli)) +" taches )"));
            setcamera(CLIENT);
            // Placed at whatever myPosition holds when the map arrives, which is (0, 0) if no fix
            // has come yet.
            intervenant= map.addMarker(new MarkerOptions().position(myPosition).title("Ma position").snippet("Intervenant").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_carte);
        init();
        // init has already run by now, so it saw myPosition as null and hid the "my position"
        // button.
        myPosition = new LatLng(0, 0);
        // Listener registration comes before the extras are read, so a fix could arrive before
        // CLIENT is set.
        setLocationManager();

        Bundle extras = getIntent().getExtras();
        // A zero latitude or longitude is treated as missing, and CLIENT is left unset.
        if(extras.getDouble("lat")!=0 && extras.getDouble("long")!=0){
            Double lat =extras.getDouble("lat");
            Double lg = extras.getDouble("long");
            Log.d("CARTE",lat+" "+lg);
            CLIENT = new LatLng(lat, lg);
        }
        if(!extras.getString("nomCli").equals("")){
            nomCli =  extras.getString("nomCli");
        }

        if(extras.getInt("idCli")!=0){
            idCli=  extras.getInt("idCli");
        }

        if(!extras.getString("adresse").equals(""))
            adresseCli =  extras.getString("adresse");

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.the_map);
        // onMapReady runs later on the main thread, after the extras above are stored.
        mapFragment.getMapAsync(this);

    }

    private void setcamera(LatLng l) {
        // Zoom level 15 frames the area around the point at street level.
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(l, 15);
        map.animateCamera(cameraUpdate);
    }


    /**
     * Builds today's date as yyyy-MM-dd. Calendar.MONTH is zero-based, so index 2 becomes 3, and
     * convert pads it to "03".
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        String annee = String.valueOf(c.get(Calendar.YEAR));
        String mois = convert(String.valueOf(c.get(Calendar.MONTH) + 1));
        String jour = convert(String.valueOf(c.get(Calendar.DATE)));
        return (annee + "-" + mois + "-" + jour);
    }
    /**
     * Left-pads single-digit values with one zero: "7" becomes "07", and "12" is kept as it is.
     */
    private String convert(String h) {
        String hs = String.valueOf(h);
        return (hs.length() == 1) ? ("0" + hs) : hs;
    }

    private void init() {
        btn_my_pos =(ImageButton)findViewById(R.id.btn_my_position);
        btn_pos_cli=(ImageButton)findViewById(R.id.btn_cli_position);
        btnHome=(ImageButton)findViewById(R.id.buttonhome);
        txt_distance=(TextView)findViewById(R.id.txt_distance);
        // Always true here, because onCreate calls init before assigning myPosition;
        // onLocationChanged shows the button on the first usable fix.
        if(myPosition==null){
            btn_my_pos.setVisibility(View.INVISIBLE);
            txt_distance.setText("Localisation de votre position...");
        }else
            btn_my_pos.setVisibility(View.VISIBLE);

        /*
         *  Evenement bouton ma position
         */

        btn_my_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcamera(myPosition);
            }
        });
        /*
         *  Evenement du bouton position client
         */

        btn_pos_cli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcamera(CLIENT);
            }
        });
        /*
         *  Evenement du bouton retour
         */
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates are removed before finishing so the listener no longer holds this
                // activity.
                endGPS();
                finish();
            }
        });

        init_footer();

    }
    private void init_footer() {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        maj=(TextView)findViewById(R.id.mj);
        btnConf=(ImageButton)findViewById(R.id.button5);

        btnConf.setOnClickListener(configListener);
        // The footer shows the update stamp of employee record 1, but only when the employee table
        // has rows.
        if(employeDao.liste().getCount()>0){
            Employe e =employeDao.getE(1);
            maj.setText(e.getMaj());
        }
    }
    //////////////////// Parametre///////////////////////
    private View.OnClickListener configListener = new View.OnClickListener() {
        public void onClick(View v) {
            startActivity(new Intent(getBaseContext(), MyActivity.class));
        }
    };


    @Override
    public void onLocationChanged(Location location) {
        // Fixes with a zero latitude or longitude are ignored and only logged.
        if(location.getLatitude()!=0 && location.getLongitude()!=0){
            locationV=new Location(location);
            // The distance is computed from the fix just copied into locationV, before myPosition
            // is updated.
            distance=calcule_distance();
            btn_my_pos.setVisibility(View.VISIBLE);

            myPosition = new LatLng(locationV.getLatitude(),locationV.getLongitude());
            if(!myPosition.equals(new LatLng(0, 0))){
                if(intervenant!=null)
                    intervenant.setPosition(myPosition);}

            // distanceTo gives metres, so 2345.6 m is shown as 2.3456 km with four decimals.
            txt_distance.setText("Distance par rapport au client: " + String.format("%.4f", distance / 1000) + " km");
        }else
            Log.d("ONLOC_CHANGE","Position null");
    }
    /*
        Calcule de la distance entre la position GPS et la position du client
     */
    private float calcule_distance() {
        // Wraps CLIENT in a Location so that Location.distanceTo can measure from the current fix
        // to it.
        Location newLocation = new Location("NewLocation");
        newLocation.setLatitude(CLIENT.latitude);
        newLocation.setLongitude(CLIENT.longitude);

        return locationV.distanceTo(newLocation);
    }

    private void setLocationManager() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The second part of this test only holds when the first does, so GPS is chosen whenever
        // it is enabled.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)  || (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
            // Updates come at least 2000 ms apart, and only after a move of at least 10 m.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);
            // Seeds locationV from the last cached fix, which can be null.
            locationV = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }
        else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
            locationV = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        }
        else{
            // With neither provider enabled, the user is told to turn one on and the activity
            // closes.
            Toast.makeText(getApplicationContext(),"Veuillez activer votre GPS ou donnée mobile", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /*
        Arret de l'utilisation du GPS
     */
    public void  endGPS(){
        try {
            locationManager.removeUpdates(this);
            // After this, a second call, such as onDestroy after the home button, throws on the
            // null manager; the catch prints the trace.
            locationManager=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endGPS();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
