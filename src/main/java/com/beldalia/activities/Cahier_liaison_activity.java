/*
 * Runs the liaison-notebook screen, where an employee writes notes to a client or to the
 * administrative contact and browses stored messages in an expandable list. A note can be plain,
 * or flagged as an absence with a nearby intervenante. onResume drives setup through init_user,
 * which loads the first stored employee and then builds the result handler, the recipient spinner,
 * the list adapters and the footer. Without a stored employee it opens MyActivity instead. A send
 * checks the subject and body, builds a Message and hands a URL to Sender along with mHandler. The
 * handler then saves the message, writes a history entry and refreshes the list according to the
 * returned state code, while location updates filter the stored intervenantes by distance to fill
 * the intervenante spinner.
 */
package com.beldalia.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements LocationListener itself, so this same instance is registered with the LocationManager
 * in setLocationManager and removed from it in endGPS.
 */
public class Cahier_liaison_activity extends Activity implements LocationListener {
    private Spinner spin_clients;
    private Button btn_send_note;
    private Button btn_send_note2;
    private Button btn_note_cancel;
    private Button btn_note_cancel2;
    private Button new_mess;
    private Button new_absence;
    private ProgressBar progres;
    private ImageButton btn_QR, btn_home, btnConf;
    private MessageExpAdapter adapter;
    private ExpandableListView exp_list_view, exp_list_view1, exp_lv_mess_absence;
    private ArrayList<String> parentItems;
    /**
     * Parallel to parentItems: for group index i they hold the local message id, its statut and
     * its IdGD. setGroupParents refills all four together, so the indices stay aligned.
     */
    private ArrayList<Integer> idItems, idItemsLus, idGDItems;
    /**
     * One entry per group, each an ArrayList<String> of detail lines, built by one of the
     * setChildData variants.
     */
    private ArrayList<Object> childItems;

    private Message message;
    private MessageDao messageDao;
    private ClientDao clientDao;
    private EditText et_note, et_sujet;
    private Handler mHandler;
    private IntervenanteDao intervenanteDao;
    private Employe employe;
    private Intervenante intervenante;


    private LinearLayout layoutDestView, layoutMessView,layoutDestView_t1,layoutDestView_t2;
    private RadioButton choix1,choix3;
    private TextView txtV1, maj,textView_intervenants,alert_employe_vides;

    /**
     * Filled only by setChildData. The expand listener installed by init_adapter2 reads it by
     * group position, so init_adapter must have run before that listener fires.
     */
    List<Message> contacts = new ArrayList<>();

    EmployeDao employeDao = new EmployeDao();

    /**
     * Together with ADMINISTRATIF, marks the synthetic recipient that init_spinner appends.
     * attemp_send and attemp_send2 compare against both to route a note to the employee's admin
     * contact, and setGroupParents uses both for headers.
     */
    private final String CONTACT_NOM = "Contact";
    public static final String ADMINISTRATIF = "administratif";
    TextView version;

    List<Intervenante> intervenantes;

    private RadioGroup radioGroup;
    private RadioButton genderradioButton;

    private Spinner spinner_interv;

    /**
     * Current device position. It is seeded from last-known fixes in setLocationManager, which can
     * be null, and replaced on each accepted update. setDistance_du_intervenante dereferences it.
     */
    public Location locationV;
    protected LocationManager locationManager;
    private static final int ACCESS_FINE_LOCATION_PERMISSION_CODE=101;
    /**
     * Last computed distance in meters. Every setDistance_du_intervenante call overwrites it, and
     * getByPosition then replaces it with its tracked minimum.
     */
    float distance =0;
    /**
     * Set only in onLocationChanged. init_intervenante treats either one being 0 as having no
     * position yet.
     */
    private  double longitude=0,latitude=0;
    /**
     * emp holds the intervenante name that attemp_send last read from spinner_interv.
     */
    String employeArray[], intervenanteArray[],emp = "";


