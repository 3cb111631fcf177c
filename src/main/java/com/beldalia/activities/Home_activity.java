/*
 * Runs the home screen: taps open the arrival and departure pointage, message, agenda, contact and
 * MyActivity screens, pending pointage rows are sent, and a per-day history of sync events is
 * listed. send_sync collects unsent Telegestion rows and listToUrl encodes them. Sender gets that
 * URL with mHandler for manual sends or mHandler1 for automatic ones, and the string codes those
 * handlers receive mark rows SENT, write history rows and start a Consommeur fetch. init_donnee
 * fills the shared employe, employeDao and sync lock, so it must run before any send. An hourly
 * Timer and the static home reference start sends without a tap.
 */
package com.beldalia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.R;
import com.beldalia.adapters.HistoriqueExpAdapter;
import com.beldalia.adapters.HistoriqueExpAdapterAutos;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.Historique2Dao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Telegestion;
import com.beldalia.network.Consommeur;
import com.beldalia.network.NetworkChangeReceiver;
import com.beldalia.network.Sender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Home_activity extends Activity{
    private Context context;
    /**
     * Set by init_donnee from the stored employee with id 1. toUrlSendPointage starts every send
     * URL, and toString plus CHECKOUT is what each Consommeur receives, so no send can run before
     * init_donnee.
     */
    private Employe employe;
    private TelegestionDao tel;
    private HistoriqueDao historiqueDao;
    private Historique2Dao historique2Dao;
    /**
     * status_btn_sync is true when a manual sync may run. init_donnee sets it false while the
     * employee's interval since the last update has not yet elapsed.
     */
    private boolean status_btn_sync, isRunning = false;
    private Timer timer;
    /**
     * Either empty or "&checkout=all". send_sync sets it, and both handlers append it to the
     * employee string for each Consommeur they start.
     */
    private String CHECKOUT = "";
    /**
     * mHandler receives the result codes of manual sends and mHandler1 those of automatic ones.
     * Both are built in onCreate on the main thread, so their cases update views directly.
     */
    private Handler mHandler,mHandler1;
    private View mProgressView, mProgressViewAutos, mLoginFormView, historique_auto, historique, home_menus;
    DatePickerDialog datePickerDialog;
    Button dateButton;
    EmployeDao employeDao;
    MessageDao messageDao;
    private Consommeur consommeur;

    private HistoriqueExpAdapter adapter;
    private HistoriqueExpAdapterAutos adapterAutos;
    private ExpandableListView expandableListView,expandableListView1;
    // GLOBAL
    List<Historique> historiques = new ArrayList<>();
    /**
     * Filled by setGroupParents from the second history store, then merged into historiques before
     * sorting.
     */
    List<Historique> historiques_auto = new ArrayList<>();
    private AlertDialog _alertDialog;

    /**
     * Kept parallel to parentItems and statusItems: entry i of each list describes the same
     * history row. setGroupParents and setChildData replace the lists, and init_adapter hands them
     * to a new adapter.
     */
    private ArrayList<Object> childItems = new ArrayList<>();

    private BroadcastReceiver mNetworkReceiver;
    private Switch aSwitch;
    /**
     * These views are static so the static dialogs and testme code can reach them without an
     * instance. They point at the views of whichever home screen last ran init_views.
     */
    static ImageView online,offline;
    static TextView tv_check_connection;
    static LinearLayout message_connection;
    static Button close_message;
    /**
     * The number of arrival and departure entries put into the last URL by listToUrl. Both "10"
     * handler cases quote it in their history text.
     */
    private int sync_count;
    /**
     * The unsent rows fetched by the last send_sync. The "10" cases mark each of them SENT, so
     * this must still hold the list that was actually sent.
     */
    private List<Telegestion> telegestions;

    private static final int READ_PHONE_STATE_PERMISSION_CODE = 100;
    ImageButton btnAgenda = null, btnCli = null, btnCahier = null, btn_QR_retour = null, btnCont = null, btnSync = null;
    private ImageButton btnConf, btnHome, btnhistory, btn_tg_dep;
    private Button bt_affiche_histo,bt_affiche_histoMan;
    private TextView mxj,maj;
    TextView version,txt_affiche_autos,bt_affiche_histo_m;
    /**
     * The tail of the lock toast. It reads "synchronisées" until init_donnee stores a remaining
     * time in hh:mm:ss form here.
     */
    private String app_ver,remain_time_synchro = "synchronisées";
    static MenuItem name;
    private ArrayList<String> parentItems = new ArrayList<>();
    private ArrayList<Integer> statusItems = new ArrayList<>();
   
    private RelativeLayout bf;
    TextView badge_notification_4;

    private AlertDialog alertDialog;
    Button exit_btn;
    private AlertDialog.Builder alertDialogBuilder;

    static TextView txtlogged;
    /** The home screen last created, which the connectivity receivers' syncs run on. */
    public static Home_activity home;
    ImageButton telG=null;

    /**
     * The public (View) signature is the form an android:onClick attribute calls. This one opens
     * the Choix_pointage screen.
     */
    public void buttonClickFunction( View v ) {
        Intent intent = new Intent(getApplicationContext(), Choix_pointage.class);
        startActivity(intent);
    }
    public void buttonClickFunction1( View v ) {
        Log.e("fired => ","11");
        Intent intent = new Intent(getApplicationContext(), MyActivity.class);
        startActivity(intent);
    }
    /**
     * Shows a plain info dialog. Its OK listener is empty, so the click only does the platform's
     * default dismissal.
     */
    private void showAlert( String str_mes){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("info")
                .setMessage(str_mes);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Opens the agenda only when at least one employee is stored; with none, MyActivity opens
     * instead. The DAO is opened and closed within the click.
     */
    private View.OnClickListener agendaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();
            if (employeDao.liste().getCount()> 0) {
                Intent intent = new Intent(getBaseContext(), Agenda_activity.class);
                startActivity(intent);
            }else{
                Log.e("fired => ","9");
                startActivity(new Intent(getBaseContext(), MyActivity.class));
            }

            employeDao.close();
        }
    };

    /**
     * Help lines shown by show_info. Index i also picks the icon in show_info's switch, so the
     * order here must match the icons there.
     */
    private String[] aide = {
            "Pointage arrivé : Effectuer un pointage arrivé",
            "Pointage départ : Effectuer un pointag départ",
            "Synchronisation : Mettre à jour les données",
            "Planning : Consulter la liste des agendas",
            "Message : Consulter les notes envoyés et reçus",
            "Contact : Consulter la liste des contacts"
    };

    private View.OnClickListener cliListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), Message_activity.class);
                startActivity(intent);
        }
    };

    private View.OnClickListener cahierListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getBaseContext(), Cahier_liaison_activity.class);
            startActivity(intent);

        }
    };

    private String[] commandArray = {"NFC", "GPS"};

    private View.OnClickListener configListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getBaseContext(), Choix_pointage.class);
            startActivity(intent);
        }
    };

    /**
     * Same employee check as agendaListener, leading to the contact list when an employee exists.
     */
    private View.OnClickListener contactListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();
            if (employeDao.liste().getCount()> 0) {
                startActivity(new Intent(getBaseContext(), Contact_activity.class));
            }else{
                Log.e("fired => ","10");
                startActivity(new Intent(getBaseContext(), MyActivity.class));
            }

            employeDao.close();
        }
    };

    /**
     * Opens MyActivity without any check. onCreate also fires this listener when the intent
     * carries TRIGGER_CONF.
     */
    private View.OnClickListener qrRetourListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("fired => ","4");
            Intent i = new Intent(Home_activity.this, MyActivity.class);
            startActivity(i);
        }
    };

    /**
     * Syncs_list_autos only checks the lock and the stored employee here; it sends nothing. The
     * manual history panel is hidden, the automatic one is shown, and the link back to the manual
     * list becomes visible.
     */
    public View.OnClickListener histo_auto =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("166 => ","histo_auto");
            Syncs_list_autos(getApplicationContext());
            showHistorique(false);
            showHistoriqueAutos(true);
            bt_affiche_histo_m.setVisibility(TextView.VISIBLE);

        }
    };

    /**
     * Runs a manual sync with the progress view (is_from_point false, is_manual true), so its
     * result codes land on mHandler. It then swaps back from the automatic panel to the manual
     * history panel.
     */
    public View.OnClickListener histo_man =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("178 => ","histo_auto");
            SyncListMannuel(getApplicationContext(),false,true);
            txt_affiche_autos.setVisibility(TextView.VISIBLE);
            bt_affiche_histo_m.setVisibility(TextView.GONE);
            showHistoriqueAutos(false);
            showHistorique(true);

        }
    };

    /**
     * Reloads today's history in a fixed order: setGroupParents, then setChildData, then
     * init_adapter. The children are built from the list the parents step has just sorted, and the
     * adapter reads both lists. The button shows the label form of the date, while the queries use
     * dd/MM/yyyy.
     */
    private View.OnClickListener history_CL =new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dateButton.setText(getTodayDate(false));
            setGroupParents(getTodayDate(true));
            setChildData(getTodayDate(true));
            init_adapter();
            Log.d("EXP","D");
            showHistorique(true);
        }
    };

    /**
     * Performs the same reload as history_CL, then hides both history panels so the menu grid
     * shows again.
     */
    private View.OnClickListener home_CL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dateButton.setText(getTodayDate(false));
            setGroupParents(getTodayDate(true));
            setChildData(getTodayDate(true));
            init_adapter();
            Log.d("EXP","C");
            showHistorique(false);
            showHistoriqueAutos(false);
        }
    };

    /**
     * MANNUAL
     */
    public View.OnClickListener syncListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // init_donnee runs first so the lock and employeDao reflect the stored employee at
            // click time. onCreate forces status_btn_sync to true after its own load, so this
            // recheck is what applies the interval to a tap. Any exception is only printed.
            try {
                init_donnee();
                Log.d("xSYNC0",""+status_btn_sync);
                if (status_btn_sync) {
                    showProgress(true);
                    if (employeDao.liste().getCount() > 0) {
                        // send_sync(true) routes the result codes to mHandler, which hides the
                        // progress view again on every path except codes 10 and 13 to 15, which
                        // start a further fetch.
                        send_sync(true);
                    }else{
                        Log.e("fired => ","12");
                        startActivity(new Intent(getBaseContext(), MyActivity.class));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "les données ont déjà été " + remain_time_synchro, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    };

    private View.OnClickListener telG_Arrive_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(getApplicationContext(), "En cours de pointage arrivée...", Toast.LENGTH_LONG).show();
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();


            if (employeDao.liste().getCount() > 0) {

                Log.e("lista", "nahazo ve" + employeDao.liste());

                // The method comes from the employee with id 1: "1" opens GPS, "2" opens NFC, "3"
                // lets the user choose, and any other value reopens this screen. A null value
                // makes the String switch throw NullPointerException, which the catch turns into
                // opening MyActivity.
                String type_tg = employeDao.getE(1).getIdTG();
                try {
                    switch (type_tg) {
                        case "1":
                            Intent intentGps = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target already in
                            // the task by clearing the activities above it. The "btn" extra tells
                            // that screen this is an arrival.
                            intentGps.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentGps.putExtra("btn", "ARRIVE");
                            startActivity(intentGps);
                            break;
                        case "2":
                            Intent intentNfc = new Intent(getApplicationContext(), Pointage_NFC_activity.class);
                            intentNfc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentNfc.putExtra("btn", "ARRIVE");
                            startActivity(intentNfc);
                            break;
                        case "3":
                            showDialog("ARRIVE");
                            break;
                        default:
                            startActivity(new Intent(getBaseContext(), Home_activity.class));
                            break;
                    }
                }catch (NullPointerException e){
                    Log.e("fired => ","1");
                    startActivity(new Intent(getApplicationContext(), MyActivity.class));
                }

            } else if (employeDao.liste().getCount() == 0) {
                showAlert("Aucun employé trouvé");
            }
            employeDao.close();

        }
    };



    /**
     * Mirrors the arrival listener with "DEPART" as the btn extra. Here, exceptions other than
     * NullPointerException inside the switch are also caught and dropped.
     */
    private View.OnClickListener telG_dep_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(getApplicationContext(), "En cours de pointage départ...", Toast.LENGTH_LONG).show();
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();

            if (employeDao.liste().getCount() > 0) {
                Log.e("Lista", "nahazo ve" + employeDao.liste());
                String type_tg = employeDao.getE(1).getIdTG();
                try{
                    switch (type_tg) {
                        case "1":
                            Intent intentGps = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                            intentGps.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentGps.putExtra("btn", "DEPART");
                            startActivity(intentGps);
                            break;
                        case "2":
                            Intent intentNfc = new Intent(getApplicationContext(), Pointage_NFC_activity.class);
                            intentNfc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentNfc.putExtra("btn", "DEPART");
                            startActivity(intentNfc);
                            break;
                        case "3":
                            showDialog("DEPART");
                            break;
                        default:
                            startActivity(new Intent(getBaseContext(), Home_activity.class));
                            break;
                    }

                }catch (NullPointerException e){
                    Log.e("fired => ","2");
                    startActivity(new Intent(getApplicationContext(), MyActivity.class));
                }catch (Exception ep){

                }

            } else if (employeDao.liste().getCount() == 0) {
                showAlert("Aucun employé trouvé");
            }
            employeDao.close();

        }
    };

    /**
     * Schema upgrades run before any view work: missing note, id_web and client observation and
     * info_medicale columns are added on first launch. Everything in this method sits under one catch, so a failure in any step skips the
     * rest silently.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Each history and pointage store is opened and checked before the layout is set, so
            // init_views and the history load below already see the added columns.
            historiqueDao = new HistoriqueDao(this);
            historiqueDao.open();
            if (!historiqueDao.ifNoteExist()) {
                historiqueDao.addColumnNote();
            }
            historique2Dao = new Historique2Dao(this);
            historique2Dao.open();
            if (!historique2Dao.ifNoteExist()) {
                historique2Dao.addColumnNote();
            }
            tel = new TelegestionDao(this);
            tel.open();
            AgendaDao agendaDao = new AgendaDao(this);
            if(!agendaDao.ifIdWebExist()){
                agendaDao.addColumnIdWeb();
            }
            if (!tel.ifNoteExist()) {
                tel.addColumnNote();
            }
            ClientDao clientDao = new ClientDao(this);
            if (!clientDao.ifColumExist(ClientDao.COLUMN_OBSERVATION)) {
                clientDao.add_column_observation();
            }
            if (!clientDao.ifColumExist(ClientDao.COLUMN_INFO_MEDICAL)) {
                clientDao.add_column_info_medicale();
            }
            // init_views must come first: it finds every view the later steps use and runs
            // init_donnee, which sets employe and employeDao.
            init_views();
            init_dialog();
            // Both handlers are created here, before the auto-sync timer or a TRIGGER_SYNC extra
            // can post results to them.
            init_handler();
            init_handlerAutos();
            init_date_picker();
            // This overrides the lock that init_donnee computed inside init_views. The sync paths
            // call init_donnee again before sending, which restores the interval check.
            status_btn_sync = true;
            try {
                // Builds the text "versionName (versionCode)", which show_info puts in its version
                // row.
                app_ver = getPackageManager().getPackageInfo(getPackageName(),0).versionName+" ("+String.valueOf(getPackageManager().getPackageInfo(getPackageName(),0).versionCode)+")";
                EmployeDao e = new EmployeDao(getBaseContext());
                e.open();
                List<Employe> employeList = e.getAllComments();
                if (employeList.size() > 0) {
                    TextView txtlogged = (TextView) findViewById(R.id.txtLogged);
                    txtlogged.setText(employeList.get(0).getLogin().toLowerCase());
                    // Only the first stored employee's flag counts. A value of 1 starts the hourly
                    // timer, and the timer's first run happens immediately.
                    if (employeList.get(0).getSGD_SYNCHRO_AUTO() == 1) {
                        // AUTOMATIC SYNCRO
                        do_auto_sync(getApplicationContext());
                    }
                }
                // Help dialog (info)
                ImageButton img_info = (ImageButton) findViewById(R.id.btn_info);
                img_info.setOnClickListener(v -> {
                    show_info();
                });
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // Check TRIGGER_HIST intent
            if(getIntent() != null && getIntent().getBooleanExtra("TRIGGER_HIST", false)) {
                // Calling the listener directly runs the same reload and panel switch as a tap.
                // The extra is then removed from the activity's intent, so a later read of that
                // intent in this instance no longer sees it.
                history_CL.onClick(btnhistory);
                getIntent().removeExtra("TRIGGER_HIST");
            }
            // Check TRIGGER_SYNC intent
            if(getIntent() != null && getIntent().getBooleanExtra("TRIGGER_SYNC", false)) {
                // TRIGGER_SYNC takes the same path as the sync button, including its lock check
                // and progress view.
                syncListner.onClick(btnSync);
                getIntent().removeExtra("TRIGGER_SYNC");
            }
            // Check TRIGGER_CONF intent
            if(getIntent() != null && getIntent().getBooleanExtra("TRIGGER_CONF", false)) {
               qrRetourListener.onClick(btn_QR_retour);
                getIntent().removeExtra("TRIGGER_CONF");
            }
        }catch  (Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The screen width in physical pixels decides below whether the name4 item is shown; under
        // 900 px it is hidden.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main_3, menu);
        // Kept in the static name field. Its title is set to the app label and the login on two
        // lines, and the whole title is lower-cased with Locale.ROOT.
        name = menu.findItem(R.id.name);

        EmployeDao e = new EmployeDao(getBaseContext());
        e.open();
        List<Employe> employeList = e.getAllComments();
        if (employeList.size()>0){
            String name = "Sherpa-Mobile\n"+"login:"+employeList.get(0).getLogin().toLowerCase();
            Home_activity.name.setTitle(name.toLowerCase(Locale.ROOT));
        }else{
            // With no employee MyActivity opens, but the menu is still inflated and returned as
            // shown.
            Log.e("fired => ","3");
            Intent intent = new Intent(this, MyActivity.class);
            startActivity(intent);
        }

        if (screenWidth < 900)  {
            MenuItem m4 = menu.findItem(R.id.name4);
            m4.setVisible(false);
        }
        return true;
    }
    /**
     * Builds the help dialog in code: a header row, a version row using app_ver, then one row per
     * aide line. Each row is a horizontal LinearLayout with weight sum 2, holding a fixed-size
     * icon at weight 0 and text at weight 2 that takes the rest. It always returns true, so
     * onOptionsItemSelected reports the item as handled.
     */
    public boolean show_info(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.help);

        LinearLayout ligne = new LinearLayout(getApplicationContext());
        ligne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ligne.setBackgroundResource(R.drawable.bg);
        ligne.setPadding(15, 15, 15, 5);
        ligne.setOrientation(LinearLayout.VERTICAL);
        ligne.setWeightSum(8);
        ImageView imgAide = new ImageButton(getApplicationContext());
        TextView textView = new TextView(getApplicationContext());
        LinearLayout contenuAide = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        contenuAide.setLayoutParams(lp);
        contenuAide.setWeightSum(2);
        contenuAide.setOrientation(LinearLayout.HORIZONTAL);
        textView.setText("Aide");
        textView.setTextSize(15);
        imgAide.setLayoutParams(new LinearLayout.LayoutParams(50, 50, 0));
        contenuAide.setBackgroundResource(R.drawable.header_background);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        imgAide.setBackgroundResource(R.drawable.info_icon1);

        ImageView imgversion = new ImageButton(getApplicationContext());
        TextView textViewversion = new TextView(getApplicationContext());
        LinearLayout contenuversion = new LinearLayout(getApplicationContext());
        contenuversion.setLayoutParams(lp);
        contenuversion.setWeightSum(2);
        contenuversion.setOrientation(LinearLayout.HORIZONTAL);

        textViewversion.setText("Sherpa-Mobile Version " + app_ver);
        textViewversion.setTextColor(Color.BLACK);
        imgversion.setLayoutParams(new LinearLayout.LayoutParams(50, 50, 0));
        textViewversion.setTextSize(15);
        contenuversion.setBackgroundResource(R.color.white);
        imgversion.setBackgroundResource(R.drawable.logomypegase);
        textViewversion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        contenuAide.addView(imgAide);
        contenuAide.addView(textView);
        contenuversion.addView(imgversion);
        contenuversion.addView(textViewversion);
        ligne.addView(contenuAide);
        ligne.addView(contenuversion);

        for (int i = 0; i < aide.length; i++) {
            LinearLayout contenu = new LinearLayout(getApplicationContext());
            ImageView img = new ImageButton(getApplicationContext());
            textView = new TextView(getApplicationContext());
            contenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            contenu.setWeightSum(2);
            contenu.setOrientation(LinearLayout.HORIZONTAL);

            // The switch has cases 0 to 5 only. An aide line beyond the sixth gets a row whose
            // icon has no background.
            switch (i) {
                case 0:
                    img.setBackgroundResource(R.drawable.pointage_arrivee);
                    break;

                case 1:
                    img.setBackgroundResource(R.drawable.pointage_depart25);
                    break;

                case 2:
                    //sync
                    img.setBackgroundResource(R.drawable.synchronisation);
                    break;
                case 3:
                    //agenda
                    img.setBackgroundResource(R.drawable.planning);
                    break;

                case 4:
                    img.setBackgroundResource(R.drawable.message_25px);
                    break;

                case 5:
                    img.setBackgroundResource(R.drawable.contact);
                    break;
            }
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(Color.WHITE);
            Log.d("AIDE", i + "");
            textView.setText(aide[i]);
            contenu.setBackgroundResource(R.color.white_transparent);
            textView.setTextSize(12);
            img.setLayoutParams(new LinearLayout.LayoutParams(35, 35, 0));
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            contenu.addView(img);
            contenu.addView(textView);
            ligne.addView(contenu);
        }

        builder.setView(ligne);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // _alertDialog is assigned from builder.show() below, before any button can be
                // clicked, so it is set when this runs.
                _alertDialog.dismiss();
            }
        });


        _alertDialog = builder.show();
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only btn_help is handled here; every other item falls through to the platform default.
        final int id = item.getItemId();

        if (id == R.id.btn_help) {
            return show_info();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * HANDLER
     */
    private void init_handler() {

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so every case may touch views. msg.obj is read as a String code.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.obj != null) {
                    switch ((String) msg.obj) {
                        // Codes 2 to 7 and 12 are failures. Each hides the progress view and shows
                        // a toast; code 6's toast says the office refused the identifiers.
                        case "2":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;
                        case "3":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "IMPOSSIBLE D'ACCEDER AU SERVICE POUR LE MOMENT", Toast.LENGTH_SHORT).show();
                            break;
                        case "4":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "AUCUN ACCES AU SERVEUR", Toast.LENGTH_SHORT).show();
                            break;
                        case "5":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;
                        case "7":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "HOTE INDISPONIBLE VEUILLEZ VERIFIER VOTRE CONNEXION ", Toast.LENGTH_SHORT).show();
                            break;
                        case "6":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "IDENTIFIANTS REFUSES PAR LE BUREAU, VEUILLEZ VERIFIER VOTRE CONFIGURATION", Toast.LENGTH_SHORT).show();
                            break;
                        // Code 10: every row in telegestions is marked SENT, both history stores
                        // record telegestions.size() items at this time stamp, and a Consommeur
                        // fetch starts. Passing this, the handler itself, makes that fetch report
                        // back into this same switch.
                        case "10": {
                            Calendar cal = Calendar.getInstance();
                            // Builds a dd/MM/yyyy HH:mm:ss stamp from convert-padded fields.
                            // Calendar months start at 0, hence the +1: day 3, month index 0, at
                            // 9:05:07 gives 03/01/, then the year, then 09:05:07.
                            String date = convert(cal.get(Calendar.DAY_OF_MONTH)) + "/" + convert(cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + " " + convert(cal.get(Calendar.HOUR_OF_DAY)) + ":" + convert(cal.get(Calendar.MINUTE)) + ":" + convert(cal.get(Calendar.SECOND));
                            Historique historique = new Historique(null, null, null, null);
                            historique.setDate(date);
                            historique.setMethode("SGD-GD");
                            historique.setType_operation("Manuel");
                            historique.setDescription(sync_count + " pointages envoyés ");
                            historique.setStatus(1);
                            HistoriqueDao historiqueDao1 = new HistoriqueDao(getApplicationContext());
                            historiqueDao1.open();
                            TelegestionDao tel = new TelegestionDao(getApplicationContext());
                            tel.open();
                            for (Telegestion telegestion : telegestions) {
                                update_sync("SENT", telegestion, tel);
                            }
                            historique2Dao.add_all_unsynced_data_to_story(telegestions.size(), date);
                            historiqueDao1.add_all_unsynced_data_to_story(telegestions.size(), date);
                            tel.close();
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        }
                        case "12":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;
                        // Codes 13 to 15 start the fetch without marking any row as sent.
                        case "13":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        case "14":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        case "15":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        // Any other string is stored as the description of a "GD-SGD" manual
                        // history row. The footer and list are refreshed and sync is locked, then
                        // init_donnee recomputes status_btn_sync from the stored last update and
                        // interval.
                        default:
                            showProgress(false);
                            Calendar now = Calendar.getInstance();
                            String date1 = convert(now.get(Calendar.DAY_OF_MONTH)) + "/" + convert(now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR) + " " + convert(now.get(Calendar.HOUR_OF_DAY)) + ":" + convert(now.get(Calendar.MINUTE)) + ":" + convert(now.get(Calendar.SECOND));
                            Historique historique1 = new Historique(null, null, null, null);
                            historique1.setDate(date1);
                            historique1.setMethode("GD-SGD");
                            historique1.setType_operation("Manuel");
                            historique1.setDescription((String) msg.obj);
                            historique1.setStatus(1);
                            HistoriqueDao historiqueDao1 = new HistoriqueDao(getApplicationContext());
                            historiqueDao1.open();
                            historiqueDao1.ajoutTelG(historique1);
                            setFooter();
                            status_btn_sync = false;
                            init_adapter();
                            Log.d("EXP","B");
                            init_donnee();
                            break;
                    }
                } else {
                    // A null obj gets the connection-error toast and the progress view is hidden.
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), "Une erreur est survenue, Veuillez vérifier votre connexion", Toast.LENGTH_SHORT).show();
                }
            }
        };

    }
    private void init_handlerAutos() {

        // Uses the same code table as mHandler, for sends made with is_manual false. The
        // differences: progress is shown in mProgressViewAutos, code 6 shows no toast, rows are
        // tagged "Auto", the default case writes through Historique2Dao.ajoutTelGAuto, and the
        // list is not rebuilt afterwards.
        mHandler1 = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    Log.d("907 => ",String.valueOf(msg.obj).hashCode()+"");
                    switch ((String) msg.obj) {
                        case "2":
                            showProgressAuts(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;
                        case "3":
                            showProgressAuts(false);
                            Toast.makeText(getApplicationContext(), "IMPOSSIBLE D'ACCEDER AU SERVICE POUR LE MOMENT", Toast.LENGTH_SHORT).show();
                            break;
                        case "4":
                            showProgressAuts(false);
                            Toast.makeText(getApplicationContext(), "AUCUN ACCES AU SERVEUR", Toast.LENGTH_SHORT).show();
                            break;
                        case "5":
                            showProgressAuts(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;
                        case "7":
                            showProgressAuts(false);
                            Toast.makeText(getApplicationContext(), "HOTE INDISPONIBLE VEUILLEZ VERIFIER VOTRE CONNEXION ", Toast.LENGTH_SHORT).show();
                            break;
                        case "6":
                            showProgressAuts(false);
                            break;
                        case "10": {
                            Calendar cal = Calendar.getInstance();
                            String date = convert(cal.get(Calendar.DAY_OF_MONTH)) + "/" + convert(cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + " " + convert(cal.get(Calendar.HOUR_OF_DAY)) + ":" + convert(cal.get(Calendar.MINUTE)) + ":" + convert(cal.get(Calendar.SECOND));
                            Historique historique = new Historique(null, null, null, null);
                            historique.setDate(date);
                            historique.setMethode("SGD-GD");
                            historique.setType_operation("Auto");
                            historique.setDescription(sync_count + " pointages envoyés ");
                            historique.setStatus(1);
                            Historique2Dao historiqueDao1 = new Historique2Dao(getApplicationContext());
                            historiqueDao1.open();
                            TelegestionDao tel = new TelegestionDao(getApplicationContext());
                            tel.open();
                            for (Telegestion telegestion : telegestions) {
                                Log.d("TLG1 ",telegestion.toString());
                                update_sync("SENT", telegestion, tel);
                            }
                            // Both history stores get the summary, as in the manual handler.
                            // historiqueDao here is the field last opened by onCreate or
                            // setChildData.
                            historiqueDao1.add_all_unsynced_data_to_story(telegestions.size(), date);
                            historiqueDao.add_all_unsynced_data_to_story(telegestions.size(), date);
                            tel.close();
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        }
                        case "12":
                            showProgressAuts(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;
                        case "13":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        case "14":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        case "15":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this,true);
                            consommeur.execute();
                            break;
                        default:
                            showProgressAuts(false);
                            Calendar now = Calendar.getInstance();
                            String date1 = convert(now.get(Calendar.DAY_OF_MONTH)) + "/" + convert(now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR) + " " + convert(now.get(Calendar.HOUR_OF_DAY)) + ":" + convert(now.get(Calendar.MINUTE)) + ":" + convert(now.get(Calendar.SECOND));
                            Historique historique1 = new Historique(null, null, null, null);
                            historique1.setDate(date1);
                            historique1.setMethode("GD-SGD");
                            historique1.setType_operation("Auto");
                            historique1.setDescription((String) msg.obj);
                            historique1.setStatus(1);
                            Historique2Dao historiqueDao1 = new Historique2Dao(getApplicationContext());
                            historiqueDao1.open();
                            historiqueDao1.ajoutTelGAuto(historique1);
                            setFooter();
                            status_btn_sync = false;
                            init_donneeAutos();
                            break;
                    }
                } else {
                    showProgressAuts(false);
                    Toast.makeText(getApplicationContext(), "Une erreur est survenue, Veuillez vérifier votre connexion", Toast.LENGTH_SHORT).show();
                }
            }
        };

    }
    /**
     * INIT VIEWS
     */
    private void init_views() {

        // setContentView comes first because every findViewById below depends on it.
        setContentView(R.layout.home_layout);
        telG = (ImageButton) findViewById(R.id.button1);
        aSwitch=(Switch)findViewById(R.id.log_switch);
        btn_tg_dep=(ImageButton)findViewById(R.id.btn_depart);
        btnAgenda = (ImageButton) findViewById(R.id.button2);
        btnCli = (ImageButton) findViewById(R.id.btn_mess);
        btnCahier = (ImageButton) findViewById(R.id.btn_cahier);
        btnCont = (ImageButton) findViewById(R.id.button4);
        btnConf = (ImageButton) findViewById(R.id.button5);
        btnSync = (ImageButton) findViewById(R.id.btn_sync);
        btnHome = (ImageButton) findViewById(R.id.buttonhome);
        btnhistory=(ImageButton)findViewById(R.id.btn_historique);
        btnhistory.setVisibility(TextView.VISIBLE);
        home_menus=findViewById(R.id.home_menus);
        historique=findViewById(R.id.historique);
        historique_auto=findViewById(R.id.historique_auto);

        txt_affiche_autos = (TextView)findViewById(R.id.txt_affiche_autos);
        bt_affiche_histo_m=(TextView)findViewById(R.id.bt_affiche_histo_m);
        maj = (TextView) findViewById(R.id.mj);
        version = (TextView) findViewById(R.id.maj);
        // badge_notification_4, mj and maj must be found before init_donnee below. It sets the
        // badge and, through setFooter, both footer texts.
        badge_notification_4 =  findViewById(R.id.badge_notification_4);
        bf= (RelativeLayout) findViewById(R.id.footer);
        // init_donnee may open MyActivity and finish this activity when no employee is stored; the
        // wiring below still runs in that case.
        init_donnee();
        init_donneeAutos();
        btnConf.setOnClickListener(configListener);

        //manuel
        btn_QR_retour = (ImageButton) findViewById(R.id.btn_retour_qr);
        bt_affiche_histo =(Button)findViewById(R.id.bt_affiche_histo);
        bt_affiche_histoMan=(Button)findViewById(R.id.bt_affiche_histoMan);
        Button button = findViewById(R.id.bt_affiche_histo);

        btnAgenda.setOnClickListener(agendaListener);
        btnCli.setOnClickListener(cliListener);
        btnCahier.setOnClickListener(cahierListener);
        btnCont.setOnClickListener(contactListener);

        telG.setOnClickListener(telG_Arrive_Listener);
        btnSync.setOnClickListener(syncListner);

        //automat
        bt_affiche_histo.setOnClickListener(histo_auto);
        bt_affiche_histoMan.setOnClickListener(histo_man);

        btn_tg_dep.setOnClickListener(telG_dep_Listener);
        btnhistory.setOnClickListener(history_CL);
        btnHome.setOnClickListener(home_CL);
        mProgressView = findViewById(R.id.sync_progress);
        mProgressViewAutos=findViewById(R.id.sync_progress1);
        mLoginFormView = findViewById(R.id.home_menus);
        tv_check_connection=(TextView)findViewById(R.id.tv_check_connection1);

        // The receiver stays registered until onDestroy unregisters it.
        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();
        //init connection message view
        message_connection = (LinearLayout)findViewById(R.id.message_connection);
        close_message=(Button)findViewById(R.id.close_message);
        txtlogged=(TextView)findViewById(R.id.txtLogged);
        //get connection log
        online=(ImageView)findViewById(R.id.ic_online);
        offline=(ImageView)findViewById(R.id.ic_offline);
        // Publishes this instance for the static Send_Data. A home screen created later replaces
        // it.
        home = this;

        close_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                message_connection.setVisibility(View.INVISIBLE);

            }
        });

        btn_QR_retour.setOnClickListener(qrRetourListener);
    }

    /**
     * Switches the connection indicator: true shows the online icon and hides the offline one,
     * false does the reverse. Being static, it uses the views of the last home screen that ran
     * init_views.
     */
    public static void dialogs(boolean value) {

        try {
            if(value) {
                Handler handler = new Handler();
                Runnable delayrunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                online.setVisibility(View.VISIBLE);
                offline.setVisibility(View.GONE);
                handler.postDelayed(delayrunnable, 7000);
            }else {
                online.setVisibility(View.GONE);
                offline.setVisibility(View.VISIBLE);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, schedules Send_Data after 990000000 ms on a Handler of the calling thread; with
     * false it only logs. new Handler() needs a thread that has a Looper, such as the main thread.
     */
    public static void SyncNetData(boolean value) {

        try {
            if(value) {
                Handler handler = new Handler();
                Runnable delayrun = new Runnable() {
                    @Override
                    public void run() {
                        Send_Data();
                    }
                };
                handler.postDelayed(delayrun, 990000000);
            }else {
                Log.e("Data not synchronise", "==>Vide");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers mNetworkReceiver for CONNECTIVITY_ACTION at runtime on API 23 and above. Below
     * that level this method registers nothing.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, as
     * happens below API 23. That case is only printed.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
        // Cancelling the timer stops the hourly auto-sync tasks; without it they would keep
        // calling into this destroyed screen.
        if (timer != null) timer.cancel();
    }

    /**
     * @see : INIT DONNEE
     */
    private void init_donnee() {
        // Replaces employeDao and messageDao with newly opened instances and keeps them in the
        // fields. syncListner, init_msg and setFooter later use these instances.
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        messageDao =new MessageDao(getApplicationContext());
        messageDao.open();
        if(messageDao.getCountMessageNonLu()!=0){
            badge_notification_4.setVisibility(TextView.VISIBLE);
            badge_notification_4.setText(""+messageDao.getCountMessageNonLu());
        }else {
            if (null!=badge_notification_4) {
                badge_notification_4.setVisibility(TextView.INVISIBLE);
            }
        }

        if (employeDao.liste().getCount()>0&&!employeDao.getE(1).getMaj().equals(null)){

            initExpendableV();
            setFooter();
            employe = employeDao.getE(1);
            String date_last_maj = employe.getMaj();
            Calendar calendar = Calendar.getInstance();
            // Lock rule: with an interval of N hours (N > 0) and a parsable last update, sync
            // stays locked while N hours in milliseconds is at least the elapsed time. With N = 2
            // and an update 30 minutes ago, 7,200,000 >= 1,800,000, so sync is locked and the
            // remaining time is millisToTime(5,400,000) = "01:30:00". An interval of 0 or less
            // never locks.
            long intervalle = employe.getSGD_SYNCHRO_MAN_interval_nb_hr();
            if(intervalle > 0) {
                // A date that does not parse returns null: with no known last update, sync is not
                // locked.
                Date date = string_to_date(date_last_maj);
                if(date != null)
                Log.d("HOME_DATE",date.toString()+" "+calendar.getTime().toString());
                if (date != null && hourTomillis(intervalle) >= calculDifference(date, calendar.getTime())) {
                    status_btn_sync = false;
                    remain_time_synchro = millisToTime(hourTomillis(intervalle) - calculDifference(date, calendar.getTime()));
                }else{
                    status_btn_sync = true;
                }
            }else {
                status_btn_sync = true;
            }
        }else {

            // With no employee, MyActivity opens and finish() ends this activity.
            Log.e("fired => ","5");
            startActivity(new Intent(this, MyActivity.class));
            finish();
        }

    }
    /**
     * A lighter form of init_donnee: it refreshes employeDao, messageDao, the unread badge and the
     * footer. It leaves status_btn_sync, employe and the history list untouched and never
     * redirects.
     */
    private void init_donneeAutos() {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        messageDao =new MessageDao(getApplicationContext());
        messageDao.open();
        if(messageDao.getCountMessageNonLu()!=0){
            badge_notification_4.setVisibility(TextView.VISIBLE);
            badge_notification_4.setText(""+messageDao.getCountMessageNonLu());
        }else {
            if (null!=badge_notification_4){
              badge_notification_4.setVisibility(TextView.INVISIBLE);
            }
        }
        if (employeDao.liste().getCount()>0&&!employeDao.getE(1).getMaj().equals(null)){
            setFooter();
        }

    }

    /**
     * The send path shared by the manual history link and the hourly timer. It reloads through
     * init_donnee, so the interval lock holds, and when locked it only toasts the remaining time.
     * is_from_point true skips the progress view, and is_manual picks mHandler or mHandler1.
     */
    public void SyncListMannuel(Context context, boolean is_from_point, boolean is_manual) {
        try {
            init_donnee();
            Log.d("xSYNC2",""+status_btn_sync);
            if(status_btn_sync) {
                if(!is_from_point)
                showProgress(true);
                if (employeDao.liste().getCount() > 0) {
                    send_sync(is_manual);
                }

            }else{
                Toast.makeText(getApplicationContext(),"les données ont déjà été "+ remain_time_synchro,Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
         e.printStackTrace();
        }

    }

    /**
     * Sends nothing. When unlocked it only checks that an employee exists and opens MyActivity if
     * none does; when locked it toasts the remaining time. The lock is whatever the last
     * init_donnee or handler left, since init_donneeAutos does not recompute it.
     */
    public void Syncs_list_autos(Context context) {
        try {
            init_donneeAutos();

            if(status_btn_sync) {
                if (employeDao.liste().getCount() <= 0) {
                    Log.e("fired => ","8");
                    startActivity(new Intent(getBaseContext(), MyActivity.class));
                }
            }else{
                Toast.makeText(getApplicationContext(),"Chaque une (01) heure les données ont été " +remain_time_synchro,Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends through mHandler1 without reading status_btn_sync, so the interval lock does not apply
     * here. employe must already be set by an earlier init_donnee.
     */
    public void Syncs_list_autos2(Context context) {
        try {
            init_donneeAutos();
            Log.d("xSYNC1",""+status_btn_sync);
                if (employeDao.liste().getCount() > 0) {
                send_sync(false);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Runs the auto list sync on the home screen last created.
     */
    public static void Send_Data(){
        // home is set by init_views. Before any home screen has been created it is null, and this
        // call fails.
        Home_activity h = home;
        h.Syncs_list_autos2(h.getApplicationContext());
    }

    public void SyncsDataAutos(Context context) {
        try {
            employeDao = new EmployeDao();
            employeDao.open();
            init_donneeAutos();

            if (employeDao.liste().getCount() > 0) {
                send_sync(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Formats a duration as hh:mm:ss by taking whole hours from the minutes and whole minutes from
     * the seconds. For 5,430,000 ms: 1 hour, 90 - 60 = 30 minutes and 5430 - 5400 = 30 seconds,
     * giving "01:30:30". %02d pads but does not truncate, so hours above 99 print more digits.
     */
    private String millisToTime(long millis){
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * @see : Initial expendable list setup
     */
    private void initExpendableV() {
        // Binds the history list view and attaches an adapter built from the current item lists.
        // init_donnee calls it, so the list view is set before init_date_picker fills it.
        expandableListView = (ExpandableListView) findViewById(R.id.exp_histo);
        expandableListView.setDividerHeight(2);
        expandableListView.setGroupIndicator(null);
        expandableListView.setClickable(true);

        init_adapter();
        Log.d("EXP","A");
        }
    private void init_adapter() {

        // A new adapter is built on every call because setGroupParents and setChildData replace
        // the list objects instead of filling the old ones. An adapter kept from before would
        // still point at the old lists.
        adapter = new HistoriqueExpAdapter(parentItems, childItems, statusItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), this);

        expandableListView.setAdapter(adapter);

        // Keeps at most one group open: expanding a group collapses the one expanded before it.
        // previousItem starts at -1, meaning no group yet.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem)

                    expandableListView.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });
    }

    /**
     * Must run after setGroupParents, which fills historiques. The sort repeats the one done
     * there, newest first by comparing date strings as text, so child i and status i line up with
     * parent i. Each child is one line, "methode type_operation / status", where status 1 shows as
     * Envoyé and any other value as Non envoyé.
     */
    private void setChildData(String date) {
        historiqueDao = new HistoriqueDao(getApplicationContext());
        historique2Dao = new Historique2Dao(getApplicationContext());
        historiqueDao.open();
        historique2Dao.open();
        ArrayList<String> step;
        childItems = new ArrayList<>();
        statusItems = new ArrayList<>();

        Collections.sort(historiques, new Comparator<Historique>() {
            @Override
            public int compare(Historique o1, Historique o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
        String[] nomC = new String[historiques.size()];
        int i = 0;
        for (Historique historique : historiques) {
            step = new ArrayList<>();
            String status ="";
            if (historique.getStatus() == 1){
                status = "Envoyé";
            }else {
                status ="Non envoyé";
            }
            step.add(historique.getMethode()+" "+historique.getType_operation()+" / "+status);
            childItems.add(step);
            statusItems.add(historique.getStatus());
            i++;
        }
    }
    /**
     * Builds the day's group labels, "date - description", from both history stores. Rows from
     * getAllCommentsByDate pass through change_history_for_screen, which may split one row into
     * several or drop it. Rows from getOtherCommentsByDate are rewritten one for one.
     */
    private void setGroupParents(String date) {
        parentItems = new ArrayList<>();
        historiqueDao = new HistoriqueDao(getApplicationContext());
        historiqueDao.open();
        historiques = historiqueDao.getAllCommentsByDate(date);
        ArrayList<Historique> historiqueArrayList_For_Screen = new ArrayList<>();
        for (int i = 0;i<historiques.size();i++){
            historiqueArrayList_For_Screen.addAll(change_history_for_screen(historiques.get(i)));
        }
        // historiques now refers to the same list object as historiqueArrayList_For_Screen, so the
        // other rows added below end up in historiques too. The auto lists below share objects in
        // the same way.
        historiques = historiqueArrayList_For_Screen;

            List<Historique> historiquesO = historiqueDao.getOtherCommentsByDate(date);
            for (int i = 0; i < historiquesO.size(); i++) {
                historiqueArrayList_For_Screen.add(change_other_history_for_screen(historiquesO.get(i)));
            }

        historique2Dao = new Historique2Dao(getApplicationContext());
        historique2Dao.open();
        historiques_auto = historique2Dao.getAllCommentsByDate(date);
        ArrayList<Historique> historiqueArrayList_For_Screen_auto = new ArrayList<>();
        for (int i = 0;i<historiques_auto.size();i++){
            Log.d("AUTO_1 => ",historiques_auto.get(i).toString());
            historiqueArrayList_For_Screen_auto.addAll(change_history_for_screen(historiques_auto.get(i)));
        }
        historiques_auto = historiqueArrayList_For_Screen_auto;

            List<Historique> historiquesO_auto = historique2Dao.getOtherCommentsByDate(date);
            for (int i = 0; i < historiquesO_auto.size(); i++) {
                Log.d("AUTO_2 => ",historiquesO_auto.get(i).toString());
                historiqueArrayList_For_Screen_auto.add(change_other_history_for_screen(historiquesO_auto.get(i)));
            }

        // Merging before sorting interleaves manual and automatic entries by their date strings,
        // with the highest text first.
        historiques.addAll(historiques_auto);
        Collections.sort(historiques, new Comparator<Historique>() {
            @Override
            public int compare(Historique o1, Historique o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
        String[] nomC = new String[historiques.size()];
        int i = 0;
        for (Historique historique : historiques) {
            nomC[i] = historique.getDate() + " - " + historique.getDescription();
            parentItems.add(nomC[i]);
            i++;
        }
        
        historiqueDao.close();
        historique2Dao.close();
    }

    private void setGroupParents1() {

        historique2Dao = new Historique2Dao(getApplicationContext());
        historique2Dao.open();
        parentItems = new ArrayList<>();
        List<Historique> historiques = historique2Dao.getAllComments();
        String[] nomC = new String[historiques.size()];
        int i = 0;
        for (Historique historique : historiques) {
            nomC[i] = historique.getDate() + " - " + historique.getType_operation()+" - "+historique.getMethode();
            parentItems.add(nomC[i]);
            i++;
        }
        historiqueDao.close();
    }

    /**
     * Converts hours to milliseconds: 2 gives 2 × 3,600,000 = 7,200,000. The arithmetic is done in
     * long, so large intervals do not overflow an int.
     */
    private long hourTomillis(long intervalle) {
        return intervalle * 60 * 60 * 1000;
    }

    /**
     * Parses the stored last-update text with the pattern dd-MM-yyyy HH:mm:ss, using the default
     * locale and time zone. Text that does not fit throws ParseException, which is logged, and
     * null is returned.
     */
    private Date string_to_date(String date_last_maj) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(date_last_maj);
        } catch (ParseException ex) {
            Log.d("ERROR_PARSE", ex.toString());
        }
        return null;
    }

    /**
     * Returns the milliseconds from startDate to endDate, which is negative when startDate is
     * later. init_donnee's >= test counts a negative value as still inside the interval.
     */
    public long calculDifference(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        return different;
    }

    /**
     * @see : Affiche la version dans le pied de page
     */
    private void setFooter() {
        employeDao.open();
        String version ="";
        try {
            version= "V"+ this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName+" "+String.valueOf("("+this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionCode)+") \n (c) Acme Soft";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        this.version.setText(version);

        maj.setText("");


    }
    /**
     * @see : INIT DIALOG
     */
    private void init_dialog() {
        // Prepares a non-cancelable builder on the application context. Its OK button dismisses
        // alertDialog when one is set. The builder is rebuilt in onCreate and again in every
        // onResume.
        this.alertDialogBuilder = new AlertDialog.Builder(getApplicationContext());
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialogBuilder.setCancelable(false);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();

        init_dialog();
        // init_msg reads messageDao, which init_donnee opened during onCreate, so each resume
        // relies on that order.
        init_msg();
    }

    public void init_msg() {

        // Shows the badge with the unread count when that count is not zero and hides it
        // otherwise. INVISIBLE keeps the badge's space in the layout.
        if (messageDao.getCountMessageNonLu()!=0){
            badge_notification_4.setVisibility(TextView.VISIBLE);
            badge_notification_4.setText(""+messageDao.getCountMessageNonLu());
        }else {
            if (null!=badge_notification_4){

            badge_notification_4.setVisibility(TextView.INVISIBLE);
            }
        }
    }

    public void onPause(Bundle savedInstanceState) {
        super.onPause();


    }

    /**
     * @param
     * @return
     * @see : Liste pour envoi au sherpa
     */
    private String listToUrl(List<Telegestion> telegestions) {
        String url = "", hr = "", date = "", type = "", usg = "",nfc_gps = "",appellant="",appele="",intervention="",note="",mode_transport = "", environ_dist_duration = "",nb_km="";
        // Reset here and raised once per pending arrival or departure, so after the loop it equals
        // the number of entries in each list.
        sync_count = 0;
        for (int i = 0; i < telegestions.size(); i++) {
            Log.e("LIST URL", "==> " + telegestions.get(i).toString());
        }
        AgendaDao agendaDao = new AgendaDao(getApplicationContext());
        agendaDao.open();
        for (Telegestion telegestion : telegestions) {
            Log.e("TG", telegestion.toString());

            // An ERROR sync state marks a side that is not yet sent. The arrival is appended
            // before the departure, so a row with both adds type 1 and then type 2, both carrying
            // the row's date.
            if (telegestion.getArrive_sync() != null && telegestion.getArrive_sync().equals("ERROR")) {

                hr = (hr.isEmpty()) ? telegestion.getHeureArrive() : hr + '*' + telegestion.getHeureArrive();
                type = (type.isEmpty()) ? "1" : type + "*1"; // 1: ARRIVE; 2: DEPART
                date = (date.isEmpty()) ? telegestion.getDate() : date + '*' + telegestion.getDate();
                if (usg.isEmpty()) {
                    // An empty accumulator takes the value with no leading '*', so a single entry
                    // carries no separator. The lists whose values may be empty test sync_count
                    // instead, so an empty first value still counts as an entry.
                    usg = ""+agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                    Log.d("USG", usg);
                } else {
                    usg = usg+'*'+agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                }
                if (nfc_gps.isEmpty()) {
                    nfc_gps = ""+telegestion.getArrive_met();
                    Log.d("nfc_gps", nfc_gps);
                } else {
                    nfc_gps = nfc_gps+'*'+telegestion.getArrive_met();
                }
                if (appele.isEmpty()) {
                    appele = ""+telegestion.getAppele();
                    Log.d("appele", appele);
                } else {
                    appele = appele+'*'+telegestion.getAppele();
                }
                if (appellant.isEmpty()) {
                    appellant = ""+telegestion.getAppellant();
                    Log.d("appellant", appellant);
                } else {
                    appellant = appellant+'*'+telegestion.getAppellant();
                }
                intervention = (sync_count == 0) ? telegestion.getIntervention() : intervention+'*'+telegestion.getIntervention();
                note = (sync_count == 0) ? telegestion.getNote() : note+'*'+telegestion.getNote();
                mode_transport = (sync_count == 0) ? ""+telegestion.getMode_transport() : mode_transport+'*'+telegestion.getMode_transport();
                environ_dist_duration = (sync_count == 0) ? ""+telegestion.getEnviron_dist_duration() : environ_dist_duration+'*'+telegestion.getEnviron_dist_duration();
                nb_km = (sync_count == 0) ? ""+telegestion.getNb_km() : nb_km+'*'+telegestion.getNb_km();
                sync_count++;

            }
            // The departure branch repeats the arrival one with the departure time, the departure
            // method and type 2. The row's appele, appellant, intervention, note and trip fields
            // are appended again for this second entry.
            if (telegestion.getDepart_sync() != null && telegestion.getDepart_sync().equals("ERROR")) {
                hr = (hr.isEmpty()) ? telegestion.getHeureDepart() : hr + '*' + telegestion.getHeureDepart();
                type = (type.isEmpty()) ? "2" : type + "*2";
                date = (date.isEmpty()) ? telegestion.getDate() : date + '*' + telegestion.getDate();
                if (usg.isEmpty()) {
                    usg = ""+agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                    Log.d("USG", usg);
                } else {
                    usg = usg+'*'+agendaDao.getE(telegestion.getId_agenda()).getId_Usg();
                }
                if (nfc_gps.isEmpty()) {
                    nfc_gps = ""+telegestion.getDepart_met();
                    Log.d("nfc_gps", nfc_gps);
                } else {
                    nfc_gps = nfc_gps+'*'+telegestion.getDepart_met();
                }
                if (appele.isEmpty()) {
                    appele = ""+telegestion.getAppele();
                    Log.d("appele", appele);
                } else {
                    appele = appele+'*'+telegestion.getAppele();
                }
                if (appellant.isEmpty()) {
                    appellant = ""+telegestion.getAppellant();
                    Log.d("appellant", appellant);
                } else {
                    appellant = appellant+'*'+telegestion.getAppellant();
                }
                intervention = (sync_count == 0) ? telegestion.getIntervention() : intervention+'*'+telegestion.getIntervention();
                note = (sync_count == 0) ? telegestion.getNote() : note+'*'+telegestion.getNote();
                if (sync_count == 0) {
                    mode_transport = "" + telegestion.getMode_transport();
                    Log.d("mode_transport", mode_transport);
                } else {
                    mode_transport = mode_transport + '*' + telegestion.getMode_transport();
                }
                if (sync_count == 0) {
                    environ_dist_duration = "" + telegestion.getEnviron_dist_duration();
                    Log.d("environ_dist_duration", environ_dist_duration);
                } else {
                    environ_dist_duration = environ_dist_duration + '*' + telegestion.getEnviron_dist_duration();
                }
                if (sync_count == 0) {
                    nb_km = "" + telegestion.getNb_km();
                    Log.e("nb_km", nb_km);
                } else {
                    nb_km = nb_km + '*' + telegestion.getNb_km();
                }
                sync_count++;

            }
        }
        try {
            // Builds the send URL from parallel '*'-joined lists, one entry per pending arrival or
            // departure. Two rows, the first with only an arrival in ERROR and the second with
            // both, give type=1*1*2 and three entries in every list. Only intervention, note,
            // nb_km, mode_transport and environ_dist_duration are URL-encoded, so hr, date, usg and
            // the phone numbers go out as built.
            url = employe.toUrlSendPointage() +
                    "&hr=" + hr +
                    "&type=" + type +
                    "&date=" + date +
                    "&usg=" + usg+
                    "&nfc_gps=" + nfc_gps+
                    "&no_appelant=" + appellant +
                    "&no_appele=" + appele +
                    "&intervention=" + URLEncoder.encode(intervention, "utf-8")+
                    "&note=" + URLEncoder.encode(note, "utf-8")+

                    "&nb_km=" + URLEncoder.encode(nb_km, "utf-8")+

                    "&mode_transport=" + URLEncoder.encode(mode_transport, "utf-8") +
                    "&environ_dist_duration=" + URLEncoder.encode(environ_dist_duration, "utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        // If UTF-8 is reported unsupported, url stays empty and an empty string is returned.
        return url;
    }

    /**
     * @param show
     * @see : Montre la fenetre progression de chargement automatique
     */
    private void showProgressAuts(final boolean show) {

        // Swaps the sync button for the automatic progress view with a short fade. Visibility is
        // set at once and again when each fade ends, so the end state holds whatever the fade
        // does.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btnSync.setVisibility(show ? View.GONE : View.VISIBLE);
        btnSync.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnSync.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        mProgressViewAutos.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressViewAutos.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressViewAutos.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

    }
    /**
     * @param show
     * @see : Montre la fenetre progression de chargement manuel
     */
    private void showProgress(final boolean show) {


            // Performs the same swap as showProgressAuts but with mProgressView. Both methods
            // toggle btnSync, so either one hiding its progress view brings the button back.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            btnSync.setVisibility(show ? View.GONE : View.VISIBLE);
            btnSync.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    btnSync.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });


    }
    private void showbtn(final boolean show, String from) {
        Log.d("SHOW =>",from.toString()+" "+show);

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btnHome.setVisibility(show ? View.GONE : View.VISIBLE);
        btnHome.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnHome.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        btnhistory.setVisibility(show ? View.VISIBLE : View.GONE);
        btnhistory.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnhistory.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

    }
    private void showHistoriqueAutos(final boolean visible){
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Trades the menu grid for the automatic history panel when true, and back when false,
        // using the same set-now-and-at-fade-end pattern.
        home_menus.setVisibility(visible ? View.GONE : View.VISIBLE);
        home_menus.animate().setDuration(shortAnimTime).alpha(
                visible ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                home_menus.setVisibility(visible ? View.GONE : View.VISIBLE);

            }
        });
        historique_auto.setVisibility(visible ? View.VISIBLE : View.GONE);
        historique_auto.animate().setDuration(shortAnimTime).alpha(
                visible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                historique_auto.setVisibility(visible ? View.VISIBLE : View.GONE);

            }
        });
    }
    private void showHistorique(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Does the same for the manual history panel. Both panel methods drive home_menus, so in a
        // pair of calls the last one decides whether the menu grid shows.
        home_menus.setVisibility(show ? View.GONE : View.VISIBLE);
        home_menus.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                home_menus.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        historique.setVisibility(show ? View.VISIBLE : View.GONE);
        historique.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                historique.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The list indexes follow commandArray: 0 is NFC and 1 is GPS. The btn argument is passed
     * through as the "btn" extra.
     */
    private void showDialog(final String btn) {
        try {
            android.app.Dialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Méthode");
            // The dialog is not cancelable, so back or outside taps do nothing; a list item or the
            // cancel button must close it. Exceptions while building or showing it are dropped.
            builder.setCancelable(false);
            builder.setItems(commandArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent tg = new Intent(getApplicationContext(), Pointage_NFC_activity.class);
                        tg.putExtra("btn", btn);
                        startActivity(tg);
                    } else if (which == 1) {
                        Intent tg = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                        tg.putExtra("btn", btn);
                        startActivity(tg);
                    }

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Left-pads a one-digit number with 0: 7 gives "07", while 12 stays "12".
     */
    private String convert(int h) {
        String hs = String.valueOf(h);
        if (hs.length() == 1) return "0" + hs;
        else return hs;
    }

    /**
     * @param state
     * @param telegestionDao
     * @param telegestion
     * @see : Update synchronisation
     */
    private void update_sync(String state, Telegestion telegestion, TelegestionDao telegestionDao) {

        // Only sides still in ERROR get the new state, so a side already synced keeps its value.
        // With "SENT", a row whose arrival is ERROR and whose departure is already synced changes
        // only arrive_synchro.
        ContentValues newvalues = new ContentValues();
        if (telegestion.getArrive_sync() != null && telegestion.getArrive_sync().equals("ERROR"))
            newvalues.put("arrive_synchro", state);

        if (telegestion.getDepart_sync() != null && telegestion.getDepart_sync().equals("ERROR"))
            newvalues.put("depart__synchro", state);

        telegestionDao.modifierTelG(newvalues, telegestion.getIdTelegestion());

    }

    public void testme(Context context, String login){

        // Sets the login label from outside. txtlogged is static, so the label shown is the one on
        // the last home screen that ran init_views.
        txtlogged.setText(login.toLowerCase());
    }
    public void onSwitchClick(){
        if(aSwitch.isEnabled()){
            Log.d("SWITCH","ON");
        }else{
            Log.d("SWITCH","OFF");
        }
    }
    /**
     * Runs on a Timer thread, first immediately and then every 3600 s. isRunning is never set in
     * this class, so every tick runs. SyncListMannuel(c, true, false) skips the progress view and
     * sends through the auto handler; it touches views, so it runs on the main thread. The timer
     * ends with the activity.
     */
    public void do_auto_sync(final Context c) {
        timer=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                if(!isRunning) {
                        Log.d("AUTO SYNC => ", "BEGINNING");
                        runOnUiThread(() -> SyncListMannuel(c, true, false));
                }
            }
        };
        // Timer.schedule uses fixed-delay timing: each run is timed from when the previous one
        // actually ran, so a late run pushes the following runs later instead of being made up.
        timer.schedule(timerTask,0,3600*1000);
    }
    public void init_date_picker() {
        // Loads today's history at start-up and prepares a date picker that opens on today;
        // open_calendar shows it.
        dateButton = (Button)findViewById(R.id.date_picker);
        dateButton.setText(getTodayDate(false));
        setGroupParents(getTodayDate(true));
        setChildData(getTodayDate(true));
        init_adapter();
        Log.d("EXP","F");
        DatePickerDialog.OnDateSetListener dateSetListener = (view, pickedYear, pickedMonth, pickedDay) -> {
            // DatePicker months are 0-based, so 1 is added before formatting: index 2 becomes
            // month 3, shown as MAR and queried as 03.
            pickedMonth = pickedMonth+1;
            String date = makeDateString(pickedDay, pickedMonth, pickedYear, false);
            dateButton.setText(date);
            setGroupParents(makeDateString(pickedDay, pickedMonth, pickedYear, true));
            setChildData(makeDateString(pickedDay, pickedMonth, pickedYear, true));
            init_adapter();
            Log.d("EXP","E");
        };
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);
    }
    /**
     * for_query true gives the dd/MM/yyyy form the history DAOs are queried with; false gives the
     * label form shown on dateButton.
     */
    private String getTodayDate(Boolean for_query) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get((Calendar.YEAR));
        int month = calendar.get((Calendar.MONTH));
        month = month + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return makeDateString(day, month, year, for_query);
    }
    private String makeDateString(int day, int month, int year, Boolean for_query) {
        // The label form is the unpadded day, the month abbreviation and the year, such as "5 MAR"
        // followed by the year. The query form pads day and month through FormatDayMonthForQuery,
        // such as "05/03/" followed by the year.
        if(!for_query) {
            return day + " " + getMonthFormat(month) + " " + year;
        }else {
            return FormatDayMonthForQuery(day)+"/"+FormatDayMonthForQuery(month)+"/"+year;
        }
    }
    private String getMonthFormat(int month) {
        // Month numbers 1 to 12 map to three-letter abbreviations; any other number falls through
        // to JAN.
        if (month == 1){
            return "JAN";
        } if (month == 2){
            return "FEV";
        } if (month == 3){
            return "MAR";
        } if (month == 4){
            return "AVR";
        } if (month == 5){
            return "MAI";
        } if (month == 6){
            return "JUN";
        } if (month == 7){
            return "JUL";
        } if (month == 8){
            return "AUG";
        } if (month == 9){
            return "SEP";
        } if (month == 10){
            return "OCT";
        } if (month == 11){
            return "NOV";
        } if (month == 12){
            return "DEC";
        }
        // DEFAULT
        return "JAN";
    }
    private String FormatDayMonthForQuery(int day) {
        String res = "";
        // Gives the two-digit form for query dates: 1 to 9 get a leading 0, 10 and above are
        // printed as they are, and 0 or a negative number returns an empty string.
        if (day < 10){
                if (day == 1){
                    res = "01";
                } else if (day == 2){
                    res = "02";
                } else if (day == 3){
                    res = "03";
                } else if (day == 4){
                    res = "04";
                } else if (day == 5){
                    res = "05";
                } else if (day == 6){
                    res = "06";
                } else if (day == 7){
                    res = "07";
                } else if (day == 8){
                    res = "08";
                } else if (day == 9){
                    res = "09";
                } else {
                    return res;
                }
        } else {
            res = String.valueOf(day);
        }
        return res;
    }
    public void send_sync(Boolean is_manual){
            // Opens every DAO it reads. telegestions is replaced with the rows not yet sent, and
            // the "10" handler cases later mark those rows.
            TelegestionDao telegestionDao = new TelegestionDao(getApplicationContext());
            telegestionDao.open();
            AgendaDao agendaDao = new AgendaDao(getApplicationContext());
            agendaDao.open();
            ClientDao clientDao = new ClientDao(getApplicationContext());
            clientDao.open();
            MessageDao messageDao = new MessageDao(getApplicationContext());
            messageDao.open();
            HistoriqueDao historiqueD = new HistoriqueDao(getApplicationContext());
            historiqueD.open();

            telegestions = telegestionDao.getListNotSent();
            Log.d("TG_LENGTH",telegestions.size()+"");

            // CHECKOUT becomes "&checkout=all" only when all five stores are empty. It then
            // reaches each Consommeur through the employee string.
            if (telegestionDao.liste().getCount() <= 0 && agendaDao.liste().getCount() <= 0 && clientDao.liste().getCount() <= 0 && messageDao.liste().getCount() <= 0 && historiqueD.liste().getCount() <= 0) {
                CHECKOUT = "&checkout=all";
            } else {
                CHECKOUT = "";
            }

                // With pending rows, the URL goes to Sender and the fetch waits for code 10 or 13
                // to 15. With none, the fetch starts at once. In both cases is_manual picks
                // mHandler or mHandler1 for the results.
                if (telegestions.size() > 0) {
                    if (is_manual) new Sender(getApplicationContext(), listToUrl(telegestions), mHandler).execute();
                    else new Sender(getApplicationContext(), listToUrl(telegestions), mHandler1).execute();
                } else {
                    if (is_manual) {
                        consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, mHandler,true);
                        consommeur.execute();
                    } else {
                        consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, mHandler1,true);
                        consommeur.execute();
                    }
                }
    }
    public void open_calendar(View v) {
        // The public (View) form suits a click attribute. init_date_picker must already have
        // created the dialog.
        datePickerDialog.show();
    }

    public ArrayList<Historique> change_history_for_screen(Historique historique){
        // Turns one stored row into display rows. A description with ';' is split, and each part
        // is renamed by keyword and copies the row's date, method, type and status. With methode
        // M, "Horaires 2;Messages 1" gives "Horaires dans agenda M 2" and "Message M 1". A
        // description containing "Message envoyé" is rewritten in place as "Message M : 1" and
        // added. A row matching neither yields an empty list and is not shown.
        ArrayList<Historique> historiqueArrayList = new ArrayList<>();
        if(historique.getDescription().contains(";")) {
            String[] description = historique.getDescription().split(";");
            for (int i = 0; i < description.length; i++) {
                if (description[i].contains("Horaires")) {
                    description[i] = description[i].replace("Horaires", "Horaires dans agenda " + historique.getMethode());
                    Log.d("AA",description[i]);
                }
                if (description[i].contains("Bénéficiaires")) {
                    description[i] = description[i].replace("Bénéficiaires", "Fiche mission complète " + historique.getMethode());
                    Log.d("BB",description[i]);
                }
                if (description[i].contains("Messages")) {
                    description[i] = description[i].replace("Messages", "Message " + historique.getMethode());
                    Log.d("CC",description[i]);
                }
                Historique h = new Historique(historique.getDate(), description[i], historique.getMethode(), historique.getType_operation());
                h.setStatus(historique.getStatus());
                historiqueArrayList.add(h);


            }
        }
        if (historique.getDescription().contains("Message envoyé")){
            historique.setDescription("Message "+historique.getMethode()+" : 1");
            historiqueArrayList.add(historique);
        }
        return historiqueArrayList;
    }
    public Historique change_other_history_for_screen(Historique historique){
        Log.d("PNT=>",historique.toString());
        // Clock rows have a type containing "Pointage": the description becomes "methode type",
        // the old description moves to methode, and type is cleared. With methode GPS, type
        // Pointage and description D, the row becomes description "GPS Pointage" with methode D.
        // ARRIVE and DEPART in the description then gain their accents. The row is changed in
        // place and returned.
        if (historique.getType_operation().contains("Pointage")) {
            String temp = historique.getDescription();
            historique.setDescription(historique.getMethode()+" "+historique.getType_operation());
            historique.setMethode(temp);
            historique.setType_operation("");
        }
        if(historique.getDescription().contains("ARRIVE")) {
            historique.setDescription(historique.getDescription().replace("ARRIVE","ARRIVÉE"));
        }
        if(historique.getDescription().contains("DEPART")) {
            historique.setDescription(historique.getDescription().replace("DEPART","DÉPART"));
        }
        return historique;
    }

}
