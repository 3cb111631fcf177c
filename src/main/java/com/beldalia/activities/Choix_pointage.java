/*
 * Lets the user choose how clock-in works through a two-entry spinner. The chosen entry rebinds
 * the single button to open either Home_pointage, which has separate arrival and departure
 * buttons, or Home_activity, which has a single clock-in button. At creation, init_donnee also
 * reads employee record 1 and works out whether manual sync is allowed. It compares the time since
 * the last update stamp with the configured interval in hours, and sets status_btn_sync and
 * remain_time_synchro from the result. If there is no employee or no stamp, the configuration
 * screen MyActivity is opened instead.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.R;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Telegestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Choix_pointage extends Activity {
    private Spinner spinner_pointage;
    private Button Btn_pointage;

    private Employe employe;
    private ClientDao clientDao;
    private AgendaDao agendaDao;
    private TextView maj;
    EmployeDao employeDao;
    MessageDao messageDao;
    private TextView mxj;
    TextView version;
    List<Client> clients;
    private List<Telegestion> telegestions;
    private boolean status_btn_sync;
    private boolean type_arrive_depart=true;
    boolean passToNext  = false;
    TelegestionDao telegestionDao = null;
    /**
     * Text for the time left before the next manual sync; it stays at this default when the
     * interval is zero or has passed.
     */
    private String remain_time_synchro="déja synchroniser";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_pointage);

        Btn_pointage     = (Button) findViewById(R.id.btn_pointage_depart);
        ImageButton Btn_retour    = (ImageButton) findViewById(R.id.buttonhome);
        spinner_pointage  = (Spinner) findViewById(R.id.spinner_pointage);
        maj = (TextView) findViewById(R.id.mj);
        version = (TextView) findViewById(R.id.maj);

        // Initialiser des donnees
        init_donnee();


        // The pointage button gets its click listener only through this spinner's selection
        // callback.
        addSpinnerPointage();

        Btn_retour.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Choix_pointage.this, Home_activity.class);
                        startActivity(i);
                    }
                });


    }

    public void addSpinnerPointage() {
        final List<String> list_point = new ArrayList<String>();
        list_point.add("1 bouton Arrivée, 1 bouton Départ");
        list_point.add("1 bouton Pointage");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_point);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_pointage.setAdapter(dataAdapter);

        // Selecting entry 0 leads the listener to bind the button to Home_pointage when the
        // spinner first lays out.
        spinner_pointage.setSelection(0);

        Log.e("Liste_choix_pointage", "==>"+list_point.size());
        if(list_point.size() !=0) {
            spinner_pointage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {

                    Toast.makeText(Choix_pointage.this, "Choix pointage est : " + list_point.get(pos), Toast.LENGTH_SHORT).show();
                    ((TextView) adapter.getChildAt(0)).setTextColor(Color.BLACK);
                    switch (pos) {

                        case 0:
                            try {
                                // Each selection replaces the button's previous listener, so only
                                // the latest choice counts.
                                Btn_pointage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Choix_pointage.this, Home_pointage.class);
                                        startActivity(i);
                                    }
                                });

                                Log.e("choix_pointage", "===>" + list_point.get(0));


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                Btn_pointage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Choix_pointage.this, Home_activity.class);
                                        startActivity(i);
                                    }

                                });

                                Log.e("choix_pointage", "===>" + list_point.get(1));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.e("Message", "No thing to select");
                }
            });
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The return item opens Home_activity; any other item is passed to the default handling.
        if (id == R.id.btn_retour) {
            Intent i = new Intent(this, Home_activity.class);
            startActivity(i);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires employeeDao to be created already and employee record 1 to exist; init_donnee
     * checks both before calling.
     */
    private void setFooter() {



            employeDao.open();
            String version = "";
            try {
                version = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " ("
                        + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ") \n (c) BeldaLia";
            } catch (PackageManager.NameNotFoundException e) {
                // Looking up this app's own package is not expected to fail, so the checked
                // exception is rethrown unchecked.
                throw new RuntimeException(e);
            }
            this.version.setText(version);
            maj.setText("Maj :" + employeDao.getE(1).getMaj());


    }

    private void init_donnee() {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        // A missing employee row or a null update stamp sends the user to configuration instead.
        if (employeDao.liste().getCount() > 0 && employeDao.getE(1).getMaj() != null) {
            setFooter();
            employe = employeDao.getE(1);
            String date_last_maj = employe.getMaj();
            Calendar calendar = Calendar.getInstance();
            long intervalle=employe.getSGD_SYNCHRO_MAN_interval_nb_hr();
            // An interval of zero hours leaves status_btn_sync false and the remaining-time text
            // unchanged.
            if (intervalle == 0 ) {


            } else {


                Date last_maj = string_to_date(date_last_maj);

                if(last_maj!=null) {

                    Log.d("HOME_DATE",last_maj.toString()+" "+calendar.getTime().toString());

                }
                // Sync stays blocked while the interval is still at least as long as the time
                // elapsed. For example, with 2 h (7,200,000 ms) and 1 h elapsed (3,600,000 ms),
                // the button is disabled and the text becomes "01:00:00".
                if(hourTomillis(intervalle)>=calculDifference(last_maj, calendar.getTime())){
                    status_btn_sync = false;
                    remain_time_synchro = millisToTime(hourTomillis(intervalle) - calculDifference(last_maj, calendar.getTime()));

                }else
                    status_btn_sync=true;
            }
        } else {
            startActivity(new Intent(this, MyActivity.class));
        }


    }
    /**
     * Converts hours to milliseconds: 2 becomes 2 × 3,600,000 = 7,200,000.
     */
    private long hourTomillis(long intervalle){
        return  intervalle* 60 * 60 * 1000;
    }
    private Date string_to_date(String date_last_maj){

        Date date = null;
        // Stamps must match this day-first pattern; any other text makes the method return null.
        String format = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            date = sdf.parse(date_last_maj);

        } catch (ParseException e) {
            Log.d("ERROR_PARSE",e.toString());
        }

        return date;
    }

    /**
     * Returns end minus start in milliseconds, which is negative when the end is earlier.
     */
    public  long calculDifference(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : "+ endDate);
        System.out.println("different : " + different);

        return different;
    }

    private String millisToTime(long millis){

        // Splits the value into hours, then leftover minutes and seconds. For example, 5,430,000
        // ms gives 1 h, 90 − 60 = 30 min and 5430 − 5400 = 30 s, shown as "01:30:30".
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }




}