    /**
     * The list fields are created before init_views so they are not null during setup. onResume
     * replaces them again before init_user reloads everything.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentItems = new ArrayList<>();
        idItems = new ArrayList<>();
        idItemsLus = new ArrayList<>();
        idGDItems = new ArrayList<>();
        childItems = new ArrayList<>();

        init_views();

        CrashLogger crashLogWriter = new CrashLogger(getApplicationContext());
        crashLogWriter.setupCrashLogWriter();


        // latitude and longitude are only set by onLocationChanged, so unless an update has
        // already arrived, this call just loads the intervenante list and skips the distance
        // filter.
        init_intervenante();

    }


    /**
     * Binds the views of layout_message and wires the buttons. The permission check near the end
     * may start location updates immediately when the permission is already held.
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
        btn_QR = (ImageButton) findViewById(R.id.btn_retour_qr);
        btn_QR.setVisibility(View.VISIBLE);
        btnConf =(ImageButton)findViewById(R.id.button5);
        btnConf.setOnClickListener(configListener);
        // Either asks for fine location, with the answer arriving in onRequestPermissionsResult,
        // or goes straight to setLocationManager.
        checkPermissionLocationManager(Manifest.permission.ACCESS_FINE_LOCATION,ACCESS_FINE_LOCATION_PERMISSION_CODE);



        layoutDestView_t1 =(LinearLayout)findViewById(R.id.layoutDestView_t1);
        layoutDestView_t2 =(LinearLayout)findViewById(R.id.layoutDestView_t2);
        choix1 = (RadioButton) findViewById(R.id.checkBox);
        choix3 =(RadioButton)findViewById(R.id.checkBox3);
        txtV1 = (TextView) findViewById(R.id.textView_checkbox);
        radioGroup = (RadioGroup)findViewById(R.id.radio);
        textView_intervenants=(TextView)findViewById(R.id.textView_intervenants);
        spinner_interv =(Spinner)findViewById(R.id.spinner_interv);
        alert_employe_vides =(TextView)findViewById(R.id.alert_employe_vides);



        // The first send button sends a plain note through attemp_send2. The returned Message
        // becomes the field message, which mHandler saves once Sender reports back.
        btn_send_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                message =attemp_send2();
                Log.e("MESSAGE SEND1", "==> " + message);
            }
        });

        // The second send button sends an absence note through attemp_send, which reads the radio
        // choice and the intervenante spinner.
        btn_send_note2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                message =attemp_send();
                Log.e("MESSAGE SEND2", "==> " + message);
            }
        });

        // Cancelling only hides the compose panes. The subject and body keep their text until
        // clear() runs after a send result.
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

        // Opens the compose panes in plain-message mode: row t1 is shown, row t2 is hidden and the
        // absence button becomes invisible. That button comes back only when attemp_send2
        // completes a send.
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

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Absence mode shows the two radio choices and row t2 and hides new_mess. attemp_send
        // makes new_mess visible again after a send.
        new_absence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDestView.setVisibility(View.VISIBLE);
                layoutMessView.setVisibility(View.VISIBLE);
                choix1.setVisibility(View.VISIBLE);
                choix3.setVisibility(View.VISIBLE);
                txtV1.setVisibility(View.VISIBLE);
                new_mess.setVisibility(View.INVISIBLE);
                layoutDestView_t1.setVisibility(View.GONE);
                layoutDestView_t2.setVisibility(View.VISIBLE);
                exp_list_view.setVisibility(View.VISIBLE);
                exp_lv_mess_absence.setVisibility(View.GONE);
                exp_list_view1.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Used by btnConf. It opens Choix_pointage on top of this screen without finishing it.
     */
    private View.OnClickListener configListener =new View.OnClickListener()
    {
        public void onClick(View v){
            startActivity(new Intent(getBaseContext(), Choix_pointage.class));
        }};

    /**
     * The btn_retour menu item also opens Choix_pointage. Any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_retour) {
            Intent i = new Intent(this, Choix_pointage.class);

            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Takes the clicked RadioButton as its view; the checked id from radioGroup is only logged.
     * Checking checkBox hides the intervenante spinner, its label and the empty-list alert, while
     * checking checkBox3 shows the spinner and its label.
     */
    public void onRadioButtonClicked(View view){
        boolean checked = ((RadioButton) view).isChecked();
        int selectId = radioGroup.getCheckedRadioButtonId();

        genderradioButton = (RadioButton) findViewById(selectId);
        // mi vérification anle texte raha null na tsia
        String txt_radio = "Null";
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) returns
        // null. For that reason the button text is only read in the else branch.
        if (selectId == -1) {

            Log.e("Text_radio", "==>" + txt_radio);

        } else {
            Log.e("Text_radio", "==>" + genderradioButton.getText());
        }


