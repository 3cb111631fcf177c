/*
 * Lets a logged-in employee write a note to a client or to the administrative contact, optionally
 * marked as an absence with a nearby intervenante, and lists the stored messages in expandable
 * lists. onCreate binds the views and starts the location permission flow. Each onResume calls
 * init_user, which loads the stored employee, then builds the result handler, the recipient
 * spinner, the intervenante spinner and the message lists, in that order. A send turns the form
 * into a Message, passes its string form with the employee's note URL to Sender, and the handler's
 * reply code decides whether the message is saved locally and how a history row is logged.
 * Location fixes from GPS or the network go into locationV, which filters intervenantes by
 * distance to fill spinner_interv.
 */
package com.beldalia.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldalia.R;
import com.beldalia.adapters.MessageExpAdapter;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.IntervenanteDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Intervenante;
import com.beldalia.modeles.Message;
import com.beldalia.network.Sender;
import com.beldalia.util.CrashLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements LocationListener so that setLocationManager can register this activity directly for
 * GPS or network updates; endGPS unregisters the same instance.
 */
public class Message_activity extends Activity implements LocationListener {


    /**
     * Used with CONTACT_NOM to tag the extra Client that init_spinner appends. Both send methods
     * recognise that entry by its nom and prenom and address the employee's admin contact instead
     * of a client id.
     */
    public static final String ADMINISTRATIF = "administratif";
    private Spinner spin_clients;
    private ImageButton btn_home;
    private Button btn_send_note;
    private Button btn_send_note2;
    private Button btn_note_cancel, btn_note_cancel2;
    private Button new_mess;

    /**
     * Latest position: either a last-known fix read in setLocationManager or a copy made in
     * onLocationChanged. It stays null when no provider had a last-known location and no update
     * has arrived, and setDistance_du_intervenante dereferences it.
     */
    public Location locationV;
    protected LocationManager locationManager;


    /**
     * The last Message built by a send button, stored here so that the handler can persist it when
     * Sender reports back. It is replaced on every click, including clicks that fail validation.
     */
    private Message message;
    private ClientDao clientDao;
    private MessageDao messageDao;

    private EditText et_note;
    private EditText et_sujet;

    private ProgressBar progres;
    /**
     * Created in init_handler during onResume and passed to every Sender; it stays null if
     * init_user found no stored employee.
     */
    private Handler mHandler;
    private LinearLayout layoutDestView,layoutDestView_t1,layoutDestView_t2,layoutMessView;
    private ExpandableListView exp_list_view,exp_list_view1;


    private RadioGroup radioGroup;
    private RadioButton genderradioButton;
    private RadioButton choix1,choix3;
    private TextView txtV1;
    private TextView textView_intervenants;

    private Spinner spinner_interv;
    private Button new_absence;

    private ExpandableListView exp_lv_mess_absence;
    private ImageButton btnConf;
    private TextView alert_employe_vides;
    private IntervenanteDao intervenanteDao;
    private Intervenante intervenante;

    /**
     * Filled by setChildData with every stored message. The expand listener set in init_adapter2
     * indexes this field by group position, so it must stay in the same order as idItems.
     */
    List<Message> contacts = new ArrayList();
    List<Intervenante> intervenantes;

    EmployeDao employeDao = new EmployeDao();
    private final String CONTACT_NOM = "Contact";
    /**
     * Distance in metres from the last setDistance_du_intervenante call; getByPosition overwrites
     * it at the end with its own tracked value.
     */
    float distance = 0;
    String[] employeArray;
    String[] intervenanteArray;

    private TextView maj;

    TextView version;



    /**
     * parentItems, idItems, idItemsLus and idGDItems are parallel lists, with index i describing
     * the i-th stored message. setGroupParents rebuilds all four together, and they are handed to
     * MessageExpAdapter as they stand.
     */
    private ArrayList<String> parentItems;
    private ArrayList<Integer> idItems;
    private ArrayList<Object> childItems;
    private ArrayList<Integer> idItemsLus;
    private ArrayList<Integer> idGDItems;

    private MessageExpAdapter adapter;
    private Employe employe;
    /**
     * Request code sent with the location permission request and matched in
     * onRequestPermissionsResult.
     */
    private final static int ACCESS_FINE_LOCATION_PERMISSION_CODE = 101;

    /**
     * Raw coordinates from the last onLocationChanged. A value of 0 in either one means no usable
     * fix yet, and init_intervenante then skips the distance filter.
     */
    private double longitude = 0, latitude = 0;

    /**
     * The intervenante name picked in spinner_interv during the last attemp_send; it can be null
     * when that spinner has no items.
     */
    String emp = "";