        if (view.getId() == R.id.checkBox) {
                if (checked) {
                    // absent

                    spinner_interv.setVisibility(View.INVISIBLE);
                    textView_intervenants.setVisibility(View.INVISIBLE);

                    alert_employe_vides.setVisibility(View.INVISIBLE);

                }
        } else if (view.getId() == R.id.checkBox3) {
                if (checked) {
                    // proche intervenant
                    spinner_interv.setVisibility(View.VISIBLE);
                    textView_intervenants.setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Replaces the intervenante spinner's contents with three fixed names and hides the empty-list
     * alert. It does not read any table.
     */
    public void addItemsOnSpinner2() {

        spinner_interv = (Spinner) findViewById(R.id.spinner_interv);


        List<String> list = new ArrayList<>();
        try {
            alert_employe_vides.setVisibility(View.INVISIBLE);
            Log.e("List_employes", "==>" + list);
        } catch (Exception e) {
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
     * Builds a Location from the intervenante's stored coordinates and returns Location.distanceTo
     * from locationV, in meters. The result is also left in the distance field.
     */
    private float setDistance_du_intervenante(Intervenante interv) {

        Location newLocation = new Location("NewLocation");
        newLocation.setLatitude(interv.getLatitude());
        newLocation.setLongitude(interv.getLongitude());
        Log.e("Latitude_intervenante_", "BD==>"+interv.getLatitude());
        Log.e("Longitude_intervenante_", "BD==>"+interv.getLongitude());


        // locationV must be non-null here. A null last-known fix from setLocationManager would
        // make this call throw.
        distance = locationV.distanceTo(newLocation);  //in meters unit
        Log.e("Distance","==>"+distance);


        return distance;

    }



    /**
     * Returns, in list order, the names of intervenantes closer than 9,000,000 m, which is 9,000
     * km. Alongside, tmp starts at the first distance and is lowered only by distances at or above
     * that threshold, then copied to distance. Example: distances 500 and 12,000,000 give the
     * first name only and a distance of 500, since 12,000,000 is not below 500.
     */
    private ArrayList<String> getByPosition(List<Intervenante> intervenants,Location locationV){
        float tmp = 0;
        ArrayList<String> intervis = new ArrayList<>();

        int i = 0;
        for(Intervenante e : intervenants){
            float d = setDistance_du_intervenante(e);
            // The first element seeds tmp whether or not it passes the threshold.
            if(i == 0)
                tmp = d;

            if(d < 9000000f){
                intervis.add(e.getNom());
            }else{
                if(d < tmp)
                    tmp = d;
            }

            i++;
        }
        Log.e("LISTE_INTERV_BY_","POSITION==>"+intervis.size());

        distance = tmp;
        return intervis;
    }



    /**
     * Picks a provider and registers for updates every 2000 ms or every 10 m of movement, seeding
     * locationV with that provider's last known fix.
     */
    public void setLocationManager() {

        // The provider condition below reduces to GPS being disabled. In that case the network
        // provider is used if enabled; otherwise the user is told to turn on GPS or mobile data
        // and the screen closes.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Getting GPS status
         if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){

         if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
             locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
             if (locationManager != null) {
                 locationV = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
             }
         }else {
             Toast.makeText(getApplicationContext(), "Veuillez activer votre GPS ou votre donnée mobile", Toast.LENGTH_LONG).show();
             finish();
         }
        }else{
            // With GPS enabled, GPS updates are always requested. The network provider is added
            // only when GPS has no last known fix, so both providers may then call
            // onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);
            if (locationManager != null) {
                locationV = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (locationV == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
                    if (locationManager != null) {
                        locationV = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }
        }
    }

    /**
     * When the permission is denied, requestPermissions shows the system prompt and the result
     * comes back through onRequestPermissionsResult with this request code. When it is granted,
     * positioning starts at once.
     */
    public void checkPermissionLocationManager(String permission, int requestCode){
        int permissionAccesFine = ContextCompat.checkSelfPermission(this,permission);
        if(permissionAccesFine == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
        }else{
            initPosition();

        }
    }

    public void initPosition(){
        setLocationManager();
    }

    /**
     * Refusing fine location finishes the activity. Other request codes are not handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permission,grantResults);
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_PERMISSION_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initPosition();
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Unregisters this listener and drops the manager reference. Any exception is only printed.
     */
    public void endGPS(){

            try {
                if(locationManager != null){
                    locationManager.removeUpdates(this);
                }

                locationManager = null;
                }

            catch(Exception e)
            {
                e.printStackTrace();
            }
    }

        /**
         * Stops location updates when the activity is destroyed, so the manager no longer calls
         * back into this instance.
         */
        @Override
        public void onDestroy()
        {
            super.onDestroy();
            endGPS();
        }

    /**
     * Each fix replaces locationV only when both coordinates are non-zero. init_intervenante then
     * rebuilds spinner_interv from the new position. Exceptions are caught and printed so they do
     * not leave the callback.
     */
    @Override
    public void onLocationChanged(Location location) {

        try {

            // The fields are written before the zero test, so a fix with one zero coordinate still
            // updates them while locationV keeps the previous fix.
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            if (latitude != 0d && longitude != 0d) {


                locationV = new Location(location);
                locationV.setLongitude(location.getLongitude());
                locationV.setLatitude(location.getLatitude());

                Log.e("Longitude||Latitude", "---------Mahazo Location ve lekaaaa----------->");
                Log.e("E_Longitude_Scan", "==>" + location.getLongitude());
                Log.e("E_Latitude_Scan", "==>" + location.getLatitude());



                init_intervenante();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Opens the intervenante table on every call and keeps the full list in intervenantes, which
     * attemp_send later matches by name. With a known position it rebuilds spinner_interv from
     * getByPosition. When nobody is within range, the spinner keeps its previous adapter.
     */
    private void init_intervenante(){

        intervenanteDao = new IntervenanteDao(getApplicationContext());
        intervenanteDao.open();
        intervenantes = intervenanteDao.getListIntervenante();

        Log.e("List_Intervenantes_","via_BD==>"+intervenanteDao.getListIntervenante());


        if(longitude == 0d || latitude == 0d){

            Log.e("Location_Long_Lat","==>Geolocation_Null");

        }else{

            ArrayList<String> intervenanteByPosition = getByPosition(intervenantes, locationV);
            // intervenanteArray mirrors the filtered names. Only its length decides whether the
            // spinner is rebuilt.
            intervenanteArray = new String[intervenanteByPosition.size()];


            int i= 0;

            for(String interve : intervenanteByPosition){
                intervenanteArray[i] = interve;
                i++;
            }
            Log.e("INTERVENANTE_BY__","position==>"+intervenanteByPosition.size());
            if(intervenanteArray.length!= 0) {

                Log.e("Liste_Array_List_", "_proche==>" + intervenanteArray.length);
                ArrayList<String> interve = new ArrayList<>();

                for (String inter : intervenanteByPosition) {
                    interve.add(inter);
                    Log.e("Intervenant_plus_proche", "==>" + inter);
                    Log.e("Liste_interv_plus_", "_proche==>" + interve.size());
                }

                spinner_interv = (Spinner) findViewById(R.id.spinner_interv);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, interve);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_interv.setAdapter(dataAdapter);
            }else{
                Log.e("Interv_plus_proche==>","Tsy misy");
            }

        }

    }



    /**
     * Builds and sends an absence note. It returns the Message even when validation fails; in that
     * case nothing is sent and the returned object is the freshly constructed one.
     */
    private Message attemp_send() {


        boolean refuse = false;


        Message message = new Message();


        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        intervenanteDao = new IntervenanteDao(getApplicationContext());
        intervenanteDao.open();
        // Reloaded here so the name match below uses the current table contents.
        intervenantes = intervenanteDao.getListIntervenante();




        // Both checks run before refuse is tested, so an empty body and an empty subject each get
        // their own error marker at once.
        if (TextUtils.isEmpty(et_note.getText())) {
            et_note.setError("Veuillez ajouter votre message");
            refuse = true;
        }


        if (TextUtils.isEmpty(et_sujet.getText())) {
            et_sujet.setError("Veuillez ajouter un objet");
            refuse = true;
        }


        if (!refuse) {

            message.setMessage(et_note.getText().toString());
            message.setObjet(et_sujet.getText().toString());
            Calendar c = Calendar.getInstance();

            // The timestamp is day-month-year à hour:minute:second with two-digit fields, e.g. day
            // 5, month index 2, hour 9, minute 7, second 3 gives 05-03-<year> à 09:07:03. Calendar
            // months are zero-based, hence the +1.
            message.setDatem(convert(c.get(Calendar.DAY_OF_MONTH)) + "-" + convert(c.get(Calendar.MONTH)+1) + "-" + convert(c.get(Calendar.YEAR)) + " à " + convert(c.get(Calendar.HOUR_OF_DAY)) + ":" + convert(c.get(Calendar.MINUTE)) + ":" + convert(c.get(Calendar.SECOND)));

            Client dest = (Client) spin_clients.getSelectedItem();

            // The synthetic admin entry routes to employe.getContact_admin(). A real client is
            // addressed by its id turned into a string, which setGroupParents later parses back.
            // employe is the record loaded in init_user.
            if (dest.getNom().equals(CONTACT_NOM) && (dest.getPrenom().equals(ADMINISTRATIF))) {
                message.setA(employe.getContact_admin());
                Log.e("contact_admin", "==>" + employe.getContact_admin());
            } else {
                message.setA(dest.getId() + "");
            }

            //// anle nom d'l'employé
            message.setDe(employe.getIdUsg() + "");

            //// statu anle message
            message.setType("SEND");


            //// anle liste d'l'employé s'il choisi ou non ''absent''
            //// 1- envoyer une note d'absence uniquement
            //// 2- envoyer une note d'absence + l'intervenante choisi(a mettre dans une liste)


            emp = (String) spinner_interv.getSelectedItem();
            Log.e("Absence_selectionné", "==>"+emp );

            // employse holds at most one name and serves only as the non-null test for emp below.
            ArrayList<String> employse = new ArrayList<>();
            if( emp == null){
                Log.e("Valeur_selectionné_ko", "==>" + emp);
            }else {
                Log.e("Valeur_selectionné_ok", "==>" + emp);
                employse.add(emp);
            }
            Log.e("Size_List_absences", "==>" +employse.size() );



            int intSelectButton = radioGroup.getCheckedRadioButtonId();
            // checkBox records absence choice "1" with intervenante "Null". checkBox3 records "2"
            // and resolves the selected name to "nom prenom". With neither checked, both fields
            // keep whatever the Message constructor gave them.
            if (intSelectButton == R.id.checkBox){
                // absent uniquement
                message.setAbscence("1");
                //// ajouter "Null" par defaut ---->Value intervenante
                message.setInterv_plus_proche("Null");
            }else if(intSelectButton == R.id.checkBox3) {
                // absent + intervenant
                message.setAbscence("2");



                if(employse.size() != 0){

                    //// ajout d'l'intervenante
                    try{

                        // Every intervenante whose nom equals the selection is matched, so with
                        // duplicate names the last match's full name is kept. With no match, the
                        // intervenante field is not set here.
                        for(Intervenante intervs : intervenantes){
                            if(emp.equals(intervs.getNom())){
                                message.setInterv_plus_proche(String.valueOf(intervs.getNom()+" "+intervs.getPrenom()));
                                Log.e("Matricule_Intervenante", "==>"+intervs.getMat_intervenant());
                                Log.e("Nom _Intervenante", "==>"+intervs.getNom()+intervs.getPrenom());
                            }
                        }

                    }catch (Exception ex){
                        Log.e("Comparaison_Nom_interv", "Inégale");
                    }


                }else{
                    message.setInterv_plus_proche("Null");
                }


            }



            // Outgoing notes get statut 1. The expand listener from init_adapter2 only reports
            // groups whose statut is 0.
            message.setStatut(1);
            showProgress(true);
            // The URL is the employee's note URL followed by message.toString(). Sender reports
            // its outcome to mHandler, which init_handler creates during onResume.
            new Sender(getApplicationContext(),employe.toUrlNote() + message.toString(),mHandler).execute();
            layoutDestView.setVisibility(View.GONE);
            layoutMessView.setVisibility(View.GONE);
            new_mess.setVisibility(View.VISIBLE);
        }
        return message;
    }



    /**
     * Uses the same validation, timestamp and recipient routing as attemp_send but sends a plain
     * note. Absence and intervenante are both "Null", which the list builders show as subject and
     * body only.
     */
    private Message attemp_send2() {


        boolean refuse = false;


        Message message = new Message();


        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        if (TextUtils.isEmpty(et_note.getText())) {
            et_note.setError("Veuillez ajouter votre message");
            refuse = true;
        }


        if (TextUtils.isEmpty(et_sujet.getText())) {
            et_sujet.setError("Veuillez ajouter un objet");
            refuse = true;
        }


        if (!refuse) {

            message.setMessage(et_note.getText().toString());
            message.setObjet(et_sujet.getText().toString());
            Calendar c = Calendar.getInstance();

            message.setDatem(convert(c.get(Calendar.DAY_OF_MONTH)) + "-" + convert(c.get(Calendar.MONTH)+1) + "-" + convert(c.get(Calendar.YEAR)) + " à " + convert(c.get(Calendar.HOUR_OF_DAY)) + ":" + convert(c.get(Calendar.MINUTE)) + ":" + convert(c.get(Calendar.SECOND)));

            Client dest = (Client) spin_clients.getSelectedItem();

            if (dest.getNom().equals(CONTACT_NOM) && (dest.getPrenom().equals(ADMINISTRATIF))) {
                message.setA(employe.getContact_admin());
                Log.e("contact_admin", "==>" + employe.getContact_admin());
            } else {
                message.setA(dest.getId() + "");
            }

            //// anle nom d'l'employé
            message.setDe(employe.getIdUsg() + "");

            //// statu anle message
            message.setType("SEND");


            //// raha tsy ichecker-na ny case à cocher ou absent
            message.setAbscence("Null");
            message.setInterv_plus_proche("Null");

            message.setStatut(1);
            showProgress(true);
            new Sender(getApplicationContext(),employe.toUrlNote() + message.toString(),mHandler).execute();

            layoutDestView.setVisibility(View.GONE);
            layoutMessView.setVisibility(View.GONE);
            // Restores the absence button that new_mess hid.
            new_absence.setVisibility(View.VISIBLE);
        }
        return message;
    }



    /**
     * Left-pads one-digit values with a zero: 7 gives "07", 12 stays "12", and a year keeps all
     * its digits.
     */
    private String convert(int h) {
        String hs = String.valueOf(h);
        return (hs.length() == 1) ? "0" + hs : hs;
    }

    /**
     * Same padding as convert, used by add_story.
     */
    public String convert_date(int h) {
        String hs = String.valueOf(h);
        return (hs.length() == 1) ? "0" + hs : hs;
    }

    /**
     * Runs on every onResume. With at least one stored employee it uses the record with id 1 and
     * builds the handler, recipient spinner, intervenante list, adapters and footer in that order.
     */
    private void init_user() {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        if (employeDao.liste().getCount() > 0) {
            employe = employeDao.getE(1);
            init_handler();
            init_spinner();
            init_intervenante();
            // Each init_adapter variant replaces the adapter and expand listener on exp_list_view,
            // so after these three calls the list shows setChildData2 rows with init_adapter2's
            // listener. init_adapter must still run first because it fills contacts for that
            // listener.
            init_adapter();
            init_adapter1();
            init_adapter2();
            setFooter();


        } else {
            // Without a stored employee, MyActivity is started and this screen stays below it
            // without loading any data.
            startActivity(new Intent(getBaseContext(), MyActivity.class));
        }
    }



    /**
     * Hides the QR button together with its parent, then fills the footer with the app's version
     * name and code and the update date of employee record 1.
     */
    private void setFooter() {
        btn_QR = (ImageButton) findViewById(R.id.btn_retour_qr);
        btn_QR.setVisibility(View.INVISIBLE);
        ((View) btn_QR.getParent()).setVisibility(View.INVISIBLE);  // with its label
        employeDao.open();
        String version;
        try {
            version = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " (" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")" + " (c) Sample Soft";

        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so this exception is rethrown unchecked instead
            // of being handled.
            throw new RuntimeException(e);
        }

        this.version.setText(version);
        maj.setText("Maj :" + employeDao.getE(1).getMaj());
    }

    /**
     * Handler() binds to the looper of the calling thread; init_user runs from onResume on the
     * main thread, so handleMessage can update views. Sender's msg.obj is expected to be a string
     * state code.
     */
    private void init_handler() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.obj != null) {

                    Object state = msg.obj;
                    // A non-string object maps to an empty string, which falls through to the
                    // default branch and is handled as a success.
                    switch (state instanceof String ? (String) state : "") {
                        // State 15 saves the message and refreshes the list without a toast or a
                        // history entry.
                        case "15":
                            showProgress(false);
                            if (message != null) {

                                messageDao = new MessageDao(getApplicationContext());
                                messageDao.open();
                                messageDao.ajoutMes(message);
                                messageDao.close();
                            }

                            clear();
                            init_adapter();

                            break;

                        // States 14, 13 and 12 are failures: no local copy is saved, a status-0
                        // history entry is written, and the compose fields keep their text so the
                        // user can resend.
                        case "14":
                            add_story(0);
                            showProgress(false);

                            Toast.makeText(getApplicationContext(), "Le message n'a pas été envoyé, Veuillez vérifier votre connexion", Toast.LENGTH_SHORT).show();


                            break;

                        case "13":
                            showProgress(false);
                            add_story(0);
                            Toast.makeText(getApplicationContext(), "Le message n'a pas été envoyé, Veuillez vérifier le champ machine de votre configuration", Toast.LENGTH_SHORT).show();

                            break;

                        case "12":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "Le service est inaccessible pour le moment,veuillez reéssayer plus tard", Toast.LENGTH_SHORT).show();
                            add_story(0);

                            break;

                        // "10" and any other state are handled as a successful send
                        case "10":
                        // On success, the sent note is saved locally, a status-1 history entry is
                        // written and the compose fields are cleared. init_adapter then redraws
                        // the list with setChildData rows.
                        default:
                            showProgress(false);
                            if (message != null) {
                                messageDao = new MessageDao(getApplicationContext());
                                messageDao.open();
                                messageDao.ajoutMes(message);
                                messageDao.close();

                                add_story(1);
                                Toast.makeText(getApplicationContext(), "Message Envoyé avec succès", Toast.LENGTH_SHORT).show();

                            }

                            clear();
                            init_adapter();
                            break;

                    }
                } else {
                    // A null object is treated as a connection failure, without a history entry.
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), "Le message n'a pas été envoyé, Veuillez vérifier votre connexion", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void clear() {
        et_note.setText("");
        et_sujet.setText("");
    }

    /**
     * The recipient list holds every stored client plus a synthetic last entry named
     * CONTACT_NOM/ADMINISTRATIF. ArrayAdapter displays each item's toString.
     */
    private void init_spinner() {
        clientDao = new ClientDao(getApplicationContext());
        clientDao.open();
         List<Client> clients = clientDao.getAllComments();
        Client c = new Client();
        c.setNom(CONTACT_NOM);
        c.setPrenom(ADMINISTRATIF);
        clients.add(c);
        ArrayAdapter<Client> adapter = new ArrayAdapter<Client>(this, android.R.layout.simple_spinner_item, clients);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spin_clients.setAdapter(adapter);
        clientDao.close();

    }

    /**
     * Fills spinner_interv with every stored employee plus a synthetic entry whose login is
     * "Intervenante".
     */
    private void init_spinner2() {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        List<Employe> empls = employeDao.getAllComments();
        Employe e = new Employe();
        e.setLogin("Intervenante");
        empls.add(e);
        ArrayAdapter<Employe> adapter = new ArrayAdapter<Employe>(this, android.R.layout.simple_spinner_item, empls);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner_interv.setAdapter(adapter);
        employeDao.close();

    }


    /**
     * Rebuilds the group and child lists from the message table and attaches a new adapter.
     * Expanding a group collapses the one expanded before it, so at most one stays open, and
     * passes the expanded group's local id to messageDao.update.
     */
    private void init_adapter() {
        setGroupParents();
        setChildData();
        adapter = new MessageExpAdapter(parentItems, childItems, idItems, idItemsLus, idGDItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        exp_list_view.setAdapter(adapter);

        exp_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {


                if (groupPosition != previousItem)
                    exp_list_view.collapseGroup(previousItem);
                previousItem = groupPosition;

                // messageDao here is the instance last created by setChildData, because
                // setGroupParents and then setChildData each replace the field.
                messageDao.update(idItems.get(groupPosition));
                Log.d("843 => ", "DONE");
                Log.e("ID ITEM ", "==> " + idItems);
                Log.e("POSITION", "==> " + idItems.get(groupPosition));

            }
        });
    }


    /**
     * Same wiring as init_adapter, but the rows come from setChildData1.
     */
    private void init_adapter1() {

        setGroupParents();
        setChildData1();
        adapter = new MessageExpAdapter(parentItems, childItems, idItems, idItemsLus, idGDItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        exp_list_view.setAdapter(adapter);

        exp_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {


                if (groupPosition != previousItem)
                    exp_list_view.collapseGroup(previousItem);
                previousItem = groupPosition;

                messageDao.update(idItems.get(groupPosition));
                Log.d("866 => ", "DONE");
                Log.e("ID ITEM ", "==> " + idItems);
                Log.e("POSITION", "==> " + idItems.get(groupPosition));


            }
        });
    }

    /**
     * Same wiring again, with setChildData2 rows. Its listener acts only on messages whose statut
     * is 0: it updates them locally and reports their IdGD to the server.
     */
    private void init_adapter2() {

        setGroupParents();
        setChildData2();
        adapter = new MessageExpAdapter(parentItems, childItems, idItems, idItemsLus, idGDItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        exp_list_view.setAdapter(adapter);

        exp_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {


                if (groupPosition != previousItem)
                    exp_list_view.collapseGroup(previousItem);
                previousItem = groupPosition;

                // contacts is indexed by group position like idItems. Both are built from
                // messageDao.getAllComments.
                if (contacts.get(groupPosition).getStatut() == 0) {
                    messageDao.update(idItems.get(groupPosition));
                    post_data(contacts.get(groupPosition).getIdGD());
                    Log.d("889 => ", contacts.get(groupPosition).toJson().toString());
                }


            }
        });
    }


    public void post_data(int message_id) {
        Employe employe = new EmployeDao(getApplicationContext()).getE(1);
        // Make a post request to the API to update the data
        String url = "http://" + employe.getMachine() + employe.toUrlNote() +
                "&id_gd=" + message_id;

        RequestBody requestBody = new FormBody.Builder()
                .add("key", "value")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Closing the response releases its connection back to OkHttp.
                response.close();
            }
        });

    }


    /**
     * Builds one child list per stored message in the same order as setGroupParents and keeps that
     * message list in the contacts field. Plain notes show subject and body; absence notes add the
     * choice, and those with a named intervenante add it too.
     */
    private void setChildData() {

        childItems = new ArrayList<>();

        messageDao = new MessageDao(getApplicationContext());

        messageDao.open();


        //// opener base intervenante
        intervenanteDao = new IntervenanteDao(getApplicationContext());
        intervenanteDao.open();
        intervenantes = intervenanteDao.getListIntervenante();



        contacts = messageDao.getAllComments();
        String nomC[] = new String[contacts.size()];



        for (Message message : contacts) {
            ArrayList<String> child = new ArrayList<>();

            if(message.getAbscence().equals("Null") && message.getInterv_plus_proche().equals("Null")) {
                child.add("Objet:" + message.getObjet());
                child.add("Message: " + message.getMessage());
            }else if((message.getAbscence().equals("1") || message.getAbscence().equals("2")) && message.getInterv_plus_proche().equals("Null")){

                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+message.getAbscence());



            }else if((message.getAbscence().equals("1") || message.getAbscence().equals("2")) && !message.getInterv_plus_proche().isEmpty()){
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+message.getAbscence());
                child.add("Intervenante:" +message.getInterv_plus_proche());


            }


            // A message that fits none of the tests still gets an empty child list here, keeping
            // child indices aligned with the groups.
            childItems.add(child);
        }
    }


    /**
     * Builds subject-and-body rows, but only for the messages that pass the test below.
     */
    private void setChildData1() {

        childItems = new ArrayList<>();

        messageDao = new MessageDao(getApplicationContext());

        messageDao.open();


        List<Message> messageList =  new ArrayList<>();
        List<Message> contacts = messageDao.getAllComments();
        String nomC[] = new String[contacts.size()];

        for (Message message : contacts) {
            ArrayList<String> child = new ArrayList<>();

            // Because && binds tighter than ||, a message is included when subject, body and an
            // absence of "Null" all hold, or when its intervenante is "Null" on its own. Messages
            // that fail get no child entry, so childItems can end up shorter than parentItems.
            if(( !message.getMessage().isEmpty()) && (!message.getObjet().isEmpty())
                    && message.getAbscence().equals("Null") || message.getInterv_plus_proche().equals("Null")){
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                childItems.add(child);
            }

        }
    }


    /**
     * Like setChildData, but every message gets a child list: one of the three known shapes, or a
     * fallback of subject and body for anything else, such as an empty subject or an absence code
     * other than 1 or 2.
     */
    private void setChildData2() {

        childItems = new ArrayList<>();

        messageDao = new MessageDao(getApplicationContext());

        messageDao.open();

        List<Message> messageList =  new ArrayList<>();
        List<Message> contacts = messageDao.getAllComments();
        String nomC[] = new String[contacts.size()];

        for (Message message : contacts) {
            ArrayList<String> child = new ArrayList<>();

            if((!message.getMessage().isEmpty()) && (!message.getObjet().isEmpty()) && (message.getAbscence().equals("Null") && message.getInterv_plus_proche().equals("Null"))){
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());

                Log.e("Liste_message","==>CAS 1");

            }else if(( !message.getMessage().isEmpty()) && (!message.getObjet().isEmpty())
                    && ((message.getAbscence().equals("1") || message.getAbscence().equals("2")) && message.getInterv_plus_proche().equals("Null"))){

                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+message.getAbscence());
                Log.e("Liste_message","==>CAS 2");

            }else if(( !message.getMessage().isEmpty()) && (!message.getObjet().isEmpty()) && ((message.getAbscence().equals("1") || message.getAbscence().equals("2")) && !message.getInterv_plus_proche().isEmpty())){
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                child.add("Absence(choix): "+message.getAbscence());
                child.add("Intervenante:" +message.getInterv_plus_proche());
                Log.e("Liste_message","==>CAS 3");

            }else{
                // Fallback row for messages matching none of the shapes above.
                child.add("Objet: " + message.getObjet());
                child.add("Message: " + message.getMessage());
                Log.e("Liste_message","==>CAS 4");
            }


            childItems.add(child);


        }


    }



    /**
     * Rebuilds the four parallel group lists, one entry per stored message, each with a header
     * naming sender or recipient and the timestamp.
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

        List<Message> messageList =  new ArrayList<>();
        List<Message> contacts = messageDao.getAllComments();
        String nomC[] = new String[contacts.size()];
        int i = 0;
        for (Message message : contacts) {



            // Any type other than SEND is shown as received from the administrative contact.
            if (!message.getType().equals("SEND")) {
                nomC[i] = "Reçu de : " + CONTACT_NOM + " " + ADMINISTRATIF + "\n le " + message.getDatem();
            } else {
                // A recipient containing "/" is labelled as the administrative contact. Any other
                // value must parse as an integer client id, otherwise Integer.parseInt throws
                // NumberFormatException.
                if (message.getA().contains("/")) {
                    nomC[i] = "Envoyé à: " + CONTACT_NOM + " " + ADMINISTRATIF + " \n le " + message.getDatem();
                } else {
                    nomC[i] = "Envoyé à: " + clientDao.getE(Integer.parseInt(message.getA())) + "\n" + "le " + message.getDatem();
                }
            }

            parentItems.add(nomC[i]);
            idItems.add(message.getId());
            idItemsLus.add(message.getStatut());
            idGDItems.add(message.getIdGD());
            i++;
        }

    }


    /**
     * Fades the first send button out and the progress bar in, or the reverse. Visibility is set
     * both before the animation and in onAnimationEnd, so the end state holds once the fade stops.
     * Only btn_send_note is toggled.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btn_send_note.setVisibility(show ? View.GONE : View.VISIBLE);
        btn_send_note.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btn_send_note.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        progres.setVisibility(show ? View.VISIBLE : View.GONE);
        progres.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progres.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Fresh empty lists are set before init_user, so without an employee no old rows remain in
     * memory. With an employee, everything is reloaded from the database each time the screen
     * returns.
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
     * Records a manual send attempt in the history table, dated dd/MM/yyyy HH:mm:ss. The handler
     * passes 1 on success and 0 on failure.
     */
    public void add_story(int status) {

        Calendar cal = Calendar.getInstance();
        // The Calendar field constants are static, read here through the instance. The year is not
        // padded.
        String date = convert_date(cal.get(cal.DAY_OF_MONTH)) + "/" + convert_date(cal.get(cal.MONTH) + 1) + "/" + cal.get(cal.YEAR) + " " + convert_date(cal.get(cal.HOUR_OF_DAY)) + ":" + convert_date(cal.get(cal.MINUTE)) + ":" + convert_date(cal.get(cal.SECOND));
        Historique historique = new Historique(null, null, null, null);

        historique.setDate(date);

        historique.setMethode("SGD-GD");
        historique.setType_operation("Manuel");
        historique.setDescription("Message envoyé : 1");

        historique.setStatus(status);


        HistoriqueDao historiqueDao = new HistoriqueDao(getApplicationContext());
        historiqueDao.open();

        // The record is inserted through ajoutTelG with the status given by the caller.
        historiqueDao.ajoutTelG(historique);
    }
}