    /**
     * The five lists are created before init_views. Unless onLocationChanged has already stored
     * non-zero coordinates, the closing init_intervenante call only loads the intervenante list
     * and leaves spinner_interv as it is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentItems = new ArrayList<>();
        idItems = new ArrayList<>();
        idItemsLus = new ArrayList<>();
        idGDItems = new ArrayList<>();
        childItems = new ArrayList<>();
        // Needs to run first so that every view field used by the listeners and by the later init
        // methods is bound.
        init_views();


        CrashLogger crashLogWriter = new CrashLogger( getApplicationContext() );
        crashLogWriter.setupCrashLogWriter();
        init_intervenante();
    }


    /**
     * Inflates layout_message, binds the widgets and wires every button. The permission check runs
     * in the middle of binding and can reach setLocationManager at once, which may call finish()
     * when no provider is enabled.
     */
    private void init_views() {
        setContentView(R.layout.layout_message);
        spin_clients = (Spinner) findViewById(R.id.spinner_dest);
        et_sujet = (EditText) findViewById(R.id.et_sujet);
        et_note = (EditText) findViewById(R.id.et_note);
        maj = (TextView) findViewById(R.id.mj);
        version = (TextView) findViewById(R.id.maj);


        btn_send_note = (Button) findViewById(R.id.btn_note_send);
        btn_note_cancel = (Button) findViewById(R.id.btn_note_cancel);
        btn_send_note2 = (Button) findViewById(R.id.btn_note_send2);
        btn_note_cancel2 = (Button) findViewById(R.id.btn_note_cancel2);

        new_mess = (Button) findViewById(R.id.new_mess);
        new_absence = (Button) findViewById(R.id.new_absence);
        btn_home = (ImageButton) findViewById(R.id.buttonhome);

        exp_list_view = (ExpandableListView) findViewById(R.id.exp_lv_mess);
        // The default group arrow is removed and a 2px divider is set; all three expandable lists
        // get the same setup.
        exp_list_view.setDividerHeight(2);
        exp_list_view.setGroupIndicator(null);
        exp_list_view.setClickable(true);

        exp_list_view1 = (ExpandableListView) findViewById(R.id.exp_lv_mess1);
        exp_list_view1.setDividerHeight(2);
        exp_list_view1.setGroupIndicator(null);
        exp_list_view1.setClickable(true);

        exp_lv_mess_absence = (ExpandableListView) findViewById(R.id.exp_lv_mess_absence);
        exp_lv_mess_absence.setDividerHeight(2);
        exp_lv_mess_absence.setGroupIndicator(null);
        exp_lv_mess_absence.setClickable(true);


        progres = (ProgressBar) findViewById(R.id.progressBar_mes);
        layoutDestView = (LinearLayout) findViewById(R.id.layoutDestView);
        layoutMessView = (LinearLayout) findViewById(R.id.layoutMessView);
        ImageButton btn_retour_qr = findViewById(R.id.btn_retour_qr);
        btn_retour_qr.setVisibility(View.VISIBLE);
        btnConf = (ImageButton) findViewById(R.id.button5);
        btnConf.setOnClickListener(configListener);
        // When the permission is already granted, location setup starts at once; otherwise the
        // system dialog is shown and the answer arrives in onRequestPermissionsResult.
        checkPermissionLocationManager(Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_PERMISSION_CODE);

        // choix intervenante + liste intervenant
        layoutDestView_t1 = (LinearLayout) findViewById(R.id.layoutDestView_t1);
        layoutDestView_t2 = (LinearLayout) findViewById(R.id.layoutDestView_t2);
        choix1 = (RadioButton) findViewById(R.id.checkBox);
        choix3 = (RadioButton) findViewById(R.id.checkBox3);
        txtV1 = (TextView) findViewById(R.id.textView_checkbox);
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        textView_intervenants = (TextView) findViewById(R.id.textView_intervenants);
        spinner_interv = (Spinner) findViewById(R.id.spinner_interv);
        alert_employe_vides = (TextView) findViewById(R.id.alert_employe_vides);

        // btn_send_note sends a plain message through attemp_send2, which marks the absence fields
        // "Null". The returned Message is kept in the message field for the handler.
        btn_send_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = attemp_send2();
                Log.e("MESSAGE SEND1","==> "+message);
            }
        });

        // btn_send_note2 goes through attemp_send, which reads the absence radio choice and the
        // selected intervenante.
        btn_send_note2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = attemp_send();
                Log.e("MESSAGE SEND2","==> "+message);
            }
        });

        // Cancel only hides the two panels; the typed subject and text stay in the fields for the
        // next opening.
        btn_note_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDestView.setVisibility(View.GONE);
                layoutMessView.setVisibility(View.GONE);
            }
        });

        btn_note_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDestView.setVisibility(View.GONE);
                layoutMessView.setVisibility(View.GONE);
            }
        });

        // Opens the composer in plain-message mode by showing t1, hiding t2 and hiding
        // new_absence. attemp_send2 makes new_absence visible again after a send.
        new_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDestView.setVisibility(View.VISIBLE);
                layoutMessView.setVisibility(View.VISIBLE);
                new_absence.setVisibility(View.INVISIBLE);


                layoutDestView_t2.setVisibility(View.GONE);
                layoutDestView_t1.setVisibility(View.VISIBLE);

                exp_list_view.setVisibility(View.VISIBLE);
                exp_lv_mess_absence.setVisibility(View.GONE);
                exp_list_view1.setVisibility(View.GONE);

            }
        });

        // finish() closes this screen and returns to whatever activity is below it on the back
        // stack.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Opens the composer in absence mode, with the radio choices and the t2 block visible and
        // new_mess hidden. attemp_send brings new_mess back after a send.
        new_absence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layoutDestView.setVisibility(View.VISIBLE);
                layoutMessView.setVisibility(View.VISIBLE);
                new_mess.setVisibility(View.INVISIBLE);
                choix1.setVisibility(View.VISIBLE);
                choix3.setVisibility(View.VISIBLE);
                txtV1.setVisibility(View.VISIBLE);

                layoutDestView_t1.setVisibility(View.GONE);
                layoutDestView_t2.setVisibility(View.VISIBLE);

                exp_list_view.setVisibility(View.VISIBLE);
                exp_lv_mess_absence.setVisibility(View.GONE);
                exp_list_view1.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both operands test R.id.btn_retour, so only that item is handled; it opens Choix_pointage
     * and consumes the event. Every other item goes to the default handling.
     */
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if( item.getItemId() == R.id.btn_retour || item.getItemId() == R.id.btn_retour ){
            Intent i = new Intent(this, com.beldalia.activities.Choix_pointage.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Attached to button5 in init_views; it opens Choix_pointage on top of this activity without
     * finishing it.
     */
    private View.OnClickListener configListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getBaseContext(), Choix_pointage.class);
            startActivity(i);
        }
    };



    /**
     * Takes the clicked radio button. It logs the group's current checked button, then shows or
     * hides the intervenante picker according to which button is now checked.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        int selectedId = radioGroup.getCheckedRadioButtonId();
        String txt_radio;

        // find the radiobutton by returned id
        genderradioButton = (RadioButton) findViewById(selectedId);

        // RadioGroup reports -1 when no button is checked. In that case findViewById returns no
        // view, so this branch avoids calling getText on it.
        if(selectedId==-1){
            txt_radio = "Null";
            Log.e("Text_radio","==>"+txt_radio);
        }else {

            Log.e("Text_radio","==>"+genderradioButton.getText());
        }
        // Check which radio button was clicked
        if(view.getId() == R.id.checkBox) {
            // Choice checkBox means no intervenante is needed, so the picker, its label and the
            // empty-list alert are hidden.
            if (checked) {

                spinner_interv.setVisibility(View.INVISIBLE);
                textView_intervenants.setVisibility(View.INVISIBLE);
                alert_employe_vides.setVisibility(View.INVISIBLE);
            }
        }
        else if (view.getId() == R.id.checkBox3){

            // Choice checkBox3 shows the picker and its label. The contents of spinner_interv come
            // from init_intervenante.
            if (checked) {
                spinner_interv.setVisibility(View.VISIBLE);
                textView_intervenants.setVisibility(View.VISIBLE);
            }
        }
    }



    // add items into spinner dynamically
    public void addItemsOnSpinner2() {

        // Replaces spinner_interv's items with three fixed names. The try block only hides the
        // empty-list alert, and the list it logs is still empty at that point.
        spinner_interv = (Spinner) findViewById(R.id.spinner_interv);
        List<String> list = new ArrayList<String>();
        try {
            alert_employe_vides.setVisibility(View.INVISIBLE);
            Log.e("List_employes", "==>" + list);

        }catch (Exception e){
            e.printStackTrace();
        }

        list.add("Rakoto");
        list.add("Ranaivo");
        list.add("Rabia");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_interv.setAdapter(dataAdapter);

        Log.e("Liste_misy", "==>" + list.size());

    }

    /**
     * Builds a Location from the intervenante's stored coordinates and measures the distance in
     * metres from locationV with Location.distanceTo. locationV must be non-null here. The result
     * is stored in the distance field as well as returned.
     */
    private float setDistance_du_intervenante(Intervenante i) {
        Location newLocation = new Location("NewLocation");
        newLocation.setLatitude(i.getLatitude());
        newLocation.setLongitude(i.getLongitude());
        Log.e("Latitude_intervenante_","BD==>"+i.getLatitude());
        Log.e("Longitude_intervenante_","BD==>"+ i.getLongitude());

        distance = locationV.distanceTo(newLocation);
        Log.e("Distance","==>"+distance);
        return distance;
    }

    /**
     * Returns the names of intervenantes closer than 9000000 metres, in list order. distance_first
     * starts as the first entry's distance and is lowered only by entries at or beyond that limit.
     * For distances 9500000, 9200000 and 500, only the third name is returned and the distance
     * field ends at 9200000. An empty input returns an empty list and sets distance to 0.
     */
    private ArrayList<String> getByPosition(List<Intervenante> intervenants, Location location) {
        int index = 0;
        float distance_first = 0;
        ArrayList<String> intervis = new ArrayList<String>();
        for (Intervenante i : intervenants){
             float distance = setDistance_du_intervenante(i);
             if(index==0){distance_first = distance;}

           if (distance < 9000000){

               intervis.add(i.getNom());

           }else if (distance < distance_first){

               distance_first = distance;
           }

           index++;
        }

        Log.e("LISTE_INTERV_BY_", "POSITION==>"+intervis.size());
        distance = distance_first;
        return intervis;
    }

    /* Fonction de get location, si GPS désactivé ou indisponible utiliser la donnée mobile*/
    public void setLocationManager() {
        // The first test is true exactly when GPS is enabled. In that case this activity gets GPS
        // updates every 2000 ms or 10 m, and the network is used as well only when GPS has no
        // last-known fix. With only the network enabled, that provider is used alone. With neither
        // enabled, a toast is shown and the activity closes.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);


        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled( locationManager.NETWORK_PROVIDER ))) {
            locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 2000, 10, this);
            if (locationManager != null) {
                locationV = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationV==null){
                    if(locationManager.isProviderEnabled( locationManager.NETWORK_PROVIDER )){
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
                        if (locationManager != null) {
                            locationV = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                }
            }
        } else if (locationManager.isProviderEnabled( locationManager.NETWORK_PROVIDER )) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
            if (locationManager != null) {
                locationV = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            Toast.makeText( getApplicationContext(), "Veuillez activer votre GPS ou votre donnée mobile", Toast.LENGTH_LONG ).show();
            finish();
        }
    }


    /**
     * Calls initPosition directly when the permission is already held. Otherwise it requests the
     * permission and leaves the follow-up to onRequestPermissionsResult with the same request
     * code.
     */
    public void checkPermissionLocationManager(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission( this,
                permission)
                == PackageManager.PERMISSION_DENIED) {
            // Requesting the permission
            ActivityCompat.requestPermissions( this, new String[]{permission}, requestCode );
        } else {
            initPosition();
        }

    }

    /**
     * Runs only after the permission check succeeds, because requestLocationUpdates needs the
     * location permission.
     */
    public void initPosition() {
        setLocationManager();
    }

    /**
     * A denial, or an empty result array such as a dismissed dialog, closes the activity. Results
     * for any other request code are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        if (requestCode
                == ACCESS_FINE_LOCATION_PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                initPosition();
            } else {
                finish();
            }
        }
    }

    /**
     * Unregisters this listener so that no location callbacks arrive after destruction, then
     * clears the field. Any exception is only printed.
     */
    public void endGPS() {
        try {
            if (locationManager != null)
            {
                locationManager.removeUpdates( this );
            }
            locationManager = null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * super.onDestroy runs first, then location updates are stopped.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        endGPS();
    }



    /*
    *get latitude and longitude changing
     */

    @Override
    public void onLocationChanged(Location location) {

        // Stores the new coordinates, and ignores a fix whose latitude or longitude is exactly 0.
        // An accepted fix is copied into locationV and init_intervenante runs again, so the
        // intervenante spinner follows the user's position. Exceptions are only printed.
        try {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (latitude == 0 || longitude == 0) {
            }
            else {
                locationV = new Location(location);
                locationV.setLongitude(location.getLongitude());
                locationV.setLatitude(location.getLatitude());

                Log.e("Longitude||Latitude", "---------Mahazo Location ve lekaaaa----------->");

                Log.e("E_Longitude_Scan", "==>" + location.getLongitude());
                Log.e("E_Latitude_Scan", "==>" + location.getLatitude());
                init_intervenante();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reopens the intervenante DAO and reloads the list on every call. Only when both coordinates
     * are non-zero does it filter by distance with getByPosition. A non-empty result replaces
     * spinner_interv's adapter with the nearby names; an empty result leaves the previous adapter
     * in place.
     */
    private void init_intervenante() {

        intervenanteDao = new IntervenanteDao(getApplicationContext());
        intervenanteDao.open();
        intervenantes = intervenanteDao.getListIntervenante();

        Log.e("List_Intervenantes_", "via_BD==>"+ intervenanteDao.getListIntervenante());

        if (longitude == 0 || latitude == 0){
            Log.e("Location_Long_Lat", "==>Geolocation_Null");
        }else {

            ArrayList<String> listInterv_proche = getByPosition(intervenantes, locationV);
            // The array copy is only used for the length check below; the spinner is built from a
            // separate ArrayList.
            intervenanteArray = new String[listInterv_proche.size()];
            int i = 0;
            for (String s : listInterv_proche) {
                intervenanteArray[i++] = s;
            }
            Log.e("INTERVENANTE_BY__", "position==>"+listInterv_proche.size());

            if (intervenanteArray.length==0){
                Log.e("Interv_plus_proche==>", "Tsy misy");
            }else{

                Log.e("Liste_Array_List_", "_proche==>"+intervenanteArray.length);

                ArrayList<String> interve = new ArrayList<String>();
                for (String interv : listInterv_proche){
                    interve.add(interv);
                    Log.e("Intervenant_plus_proche", "==>"+interv);
                    Log.e("Liste_interv_plus_", "_proche==>"+interve.size());
                }
                spinner_interv = (Spinner) findViewById(R.id.spinner_interv);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, interve);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_interv.setAdapter(dataAdapter);
            }

        }
    }


    /**
     * Sends a note in absence mode. Both fields are checked before returning, so each empty one
     * shows its own error. On success it fills the Message, starts Sender, hides the composer and
     * shows new_mess again. The Message is returned in every case, including an unfilled one when
     * validation fails.
     */
    private Message attemp_send() {

        boolean cancel = false;
        Message message = new Message();
        employeDao = new EmployeDao(getApplicationContext());

        employeDao.open();
        intervenanteDao = new IntervenanteDao(getApplicationContext());
        intervenanteDao.open();
        intervenantes = intervenanteDao.getListIntervenante();

        if (TextUtils.isEmpty(et_note.getText())) {

            et_note.setError("Veuillez ajouter votre message");
            cancel = true;
        }
        if (TextUtils.isEmpty(et_sujet.getText())) {

            et_sujet.setError("Veuillez ajouter un objet");
            cancel = true;
        }

        if (!cancel) {

            message.setMessage(et_note.getText().toString());
            message.setObjet(et_sujet.getText().toString());
            Calendar c = Calendar.getInstance();

            // Calendar.MONTH counts from 0, hence the +1. convert pads each part to two digits, so
            // minute 7 becomes "07" and the result reads day-month-year à hour:minute:second.
            message.setDatem(convert(c.get(Calendar.DAY_OF_MONTH)) + "-"
                    + convert(c.get(Calendar.MONTH) + 1) + "-"
                    + convert(c.get(Calendar.YEAR)) + " à "
                    + convert(c.get(Calendar.HOUR_OF_DAY)) + ":"
                    + convert(c.get(Calendar.MINUTE)) + ":"
                    + convert(c.get(Calendar.SECOND)));

            // The cast works because init_spinner fills spin_clients with Client objects. That
            // method always appends the administrative entry, so the spinner is never empty once
            // init_user has run.
            Client dest = (Client) spin_clients.getSelectedItem();
            if (dest.getNom().equals(CONTACT_NOM) && dest.getPrenom().equals(ADMINISTRATIF)) {
                // employe is set by init_user. Without a stored employee it stays null, and any
                // send would fail here.
                message.setA(employe.getContact_admin());
                Log.e("contact_admin", "==>" + employe.getContact_admin());
            } else {
                message.setA(String.valueOf(dest.getId()));
            }

            message.setDe(String.valueOf(employe.getIdUsg()));
            message.setType("SEND");



            emp = (String) spinner_interv.getSelectedItem();
            Log.e("Absence_selectionné", "==>"+emp);


            ArrayList<String> employse = new ArrayList<String>();

            if(emp==null) {
                Log.e("Valeur_selectionné_ko", "==>"+emp);
            }else {
                Log.e("Valeur_selectionné_ok", "==>"+emp);
                employse.add(emp);
            }

            Log.e("Size_List_absences", "==>"+ employse.size());

            // checkBox sets absence "1" with no intervenante, and checkBox3 sets "2" and looks up
            // the picked name. With neither checked, both absence fields stay unset on the
            // Message.
            int radioId = radioGroup.getCheckedRadioButtonId();
            if (radioId==R.id.checkBox){
                   message.setAbscence("1");
                   message.setInterv_plus_proche("Null");


            }else{
                if (radioId==R.id.checkBox3){
                    message.setAbscence("2");

                    if (employse.size()==0){
                        message.setInterv_plus_proche("Null");
                    }else {
                        try{
                            // Matches on nom only. Every matching entry overwrites the field with
                            // "nom prenom", so with duplicate noms the last one in list order
                            // wins. When no entry matches, the field stays unset.
                            for (Intervenante interv : intervenantes){


                                if (emp.equals(interv.getNom())){

                                message.setInterv_plus_proche(String.valueOf(interv.getNom()+" "+interv.getPrenom()));

                                    Log.e("Matricule_Intervenante", "==>" + interv.getMat_intervenant());
                                    Log.e("Nom _Intervenante", "==>" + interv.getNom()+interv.getPrenom());
                            }}
                        }catch (Exception e){
                            Log.e("Comparaison_Nom_interv","Inégale");

                        }

                    }

                }

            }

            // Status 1 is stored with the message and copied into idItemsLus. The expand listener
            // of init_adapter2 posts only messages whose status is 0, so sent messages are never
            // posted from there.
            message.setStatut(1);
            showProgress(true);
            // The URL suffix is employe.toUrlNote() followed by the Message's string form, and the
            // result code comes back through mHandler. The panels close immediately without
            // waiting for the reply; the text fields are cleared only in the handler.
            new Sender(getApplicationContext(),
                    employe.toUrlNote() + message.toString(), mHandler).execute();
            layoutDestView.setVisibility(View.GONE);
            layoutMessView.setVisibility(View.GONE);
            new_mess.setVisibility(View.VISIBLE);

        }
        return message;
    }

    /**
     * Same flow as attemp_send for a plain note. Absence and intervenante are always "Null", which
     * setChildData and setChildData2 treat as a plain message, and new_absence is shown again
     * after the send.
     */
    private Message attemp_send2() {

        boolean cancel = false;
        Message message = new Message();
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        if (TextUtils.isEmpty(et_note.getText())) {

            et_note.setError("Veuillez ajouter votre message");
            cancel = true;
        }
        if (TextUtils.isEmpty(et_sujet.getText())) {

            et_sujet.setError("Veuillez ajouter un objet");
            cancel = true;
        }

        if (!cancel) {

            message.setMessage(et_note.getText().toString());
            message.setObjet(et_sujet.getText().toString());
            Calendar c = Calendar.getInstance();

            message.setDatem(convert(c.get(Calendar.DAY_OF_MONTH)) + "-"
                    + convert(c.get(Calendar.MONTH) + 1) + "-"
                    + convert(c.get(Calendar.YEAR)) + " à "
                    + convert(c.get(Calendar.HOUR_OF_DAY)) + ":"
                    + convert(c.get(Calendar.MINUTE)) + ":"
                    + convert(c.get(Calendar.SECOND)));

            Client dest = (Client) spin_clients.getSelectedItem();
            if (dest.getNom().equals(CONTACT_NOM) && dest.getPrenom().equals(ADMINISTRATIF)) {
                message.setA(employe.getContact_admin());
                Log.e("contact_admin", "==>" + employe.getContact_admin());
            } else {
                message.setA(String.valueOf(dest.getId()));
            }

            message.setDe(String.valueOf(employe.getIdUsg()));
            message.setType("SEND");

            message.setAbscence("Null");
            message.setInterv_plus_proche("Null");
            message.setStatut(1);
            showProgress(true);
            new Sender(getApplicationContext(),
                    employe.toUrlNote() + message.toString(), mHandler).execute();

            layoutDestView.setVisibility(View.GONE);
            layoutMessView.setVisibility(View.GONE);
            new_absence.setVisibility(View.VISIBLE);

        }
        return message;
    }

    /**
     * Left-pads a one-character number with "0": 7 gives "07", while 12 and 2024 are returned
     * unchanged.
     */
    private String convert(int h) {

        String hs = String.valueOf(h);
        if (hs.length() == 1)
            return "0" + hs;
        return hs;
    }

    /**
     * Does nothing useful without a stored employee; in that case it opens MyActivity and leaves
     * this activity running. The order matters: the handler must exist before any send. Each
     * adapter init replaces exp_list_view's adapter and listener, so after onResume the list shows
     * init_adapter2's rows.
     */
    private void init_user() {

        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        if (employeDao.liste().getCount() > 0) {

            employe = employeDao.getE(1);
             init_handler();
            init_spinner();
            init_intervenante();
            init_adapter();
            init_adapter1();
            init_adapter2();
            setFooter();
        } else {


            startActivity(new Intent(getBaseContext(), MyActivity.class));
        }
    }

    /**
     * Shows the app version as "V" + versionName + " (" + versionCode + ")" followed by a fixed
     * suffix, plus the employee's last update value. NameNotFoundException is rethrown unchecked,
     * though the app's own package name is always installed.
     */
    private void setFooter() {

        ImageButton btn_retour_qr = findViewById(R.id.btn_retour_qr);
        btn_retour_qr.setVisibility(View.VISIBLE);
        String version = "";

        employeDao.open();
        try{
            version = "V" + this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName + " ("+String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode)+") (c) BeldaLia";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        this.version.setText(version);

        maj.setText("Maj :"+employeDao.getE(1).getMaj());
    }

    /**
     * Handler created on the main thread's looper, because init_user runs from onResume. msg.obj
     * must be a String or the cast throws. Codes "12", "13" and "14" are failures: they show a
     * toast and log history status 0. "15" saves the message silently with no history row. "10"
     * and every other code save it, log status 1 and show a success toast. A null obj shows only a
     * connection toast.
     */
    private void init_handler() {

        mHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {

                if (msg.obj != null) {

                    switch ((String) msg.obj) {

                        case "12":

                            showProgress(false);
                            Toast.makeText(getApplicationContext(),
                                    "Le service est inaccessible pour le moment,veuillez réssayer plus tard",
                                    Toast.LENGTH_SHORT).show();
                            add_story(0);
                            break;

                        case "13":

                            showProgress(false);
                            Toast.makeText(getApplicationContext(),
                                    "Le message n'a pas été envoyé, Veuillez vérifier le champ machine de votre configuration",
                                    Toast.LENGTH_SHORT).show();
                            add_story(0);

                            break;

                        case "14":

                            showProgress(false);
                            Toast.makeText(getApplicationContext(),
                                    "Le message n'a pas été envoyé, Veuillez vérifier votre connexion",
                                    Toast.LENGTH_SHORT).show();
                            add_story(0);

                            break;

                        case "15":

                            showProgress(false);
                            // message is the Message from the last send click. It is saved under
                            // code "15" without a toast or a history entry.
                            if (message != null) {
                                messageDao = new MessageDao(getApplicationContext());
                                messageDao.open();
                                messageDao.ajoutMes(message);
                                messageDao.close();
                            }

                            // Clears the form and rebuilds the list through init_adapter, which
                            // switches exp_list_view to setChildData's rows and listener.
                            clear();
                            init_adapter();
                            break;

                        // "10" and any other code are handled as a successful send
                        case "10":
                        default:

                            showProgress(false);

                            // Saving and the history row depend on message being set; clear and
                            // the list refresh run either way.
                            if (message != null) {
                                messageDao = new MessageDao(getApplicationContext());
                                messageDao.open();
                                messageDao.ajoutMes(message);
                                messageDao.close();
                                add_story(1);

                                Toast.makeText(getApplicationContext(),
                                        "Message Envoyé avec succès", Toast.LENGTH_SHORT).show();
                            }
                            clear();
                            init_adapter();
                            break;
                    }
                } else {
                    showProgress(false);
                    Toast.makeText(getApplicationContext(),
                            "Le message n'a pas été envoyé, Veuillez vérifier votre connexion",
                            Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Only the subject and message text are reset; the recipient spinner and the radio choice keep
     * their state.
     */
    private void clear() {

        et_note.setText("");
        et_sujet.setText("");
    }

    /**
     * Lists every stored client, followed by a synthetic Contact/administratif entry that the send
     * methods map to the admin contact. ArrayAdapter shows each Client through its toString.
     * getAllComments must return a list that accepts add.
     */
    private void init_spinner() {

        clientDao = new ClientDao(getApplicationContext());
        clientDao.open();
        List<Client> clients = clientDao.getAllComments();
        Client c = new Client();
        c.setNom(CONTACT_NOM);
        c.setPrenom(ADMINISTRATIF);


        clients.add(c);

        ArrayAdapter<Client> adapter = new ArrayAdapter<Client>(this,
                android.R.layout.simple_spinner_item, clients);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spin_clients.setAdapter(adapter);
        clientDao.close();
   }

    /**
     * Fills spinner_interv with every stored employee plus a placeholder whose login is
     * "Intervenante", replacing any nearby-intervenante adapter set by init_intervenante.
     */
    private void init_spinner2() {

        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        List<Employe> empls = employeDao.getAllComments();
        Employe e = new Employe();


        e.setLogin("Intervenante");
        empls.add(e);

        ArrayAdapter<Employe> adapter = new ArrayAdapter<Employe>(this,
                android.R.layout.simple_spinner_item, empls);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner_interv.setAdapter(adapter);
        employeDao.close();
    }


    /**
     * Rebuilds the parallel lists and the child rows from the DAO, then installs a new adapter.
     * The expand listener makes the list an accordion by collapsing the previous group, and it
     * passes the expanded message's local id to messageDao.update. messageDao is the instance last
     * opened by setChildData.
     */
    private void init_adapter() {

        setGroupParents();
        setChildData();
        adapter = new MessageExpAdapter(parentItems, childItems, idItems, idItemsLus,idGDItems, getApplicationContext());

        adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), this);

        exp_list_view.setAdapter(adapter);
        exp_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem) {
                    exp_list_view.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
                messageDao.update(idItems.get(groupPosition));
                Log.d("843 => ", "DONE");
                Log.e("ID ITEM ","==> "+idItems);
                Log.e("POSITION","==> "+String.valueOf(idItems.get(groupPosition)));

            }
        });

    }

    /**
     * Same as init_adapter but with setChildData1's rows. That method adds a child list only for
     * messages that pass its test, so childItems can hold fewer entries than parentItems.
     */
    private void init_adapter1() {

        setGroupParents();
        setChildData1();
        adapter = new MessageExpAdapter(parentItems, childItems, idItems, idItemsLus,idGDItems, getApplicationContext());

        adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), this);

        exp_list_view.setAdapter(adapter);
        exp_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem) {
                    exp_list_view.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
                messageDao.update(idItems.get(groupPosition));
                Log.d("866 => ", "DONE");
                Log.e("ID ITEM ","==> "+idItems);
                Log.e("POSITION","==> "+String.valueOf(idItems.get(groupPosition)));

            }
        });
    }

    /**
     * Uses setChildData2's rows. On expand, it updates and posts a message only while its status
     * is 0. It indexes the contacts field, which was last filled by setChildData during
     * init_adapter, not by the local list in setChildData2.
     */
    private void init_adapter2() {

        setGroupParents();
        setChildData2();
        adapter = new MessageExpAdapter(parentItems, childItems, idItems, idItemsLus,idGDItems, getApplicationContext());

        adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), this);

        exp_list_view.setAdapter(adapter);
        exp_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem) {
                    exp_list_view.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
                // The status check stops repeated posts: only status 0 triggers update and
                // post_data for the message's idGD.
                if (contacts.get(groupPosition).getStatut() == 0) {
                    messageDao.update(idItems.get(groupPosition));
                    post_data(contacts.get(groupPosition).getIdGD());
                    Log.d("889 => ", contacts.get(groupPosition).toJson().toString());
                }

            }
        });
    }


    public void post_data(int message_id){

        Employe employe  = new EmployeDao(this.getApplicationContext()).getE(1);


        String url = "http://" + employe.getMachine() + employe.toUrlNote()+"&id_gd="+message_id;

        RequestBody formBody = new FormBody.Builder()
                .add("key", "value")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }

    /**
     * Same zero-padding as convert; add_story uses it for its timestamp.
     */
    public String convert_date(int h){
        String hs = String.valueOf(h);
        if(hs.length()==1){
            return "0"+hs;
        }
        return hs;

    }

    /**
     * Builds one child list per stored message, so childItems stays aligned with parentItems.
     * "Null"/"Null" gives subject and text, absence "1" or "2" with no intervenante adds the
     * choice, and an intervenante set adds a fourth line. A message that fits none of these still
     * gets an empty list.
     */
    private void setChildData() {
        childItems = new ArrayList<>();
        messageDao = new MessageDao(getApplicationContext());
        messageDao.open();
        intervenanteDao = new IntervenanteDao(getApplicationContext());
        intervenanteDao.open();
        intervenantes = intervenanteDao.getListIntervenante();

        String[] nomC;
        contacts = messageDao.getAllComments();
        nomC = new String[contacts.size()];


        // Also refreshes the contacts field that init_adapter2's expand listener reads.
        for (Message message : contacts) {
            ArrayList<String> child = new ArrayList<>();
            // details depend on the absence choice and the chosen intervenante

            if (message.getAbscence().equals("Null") && message.getInterv_plus_proche().equals("Null")) {
                child.add("Objet:" + message.getObjet());
                child.add("Message: " + message.getMessage());
            } else if ((message.getAbscence().equals("1") || message.getAbscence().equals("2")) &&
                     message.getInterv_plus_proche().equals("Null")) {
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+ message.getAbscence());

            } else if ((message.getAbscence().equals("1") || message.getAbscence().equals("2")) &&
                    !message.getInterv_plus_proche().isEmpty()) {
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+ message.getAbscence());
                child.add("Intervenante:"+ message.getInterv_plus_proche());
            }
            childItems.add(child);

        }
    }

    /**
     * Because && binds tighter than ||, the test reads as (text and subject non-empty and absence
     * "Null") or intervenante "Null". Only messages that pass it get a two-line child entry.
     */
    private void setChildData1() {
        childItems = new ArrayList<>();
        messageDao = new MessageDao(getApplicationContext());
        messageDao.open();
        List<Message> contacts = messageDao.getAllComments();
        String[] nomC = new String[contacts.size()];


        for (Message message : contacts) {
            ArrayList<String> child = new ArrayList<>();

            if (!message.getMessage().isEmpty() && !message.getObjet().isEmpty() &&
                    message.getAbscence().equals("Null") || message.getInterv_plus_proche().equals("Null")) {

                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                childItems.add(child);
            }
        }
    }

    /**
     * Always adds one child list per message. The first three cases mirror setChildData and
     * require a non-empty text and subject. Anything else, such as an empty text or an unexpected
     * absence value, falls into the final subject-and-text case. Example: absence "2" with
     * intervenante "A B" gives four lines under case 3.
     */
    private void setChildData2() {
        childItems = new ArrayList<>();
        messageDao = new MessageDao(getApplicationContext());
        messageDao.open();

        List<Message> contacts = messageDao.getAllComments();
        String[] nomC = new String[contacts.size()];


        for (Message message : contacts) {
            ArrayList<String> child = new ArrayList<>();

            if (!message.getMessage().isEmpty() && !message.getObjet().isEmpty() &&
                    message.getAbscence().equals("Null") &&
                    message.getInterv_plus_proche().equals("Null")) {
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                childItems.add(child);
                Log.e("Liste_message", "==>CAS 1");
            } else if (!message.getMessage().isEmpty() && !message.getObjet().isEmpty() &&
                    (message.getAbscence().equals("1") || message.getAbscence().equals("2") )&&
                    message.getInterv_plus_proche().equals("Null")) {

                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+ message.getAbscence());
                childItems.add(child);

                Log.e("Liste_message", "==>CAS 2");
            }
            else if (!message.getMessage().isEmpty() && !message.getObjet().isEmpty() &&
                    (message.getAbscence().equals("1") || message.getAbscence().equals("2")) &&
                    !message.getInterv_plus_proche().isEmpty()) {
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+ message.getAbscence());
                child.add("Intervenante:"+message.getInterv_plus_proche());
                childItems.add(child);
                Log.e("Liste_message", "==>CAS 3");

            }else {

                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                childItems.add(child);
                Log.e("Liste_message", "==>CAS 4");

            }

        }
    }

    /**
     * Resets the four parallel lists and appends one entry to each per stored message, in
     * getAllComments order, which is the same order the child builders use. Non-SEND messages are
     * labelled as received from the administrative contact. A SEND recipient containing "/" is
     * labelled administrative; any other recipient is parsed as a client id, which throws
     * NumberFormatException if it is not numeric.
     */
    private void setGroupParents() {
        parentItems = new ArrayList<>();
        idItems = new ArrayList<>();
        idItemsLus = new ArrayList<>();
        idGDItems = new ArrayList<>();
        messageDao = new MessageDao(getApplicationContext());
        messageDao.open();
        clientDao = new ClientDao(getApplicationContext());
        clientDao.open();

        String[] nomC;
        List<Message> contacts = new ArrayList();
        contacts = messageDao.getAllComments();
        nomC = new String[contacts.size()];
        int i = 0;
        for (Message message : contacts) {
            if (!message.getType().equals("SEND")) {
                nomC[i] = "Reçu de : " + "Contact administratif\n le " +
                        message.getDatem();
            } else if (message.getA().contains("/")) {
                nomC[i] = "Envoyé à: " + "Contact administratif " + "\n le " + message.getDatem();
            } else {
                nomC[i] = "Envoyé à: " +
                        clientDao.getE(Integer.parseInt(message.getA())) + "\nle " + message.getDatem();
            }

            parentItems.add(nomC[i]);
            idItems.add(message.getId());
            idItemsLus.add(message.getStatut());
            idGDItems.add(message.getIdGD());
            i++;
        }
    }

    /**
     * Swaps btn_send_note for the progress bar with a short fade; btn_send_note2 is left as it is.
     * Visibility is set both before and after the animation, so the final state holds even if the
     * animation is cut short.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btn_send_note.setVisibility(show ? View.GONE : View.VISIBLE);
        btn_send_note.animate().setDuration(shortAnimTime)
                .alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        btn_send_note.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

        progres.setVisibility(show ? View.VISIBLE : View.GONE);
        progres.animate().setDuration(shortAnimTime)
                .alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        progres.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Runs after onCreate and on every return to this screen. It clears the list state before
     * init_user rebuilds the spinners, the handler and the message lists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        parentItems = new ArrayList<>();
        childItems = new ArrayList<>();
        idItems = new ArrayList<>();
        idItemsLus = new ArrayList<>();
        idGDItems = new ArrayList<>();
        init_user();
    }


    /**
     * Records one history row with a dd/MM/yyyy HH:mm:ss timestamp, fixed method and type labels,
     * and a description that always ends in 1. status is 1 after a successful send and 0 after a
     * failure code.
     */
    public void add_story(int status){

        Calendar cal = Calendar.getInstance();
        String date = "";
        date += convert_date(cal.get(Calendar.DATE)) + "/";
        date += convert_date(cal.get(Calendar.MONTH) + 1) + "/";
        date += cal.get(Calendar.YEAR) + " ";
        date += convert_date(cal.get(Calendar.HOUR_OF_DAY)) + ":";
        date += convert_date(cal.get(Calendar.MINUTE)) + ":";
        date += convert_date(cal.get(Calendar.SECOND));

        // The four nulls are overwritten or complemented by the setters below before the row is
        // stored.
        Historique historique = new Historique(null,null,null, null);

        historique.setDate(date);
        historique.setMethode("SGD-GD");
        historique.setType_operation("Manuel");
        historique.setDescription("Message envoyé : " + 1);
        historique.setStatus(status);

        HistoriqueDao historiqueDao = new HistoriqueDao(getApplicationContext());
        historiqueDao.open();
        historiqueDao.ajoutTelG(historique);

    }
}
