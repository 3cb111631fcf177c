/*
 * Home screen for recording an employee's arrivals and departures at clients, backed by local DAOs
 * for the employee, clients, agenda, messages, history and punch records. A punch tap first checks
 * the location permission, which starts GPS updates that fill locationV. choix2 then keeps the
 * clients within 90 metres and reads the latest stored punch rows to decide whether an arrival or
 * a departure is expected. It opens the GPS or NFC punch screen, or a method dialog, according to
 * the stored employee's idTG. The sync tap runs only when init_donnee has set status_btn_sync: it
 * sends unsent punches in one request built by listToUrl, or fetches directly through Consommeur,
 * and both report string codes to mHandler, which marks punches sent, writes history and refreshes
 * the screen. employe is set only by init_donnee, and only when the stored employee has an update
 * date, so the sync path depends on that call having run first.
 */
package com.beldalia.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldalia.R;
import com.beldalia.adapters.HistoriqueExpAdapter;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.ClinformationDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.dao.Telegestion2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.dao.TelegevalideDao;
import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Clinformation;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;
import com.beldalia.modeles.Telegestion;
import com.beldalia.modeles.Telegestion2;
import com.beldalia.modeles.Telegevalide;
import com.beldalia.network.Consommeur;
import com.beldalia.network.Sender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Home_pointage extends Activity {

    /**
     * Copy of the latest fix whose latitude and longitude are both nonzero, written by the
     * listener in setLocationManager; it stays null until such a fix arrives, and setDistanceClis
     * reads it for every client distance.
     */
    public Location locationV;
    /**
     * Written by setDistanceClis for each client, then overwritten by getByPosition with the
     * smallest distance it tracked, in metres.
     */
    float distance = 0;
    private double longitude = 0, latitude = 0;
    /**
     * Name and first name of the most recent nearby client match, split from the last entry of
     * clis in choix2; the departure dialogs show them in their button and toast text.
     */
    String ParamsModal, ParamsModal1;
    MessageDao messageDao;
    EmployeDao employeDao;
    Telegestion2Dao telegestion2Dao = null;
    /**
     * Static so that the static dialogPoint can reach it; it is null until init_views binds it,
     * which is why dialogPoint catches NullPointerException.
     */
    static TextView txt_alert_pointage_arrive;
    TextView txt_alert_pointage_depart;
    private View mProgressView;
    /**
     * Six help lines; the index of each one picks its icon in the switch of onOptionsItemSelected,
     * so the order here must match cases 0 to 5.
     */
    private String[] aide = {"Pointage arrivé : Effectuer une pointage arrivée",
            "Pointage départ : Effectuer une pointage départ",
            "Synchronisation : Mettre à jour les données",
            "Planning : Consulter la liste des agendas",
            "Message : Consulter les notes envoyés et reçus",
            "Contact : Consulter la liste des contacts"
    };
    TelegestionDao telegestionDao = null;
    private ClientDao clientDao;
    private ClinformationDao clinformationDao;
    private List<Clinformation> clinformations;
    private AgendaDao agendaDao;
    private boolean type_arrive;
    private boolean type_depart;
    private HistoriqueDao historiqueDao;
    private boolean type_arrive_depart = true;  //détermine le type d'action ( 1 = arrivé),(0 = départ)
    boolean passToNext = false;
    List<Client> clients;
    /**
     * Gathers "nom;prenom" entries of nearby clients across every punch tap, since choix2 adds to
     * it and nothing here clears it; only its last entry is read.
     */
    ArrayList<String> clis = new ArrayList<>();
    private Agenda currentAgenda;
    private String btn_clique;
    private HistoriqueExpAdapter adapter;
    ImageButton btnCont = null, btnCli = null, btnAgenda = null, btnSync = null, telG = null;
    private ImageButton btnConf;
    private ImageButton btnHome;
    private ImageButton btn_QR;
    private ImageButton btn_pt_depart_arrives;
    private ImageButton btn_tg_dep;
    private ImageButton btnhistory;
    /**
     * Appended to the sync toast; init_donnee replaces it with the remaining time as hh:mm:ss
     * while sync is locked.
     */
    private String remain_time_synchro = "déja synchroniser";
    TextView badge_notification_4;
    private TelegevalideDao telegevalideDao;
    private List<Telegestion2> telegestion2s;
    private List<Telegestion> telegestions;
    private TextView maj;
    private List<Telegevalide> telegevalides;
    int idTG = 0;
    String[] clientArray;
    private Employe employe;  //employe local
    private Consommeur consommeur;
    private Client client;
    private Client clientFromAgenda;
    private ExpandableListView expandableListView; //elistview de l'historique
    private RelativeLayout footerLayout;
    private AlertDialog _alertDialog;
    /**
     * Suffix appended to employe.toString() for every Consommeur call; the sync tap sets it to
     * "&checkout=all" only when the five local tables it checks are all empty, and to empty
     * otherwise.
     */
    private String CHECKOUT = "";
    private View home_menus, historique; // vue historique , vue menu
    TextView version;
    protected LocationManager locationManager;
    protected LocationListener locationListener;
    /**
     * parentItems, statusItems and childItems are parallel by position: entry k of each describes
     * the k-th history record, and setGroupParents and setChildData rebuild them.
     */
    private ArrayList<String> parentItems = new ArrayList<String>();
    private ArrayList<Integer> statusItems = new ArrayList<Integer>();
    private ArrayList<Object> childItems = new ArrayList<Object>();
    private TextView mxj;
    static MenuItem name;
    /**
     * Item order of the method dialogs: index 0 opens the NFC screen and index 1 the GPS screen in
     * showDialog, showDialog1 and showDialog2.
     */
    private String[] commandArray = {"NFC", "GPS"};
    private String[] commandArray1 = {"NFC", "GPS", "Annuler arrivée chez X"};
    /**
     * Receives the string result codes from Sender and Consommeur; init_handler builds it in
     * onCreate, before any sync tap can use it.
     */
    private Handler mHandler;
    private String app_ver;
    /**
     * Gate for manual sync: init_donnee sets it from the configured interval, and the handler sets
     * it false after a fetch result.
     */
    private boolean status_btn_sync;
    /**
     * Number of punches packed into the last request by listToUrl; the handler's "10" case writes
     * it into the history description.
     */
    private int sync_count;
    private Telegestion telG_points, telGs;
    static MenuItem offline, online;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pointage);
        TextView mxj = findViewById(R.id.maj);
        mxj.setText("TEST");
        ImageButton buttonhome = findViewById(R.id.buttonhome);
        Button btn_depart_annuler = findViewById(R.id.btn_depart_annuler);
        // The receiver must exist before registerDataBroadcastForNougat passes it to
        // registerReceiver for connectivity changes.
        testDataReceiver = new Pointages_Data();
        registerDataBroadcastForNougat();
        // init_views calls setContentView again, replacing the tree inflated above; every field
        // view and listener is bound there, against the new tree.
        init_views();
        // Creates mHandler, which the sync listener hands to Sender and Consommeur; it is tied to
        // the main thread because onCreate runs there.
        init_handler();
        try {
            // Read by the help dialog; if the lookup fails, app_ver stays null and string
            // concatenation shows the text "null" after the version label.
            app_ver = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="ACTIF">

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main_3, menu1);
        name = menu1.findItem(R.id.name);
        EmployeDao e = new EmployeDao(getBaseContext());
        e.open();
        List<Employe> employeList = e.getAllComments();
        // With no stored employee, the title keeps its value from the menu resource.
        if (employeList.size() > 0) {
            String name = "Sherpa-Mobile" + "\n" + "login:" + employeList.get(0).getLogin().toLowerCase();
            // The whole title is lowercased with Locale.ROOT, fixed prefix included; a login "ABC"
            // ends the title with "login:abc".
            Home_pointage.name.setTitle(name.toLowerCase(Locale.ROOT));

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the help item is handled here; any other item goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.btn_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.help);
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setBackgroundResource(R.drawable.bg);
            linearLayout.setPadding(15, 15, 15, 5);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setWeightSum(8);
            ImageView imgAide = new ImageButton(getApplicationContext());
            TextView textView = new TextView(getApplicationContext());
            LinearLayout contenuAide = new LinearLayout(getApplicationContext());  //layout contenu aide
            ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            contenuAide.setLayoutParams(params2);
            contenuAide.setWeightSum(2);
            contenuAide.setOrientation(LinearLayout.HORIZONTAL);
            textView.setText("Aide");
            textView.setTextSize(15);
            imgAide.setLayoutParams(new LinearLayout.LayoutParams(50, 50, 0f));
            contenuAide.setBackgroundResource(R.drawable.header_background);
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            imgAide.setBackgroundResource(R.drawable.help);

            // layout pour version sherpa-mobile
            ImageView imgversion = new ImageButton(getApplicationContext());
            TextView textViewversion = new TextView(getApplicationContext());
            LinearLayout contenuversion = new LinearLayout(getApplicationContext());//Layout Version
            contenuversion.setLayoutParams(params2);
            contenuversion.setWeightSum(2);
            contenuversion.setOrientation(LinearLayout.HORIZONTAL);
            textViewversion.setText("Sherpa-Mobile Version " + app_ver);
            textViewversion.setTextColor(Color.BLACK);

            imgversion.setLayoutParams(new LinearLayout.LayoutParams(50, 50, 0f));
            textViewversion.setTextSize(15);
            contenuversion.setBackgroundResource(R.color.white);
            imgversion.setBackgroundResource(R.drawable.logomypegase);
            textViewversion.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f));

            // Ajout layout Aide dans contenuAide
            contenuAide.addView(imgAide); //Ajout image aide
            contenuAide.addView(textView);   //Ajout de texte pour l'aide
            // fin layout de l'aide

            contenuversion.addView(imgversion);   //Ajout version logo sherpa-mobile
            contenuversion.addView(textViewversion);

            //ajout layout dans le layout principal aide
            linearLayout.addView(contenuAide);
            linearLayout.addView(contenuversion);
            // fin ajout

            for (int i = 0; i < aide.length; i++) {
                LinearLayout contenu = new LinearLayout(getApplicationContext());
                ImageView img = new ImageButton(getApplicationContext());

                textView = new TextView(getApplicationContext());
                contenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                contenu.setWeightSum(2);
                contenu.setOrientation(LinearLayout.HORIZONTAL);

                switch (i) {
                    case 0:
                        img.setBackgroundResource(R.drawable.pointage_arrivee);
                        break;
                    case 1:
                        img.setBackgroundResource(R.drawable.pointage_depart25);
                        break;
                    case 2:
                        img.setBackgroundResource(R.drawable.synchronisation);
                        break;
                    case 3:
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
                Log.d("AIDE", "" + i);
                textView.setText(aide[i]);
                contenu.setBackgroundResource(R.color.white_transparent);
                textView.setTextSize(12);
                img.setLayoutParams(new LinearLayout.LayoutParams(35, 35, 0f));
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                contenu.addView(img);
                contenu.addView(textView);
                linearLayout.addView(contenu);
            }

            // Ajout alerte Ok
            builder.setView(linearLayout);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // _alertDialog is assigned by builder.show below before the OK button can be
                    // tapped, so it is set by the time this runs.
                    _alertDialog.dismiss();
                }
            });
            // show() creates and displays the dialog and returns it; keeping it lets the OK
            // handler dismiss it.
            _alertDialog = builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="verifier alert pointage arrivé">

    public static void dialogPoint(boolean value, String mess) {
        // Reached through the static field: true shows mess on green, false shows a fixed waiting
        // text on white at size 15, and both end with red text.
        try {
            if (value) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        txt_alert_pointage_arrive.setVisibility(View.GONE);
                    }
                };
                txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                txt_alert_pointage_arrive.setText(mess);
                txt_alert_pointage_arrive.setBackgroundColor(Color.GREEN);
            } else {
                txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                txt_alert_pointage_arrive.setText("Attente arrivée...");
                txt_alert_pointage_arrive.setBackgroundColor(Color.WHITE);
                txt_alert_pointage_arrive.setTextSize(15);
            }
            txt_alert_pointage_arrive.setTextColor(Color.RED);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="broadcast">

    private BroadcastReceiver testDataReceiver;

    private void registerDataBroadcastForNougat() {
        // On API 24 and up both checks pass, so registerReceiver runs twice with the same
        // receiver; on API 23 only the second runs, and below that neither does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(testDataReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(testDataReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unregisterDataChanges() {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered;
            // catching it lets this be called in any state.
            unregisterReceiver(testDataReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialisation des views">
    public void init_views() {
        // Inflates the layout again, after the one set in onCreate; the lookups below bind to this
        // tree.
        setContentView(R.layout.home_pointage);

        btnCont = (ImageButton) findViewById(R.id.button4);
        btnCont.setOnClickListener(contactListener);
        btnCli = (ImageButton) findViewById(R.id.btn_mess);
        btnCli.setOnClickListener(cliListener);
        btnAgenda = findViewById(R.id.button2);
        btn_pt_depart_arrives = findViewById(R.id.btn_testeko);
        btn_pt_depart_arrives.setOnClickListener(choixcall);
        btnAgenda.setOnClickListener(agendaListener);
        btnSync = findViewById(R.id.btn_sync);
        btnSync.setOnClickListener(syncListner);
        mProgressView = findViewById(R.id.sync_progress);
        btnhistory = findViewById(R.id.btn_historique);
        btnhistory.setVisibility(View.VISIBLE);
        btnHome = findViewById(R.id.buttonhome);
        // Starts hidden; showbtn(true) below sets it GONE, and the history listener later shows
        // it.
        btnHome.setVisibility(View.INVISIBLE);
        historique = findViewById(R.id.historique);
        home_menus = findViewById(R.id.home_menus);
        badge_notification_4 = findViewById(R.id.badge_notification_4);
        footerLayout = findViewById(R.id.footer);
        btnConf = (ImageButton) findViewById(R.id.button5);
        ImageButton btn_QR = (ImageButton) findViewById(R.id.btn_retour_qr);
        // Asks for fine location if it is denied; when it is granted, initPosition starts GPS
        // updates at once so a fix may be ready by the first punch tap. A refusal answered in
        // onRequestPermissionsResult finishes the activity.
        checkPermissionLocationManager(Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_PERMISSION_CODE);
        btnConf.setOnClickListener(configListener);
        maj = findViewById(R.id.mj);
        showbtn(true);   //montrer les btn de la liste home
        // Must follow the lookups of badge_notification_4 and maj, which init_donnee and its
        // setFooter call write to; with no stored employee it starts MyActivity.
        init_donnee();
        btnHome = findViewById(R.id.buttonhome);
        telG = findViewById(R.id.button1);
        btn_tg_dep = findViewById(R.id.btn_depart);
        // init_donnee has just set button1 and btn_depart invisible.
        telG.setOnClickListener(telG_Arrive_Listener);
        btnhistory.setOnClickListener(history_CL);
        btnHome.setOnClickListener(home_CL);
        // Bound after init_donnee, which does not use them; choix2, the goTo methods and
        // dialogPoint write to these two texts.
        txt_alert_pointage_arrive = findViewById(R.id.tv_check_pointages);
        txt_alert_pointage_depart = findViewById(R.id.error_check_pointages);
        // The launching intent's "btn" extra; null when the intent carries none.
        btn_clique = getIntent().getStringExtra("btn");

        // Opens MyActivity; setFooter sets this button invisible whenever the employee has an
        // update date.
        btn_QR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Home_pointage.this, MyActivity.class);
                startActivity(i);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Animation et traitement du click historique">


    private void showHistorique(final boolean show) {
        // Crossfades the menu and the history list: true hides the menu and shows the history,
        // false does the reverse. Each view gets its final visibility before the fade and again in
        // onAnimationEnd.
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        home_menus.setVisibility(show ? View.GONE : View.VISIBLE);
        home_menus.animate().setDuration(mShortAnimationDuration).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                home_menus.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        historique.setVisibility(show ? View.VISIBLE : View.GONE);
        historique.animate().setDuration(mShortAnimationDuration).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                historique.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Handler">
    private void init_handler() {
        // The no-argument Handler binds to the looper of the thread that builds it, here the main
        // thread, so handleMessage may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A message with no obj is reported as a connection problem and only hides the
                // progress spinner.
                if (msg.obj != null) {
                    // Every obj is treated as a String; a result of another type would throw
                    // ClassCastException here.
                    String state = (String) msg.obj;
                    Log.d("509 => ", String.valueOf(state.hashCode()));

                    // Codes 2 to 7 and 12 end the sync with a toast; 13 to 15 start another fetch;
                    // 10 follows a punch upload; any other string is taken as a finished fetch and
                    // stored as history text.
                    switch (state) {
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

                        case "12":
                            showProgress(false);
                            Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
                            break;

                        case "13":
                            // Inside the anonymous Handler, this is the handler itself, so the new
                            // Consommeur reports back to this same handleMessage.
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this, true);
                            consommeur.execute();
                            break;
                        case "14":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this, true);
                            consommeur.execute();
                            break;
                        case "15":
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this, true);
                            consommeur.execute();
                            break;
                        // Upload path: write a history record, mark the uploaded punches SENT,
                        // then fetch. The read-message senders of the sync tap share this handler,
                        // so a "10" they return also runs this case.
                        case "10":
                            Calendar cal = Calendar.getInstance();

                            // convert pads each part to two digits, so day 5, month 3, 9 h 7 min 3
                            // s give "05/03/" plus the year, then " 09:07:03".
                            String date1 = convert((cal.get(Calendar.DAY_OF_MONTH))) + "/" + convert((cal.get(Calendar.MONTH) + 1)) + "/" + (cal.get(Calendar.YEAR)) + " " + convert((cal.get(Calendar.HOUR_OF_DAY))) + ":" + convert((cal.get(Calendar.MINUTE))) + ":" + convert((cal.get(Calendar.SECOND)));
                            Historique historique = new Historique(null, null, null, null);
                            historique.setDate(date1);
                            historique.setMethode("SGD-GD");
                            historique.setType_operation("Manuel");
                            // sync_count still holds the count from the listToUrl call that built
                            // the upload.
                            historique.setDescription(sync_count+" pointages envoyés ");
                            HistoriqueDao his = new HistoriqueDao(getApplicationContext());
                            his.open();
                            his.ajoutTelG(historique);

                            TelegestionDao telegestionDao = new TelegestionDao(getApplicationContext());
                            telegestionDao.open();

                            // telegestions is the list read by the sync tap; update_sync flips
                            // only fields still marked ERROR, the same test listToUrl used to pick
                            // them.
                            for (Telegestion tel : telegestions) {
                                    update_sync("SENT", tel, telegestionDao);
                            }
                            telegestionDao.close();
                            // The fetch starts only after the upload reply has been recorded.
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, this, true);
                            consommeur.execute();
                            break;
                        // Fetch result: the string itself becomes the description of a history
                        // record with status 1, which setChildData shows as sent.
                        default:
                            showProgress(false);
                            Calendar cal1 = Calendar.getInstance();

                            String date11 = convert((cal1.get(Calendar.DAY_OF_MONTH))) + "/" + convert((cal1.get(Calendar.MONTH) + 1)) + "/" + (cal1.get(Calendar.YEAR)) + " " + convert((cal1.get(Calendar.HOUR_OF_DAY))) + ":" + convert((cal1.get(Calendar.MINUTE))) + ":" + convert((cal1.get(Calendar.SECOND)));
                            Historique historique1 = new Historique(null, null, null, null);
                            historique1.setDate(date11);
                            historique1.setMethode("GD-SGD");
                            historique1.setType_operation("Manuel");
                            historique1.setDescription(state);
                            historique1.setStatus(1);
                            HistoriqueDao his1 = new HistoriqueDao(getApplicationContext());
                            his1.open();
                            his1.ajoutTelG(historique1);

                            // setFooter reopens employeDao and rereads the employee's update date.
                            setFooter();

                            // init_donnee below recomputes status_btn_sync whenever the stored
                            // employee has an update date, so this false holds only when there is
                            // no stored employee or it has no update date.
                            status_btn_sync = false;
                            // showbtn(false) shows the home button and hides the history button,
                            // while showHistorique(false) brings back the menu.
                            showbtn(false);
                            // init_adapter rebuilds the history lists so the record just written
                            // appears.
                            init_adapter();
                            init_donnee();
                            showHistorique(false);
                    }
                } else {
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), "Une erreur est survenue, Veuillez vérifier votre connexion", Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    /**
     * Pads one-digit values with a leading zero: 7 gives "07" and 12 stays "12"; used for every
     * date and time part.
     */
    private String convert(int h) {
        String hs = String.valueOf(h);
        if (hs.length() == 1) {
            return "0" + hs;
        }
        return hs;
    }

    /**
     * Marks one punch row as sent: only the arrival and departure fields that read ERROR take the
     * value sent, so a row with arrival ERROR and departure null changes only arrive_synchro.
     */
    private void update_sync(String sent, Telegestion tel, TelegestionDao telegestionDao) {

        ContentValues cv = new ContentValues();
            if (tel.getArrive_sync() != null) {
                if (tel.getArrive_sync().equals("ERROR")) {
                    cv.put("arrive_synchro", sent);
                }
            }
            if (tel.getDepart_sync() != null) {
                if (tel.getDepart_sync().equals("ERROR")) {
                    cv.put("depart__synchro", sent);
                }
            }
            // The update runs even when neither field was ERROR, with an empty ContentValues.
            telegestionDao.modifierTelG(cv, tel.getIdTelegestion());


    }

    /**
     * Builds one request that carries every unsent punch of the batch. Each field is a list joined
     * with "*", and entry k of every field belongs to the same punch. For example, one arrival at
     * 08:00 and one departure at 12:00 give hr=08:00*12:00 and type=1*2. The lists whose values
     * may be empty join on sync_count, so an empty first value still counts as an entry.
     */
    private String listToUrl(List<Telegestion> telegestions) {
        String url = "";
        String hr = "", date = "", type = "", usg = "", nfc_gps = "", appellant = "", appele = "", intervention = "", note = "", mode_transport = "", environ_dist_duration = "",
                nb_km = "";
        // sync_count is reset here and counts punches as they are added; the second set of lists
        // tests it to know whether a value is the first.
        sync_count=0;

        for (int i = 0; i < telegestions.size(); i++) {
            Log.e("LIST URL", "==> " + telegestions.get(i).toString());
        }
        // Each punch's usg comes from the agenda row its id_agenda points to.
        AgendaDao agendaDao = new AgendaDao(getApplicationContext());
        agendaDao.open();

        // One row can give two punches, its arrival before its departure: a row with both fields
        // ERROR adds type "1*2" and two times to hr.
        for (Telegestion t : telegestions) {
            Log.e("TG", t.toString());
            if (t.getArrive_sync() != null) {
                if (t.getArrive_sync().equals("ERROR")) {

                    // These lists start with the first value and add "*" plus each later value, so
                    // three punches give three entries joined by two stars.
                    if (hr.isEmpty()) {
                        hr = t.getHeureArrive();
                    } else {
                        hr += ("*" + t.getHeureArrive());
                    }
                    if (type.isEmpty()) {
                        type = "1";
                    } else {
                        type += "*1";
                    }
                    if (date.isEmpty()) {
                        date = t.getDate();
                    } else {
                        date += ("*" + t.getDate());
                    }
                    if (usg.isEmpty()) {
                        usg = "" + agendaDao.getE(t.getId_agenda()).getId_Usg();
                        Log.d("USG", usg);
                    } else {
                        usg += ("*" + agendaDao.getE(t.getId_agenda()).getId_Usg());
                    }
                    if (nfc_gps.isEmpty()) {
                        // Prefixing with "" makes a null getter result appear as the text "null".
                        nfc_gps = "" + t.getArrive_met();
                        Log.d("nfc_gps", nfc_gps);
                    } else {
                        nfc_gps += ("*" + t.getArrive_met());
                    }

                    if (appele.isEmpty()) {
                        appele = "" + t.getAppele();
                        Log.d("appele", appele);
                    } else {
                        appele += ("*" + t.getAppele());
                    }
                    if (appellant.isEmpty()) {
                        appellant = "" + t.getAppellant();
                        Log.d("appellant", appellant);
                    } else {
                        appellant += ("*" + t.getAppellant());
                    }
                    // Every list takes an entry for every punch, so all stay aligned with hr and
                    // type.
                    if (sync_count == 0) {
                        intervention = t.getIntervention();
                        note = t.getNote();
                        mode_transport = "" + t.getMode_transport();
                        environ_dist_duration = "" + t.getEnviron_dist_duration();
                        nb_km = "" + t.getNb_km();
                    } else {
                        intervention += ("*" + t.getIntervention());
                        note += ("*" + t.getNote());
                        mode_transport += ("*" + t.getMode_transport());
                        environ_dist_duration += ("*" + t.getEnviron_dist_duration());
                        nb_km += ("*" + t.getNb_km());
                    }

                    sync_count++;
                }
            }
            // Departure punches repeat the arrival steps with type 2, the departure time and the
            // departure method.
            if (t.getDepart_sync() != null) {
                if (t.getDepart_sync().equals("ERROR")) {
                    if (hr.isEmpty()) {
                        hr = t.getHeureDepart();
                    } else {
                        hr += ("*" + t.getHeureDepart());
                    }
                    if (type.isEmpty()) {
                        type = "2";
                    } else {
                        type += "*2";
                    }
                    if (date.isEmpty()) {
                        date = t.getDate();
                    } else {
                        date += ("*" + t.getDate());
                    }
                    if (usg.isEmpty()) {
                        usg = "" + agendaDao.getE(t.getId_agenda()).getId_Usg();
                        Log.d("USG", usg);
                    } else {
                        usg += ("*" + agendaDao.getE(t.getId_agenda()).getId_Usg());
                    }
                    if (nfc_gps.isEmpty()) {
                        nfc_gps = "" + t.getDepart_met();
                        Log.d("nfc_gps", nfc_gps);
                    } else {
                        nfc_gps += ("*" + t.getDepart_met());
                    }

                    if (appele.isEmpty()) {
                        appele = "" + t.getAppele();
                        Log.d("appele", appele);
                    } else {
                        appele += ("*" + t.getAppele());
                    }

                    if (appellant.isEmpty()) {
                        appellant = "" + t.getAppellant();
                        Log.d("appellant", appellant);
                    } else {
                        appellant += ("*" + t.getAppellant());
                    }
                    if (sync_count == 0) {
                        intervention = t.getIntervention();
                        note = t.getNote();
                    } else {
                        intervention += ("*" + t.getIntervention());
                        note += ("*" + t.getNote());
                    }
                    if (sync_count == 0) {
                        mode_transport = "" + t.getMode_transport();
                        Log.d("mode_transport", mode_transport);
                    } else {
                        mode_transport += ("*" + t.getMode_transport());
                    }
                    if (sync_count == 0) {
                        environ_dist_duration = "" + t.getEnviron_dist_duration();
                        Log.d("environ_dist_duration", environ_dist_duration);
                    } else {
                        environ_dist_duration += ("*" + t.getEnviron_dist_duration());
                    }
                    if (sync_count == 0) {
                        nb_km = "" + t.getNb_km();
                        Log.e("nb_km", nb_km);
                    } else {
                        nb_km += ("*" + t.getNb_km());
                    }


                    sync_count++;
                }
            }
        }


        try {
            // hr, type, date, usg, nfc_gps and the two appellant and appele lists go in as built;
            // the last five are URL-encoded as UTF-8. URLEncoder leaves "*" as it is and turns
            // spaces into "+", so the separators survive encoding.
            url = employe.toUrlSendPointage() + "&hr=" + hr +
                    "&type=" + type +
                    "&date=" + date +
                    "&usg=" + usg +
                    "&nfc_gps=" + nfc_gps +
                    "&no_appelant=" + appellant +
                    "&no_appele=" + appele +
                    "&intervention=" + URLEncoder.encode(intervention, "utf-8") +
                    "&note=" + URLEncoder.encode(note, "utf-8") +
                    "&nb_km=" + URLEncoder.encode(nb_km, "utf-8") +
                    "&mode_transport=" + URLEncoder.encode(mode_transport, "utf-8") +
                    "&environ_dist_duration=" + URLEncoder.encode(environ_dist_duration, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Manual sync runs only when init_donnee has set status_btn_sync, which means no interval is
     * set or the configured interval has passed since the last update. Otherwise the time still
     * remaining is shown in the toast.
     */
    public View.OnClickListener syncListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Recomputes status_btn_sync from the current time and also reopens employeDao,
                // which the next check reads.
                init_donnee();
                Log.d("SYNC", "" + status_btn_sync);

                if (status_btn_sync) {
                    // The spinner replaces the sync button; the handler hides it again on each
                    // error code and on the fetch result.
                    showProgress(true);
                    if (employeDao.liste().getCount() > 0) {
                        TelegestionDao tg = new TelegestionDao(getApplicationContext());
                        tg.open();
                        AgendaDao a = new AgendaDao(getApplicationContext());
                        a.open();
                        ClientDao c = new ClientDao(getApplicationContext());
                        c.open();
                        MessageDao m = new MessageDao(getApplicationContext());
                        m.open();
                        HistoriqueDao h = new HistoriqueDao(getApplicationContext());
                        h.open();
                        // Kept in the field so the handler's "10" case marks exactly this list
                        // once the upload reply comes.
                        telegestions = tg.getListNotSent();
                        Log.d("TG_LENGTH", "" + telegestions.size());
                        // Any row in the punch, agenda, client, message or history table clears
                        // CHECKOUT; only when all five are empty is "&checkout=all" added to the
                        // fetch.
                        if (tg.liste().getCount() > 0 || a.liste().getCount() > 0 || c.liste().getCount() > 0
                                || m.liste().getCount() > 0 || h.liste().getCount() > 0) {
                            CHECKOUT = "";
                        } else {
                            CHECKOUT = "&checkout=all";
                        }
                        // With unsent punches the upload goes first and the fetch waits for its
                        // reply; otherwise the fetch starts here.
                        if (telegestions.size() > 0) {
                            new Sender(getApplicationContext(), listToUrl(telegestions), mHandler).execute();
                            Log.e("IF", "SENDER");
                        } else {
                            Log.e("IF ", "CONSO");
                            consommeur = new Consommeur(getApplicationContext(), employe.toString() + CHECKOUT, mHandler, true);
                            consommeur.execute();
                        }

                        // Each message id from getIdsLu gets its own request with id_gd, started
                        // right away and reporting to the same handler as the sync.
                        List<Integer> messageIdsLu = new ArrayList<>();
                        messageIdsLu = m.getIdsLu();
                        for (Integer id : messageIdsLu) {
                            new Sender(getApplicationContext(), (employe.toUrlNote() + "&id_gd=" + id), mHandler).execute();
                        }

                    } else
                        startActivity(new Intent(getBaseContext(), MyActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "les données ont déjà été " + remain_time_synchro, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any failure in the steps above hides the spinner and shows a generic error.
                e.printStackTrace();
                showProgress(false);
                Toast.makeText(getApplicationContext(), "UNE ERREUR EST SURVENUE,VEUILLEZ REESSAYER PLUS TARD", Toast.LENGTH_SHORT).show();
            }
        }
    };
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Click listener">
    private View.OnClickListener choixcall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("Test click => ", "MANDEHA");
            // The permission check may register a new location listener; choix2 runs right after
            // and reads locationV, which that listener fills only on a later fix, so choix2 works
            // from the previous fix or, on the first tap, from none.
            checkPermissionLocationManager(Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_PERMISSION_CODE);
            choix2(v);
        }
    };
    private View.OnClickListener history_CL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the home button and swaps the menu for the history list.
            showbtn(false);
            showHistorique(true);
        }
    };
    private View.OnClickListener home_CL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reverse of history_CL: the history button and the menu come back.
            showbtn(true);
            showHistorique(false);
        }
    };
    private View.OnClickListener contactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Replaces the shared employeDao and closes it at the end; setFooter reopens the field
            // before reading it.
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();
            // Contacts need a stored employee; without one, MyActivity opens instead.
            if (employeDao.liste().getCount() > 0) {
                startActivity(new Intent(getBaseContext(), Contact_activity.class));
            } else {
                startActivity(new Intent(getBaseContext(), MyActivity.class));
            }
            employeDao.close();
        }
    };
    private View.OnClickListener configListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getBaseContext(), Choix_pointage.class));
        }
    };
    private View.OnClickListener cliListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getBaseContext(), Message_activity.class));
        }
    };
    private View.OnClickListener agendaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();
            if (employeDao.liste().getCount() > 0) {
                startActivity(new Intent(getBaseContext(), Agenda_activity.class));
            } else {
                startActivity(new Intent(getBaseContext(), MyActivity.class));
            }
            employeDao.close();
        }
    };
    public View.OnClickListener telG_Arrive_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();
            if (employeDao.liste().getCount() > 0) {
                Log.e("lista", "nahazo ve" + employeDao.liste());
                // The first employee's idTG picks the method: "1" opens the GPS screen, "2" the
                // NFC screen, "3" a dialog to choose, and anything else Home_activity. A null idTG
                // makes the switch throw NullPointerException, caught below to open MyActivity.
                String type_tg = employeDao.getE(1).getIdTG();
                try {
                    switch (type_tg) {
                        case "1":
                            Intent intentGps = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // instance of this screen in the task.
                            intentGps.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The "btn" extra tells the punch screen whether this is an arrival or
                            // a departure.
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
                } catch (NullPointerException e) {
                    startActivity(new Intent(getApplicationContext(), MyActivity.class));
                }
            } else if (employeDao.liste().getCount() == 0) {
                // With no employee only an alert shows, and MyActivity does not open as it does
                // for the contact and planning buttons.
                showAlert("Aucun employé trouvé");
            }
            employeDao.close();
        }
    };
    private View.OnClickListener telG_dep_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            employeDao = new EmployeDao(getApplicationContext());
            employeDao.open();
            if (employeDao.liste().getCount() > 0) {
                Log.e("Lista", "nahazo ve" + employeDao.liste());
                // Same method choice as telG_Arrive_Listener, with "DEPART" in the extra; any
                // other exception is dropped without a trace.
                String type_tg = employeDao.getE(1).getIdTG();
                try {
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
                } catch (NullPointerException e) {
                    startActivity(new Intent(getApplicationContext(), MyActivity.class));
                } catch (Exception e) {

                }
            } else if (employeDao.liste().getCount() == 0) {
                showAlert("Aucun employé trouvé");
            }
            employeDao.close();
        }

    };

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="init donner">

    private void init_donnee() {
        // Reopens both DAOs into the shared fields on each call; the sync tap relies on employeDao
        // being open afterwards.
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        messageDao = new MessageDao(getApplicationContext());
        messageDao.open();
        // Both separate punch buttons are hidden on every call.
        findViewById(R.id.button1).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_depart).setVisibility(View.INVISIBLE);
        // The badge shows the unread message count and is hidden when the count is zero.
        if (messageDao.getCountMessageNonLu() != 0) {
            badge_notification_4.setVisibility(View.VISIBLE);
            badge_notification_4.setText("" + messageDao.getCountMessageNonLu());
        } else if (badge_notification_4 != null) {
            badge_notification_4.setVisibility(View.INVISIBLE);
        }

        // With no stored employee, the setup below is skipped and MyActivity opens.
        if (employeDao.liste().getCount() > 0) {
            // An employee stored with no update date skips the history, footer and lock.
            if (employeDao.getE(1).getMaj() != null) {

                initExpendableV();  //intialise expendable listiew
                setFooter();   //intialise le footer (version, date de mise à jour)
                //intialisation décompte
                employe = employeDao.getE(1);
                // Parsed by string_to_date with the pattern dd-MM-yyyy HH:mm:ss.
                String date_last_maj = employe.getMaj();  // date de dernière mise à jour locale

                Calendar calendar = Calendar.getInstance();
                // An interval of 0 means no lock, as in Home_activity.
                long tp = employe.getSGD_SYNCHRO_MAN_interval_nb_hr();  // intervalle de synchronisation manuelle en heures
                if (tp != 0) {
                    // A date that fails to parse comes back as null: with no known last update,
                    // sync is not locked.
                    Date date = string_to_date(date_last_maj);
                    if (date != null) {
                        Log.d("HOME_DATE", date.toString() + " " + calendar.getTime().toString());
                    }
                    // Sync stays locked while the time since the last update is within the
                    // interval. With tp = 2, mili is 7,200,000; an update 90 minutes ago gives a
                    // difference of 5,400,000, so sync is locked and 1,800,000 ms remain, shown as
                    // "00:30:00". At 2 h 10 min the difference exceeds mili and sync is allowed.
                    long mili = hourTomillis(tp);
                    if (date != null && mili >= calculDifference(date, calendar.getTime())) {
                        status_btn_sync = false;
                        // A difference equal to mili still locks, with "00:00:00" remaining; a
                        // last update in the future gives a negative difference, so more than the
                        // full interval is shown.
                        remain_time_synchro = millisToTime(mili - calculDifference(date, calendar.getTime()));

                    } else {
                        status_btn_sync = true;
                    }
                } else {
                    status_btn_sync = true;
                }
            }
        } else {
            startActivity(new Intent(this, MyActivity.class));
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Init Expendable">

    private void initExpendableV() {
        // Binds the history list; setGroupIndicator(null) removes the expand arrow.
        expandableListView = (ExpandableListView) findViewById(R.id.exp_histo);
        expandableListView.setDividerHeight(2);
        expandableListView.setGroupIndicator(null);
        expandableListView.setClickable(true);
        init_adapter();
    }

    /**
     * setGroupParents and setChildData each read the history table; rows pair by position, so both
     * reads must return the records in the same order.
     */
    private void init_adapter() {
        setGroupParents();
        setChildData();
        adapter = new HistoriqueExpAdapter(parentItems, childItems, statusItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        expandableListView.setAdapter(adapter);
        // Keeps at most one group open: expanding a group collapses the one expanded before it.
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

    private void setChildData() {
        historiqueDao = new HistoriqueDao(getApplicationContext());
        historiqueDao.open();

        // Historique array list
        ArrayList<String> child = new ArrayList<String>();

        // Tableau hitoriques
        childItems = new ArrayList<Object>();
        statusItems = new ArrayList<Integer>();


        // One child row per record: its description followed by " / Envoyé" when the status is 1
        // and " / Non envoyé" for any other status.
        List<Historique> hitoriques = historiqueDao.getAllComments();
        String[] nomC = new String[hitoriques.size()];

        int i = 0;

        String status;
        for (Historique mp : hitoriques) {

            child = new ArrayList<String>();
            if (mp.getStatus() == 1)
                status = "Envoyé";
            else
                status = "Non envoyé";
            child.add(mp.getDescription() + " / " + status);
            childItems.add(child);
            statusItems.add(mp.getStatus());
            i++;
        }
    }

    private void setGroupParents() {
        historiqueDao = new HistoriqueDao(getApplicationContext());
        historiqueDao.open();

        // Historique array list
        ArrayList<String> groupList = new ArrayList<String>();

        // Tableau hitoriques
        parentItems = new ArrayList<String>();

        List<Historique> hitoriques = historiqueDao.getAllComments();
        String[] nomC = new String[hitoriques.size()];

        int i = 0;

        for (Historique mp : hitoriques) {
            // Group label per record, such as "<date> - Manuel - GD-SGD" for a fetch written by
            // the handler.
            nomC[i] = mp.getDate() + " - " + mp.getType_operation() + " - " + mp.getMethode();
            parentItems.add(nomC[i]);
            i++;
        }
        historiqueDao.close();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Footer pour le version">

    private void setFooter() {
        // The contact, planning and punch listeners may have closed employeDao, so it is reopened
        // before getE below.
        employeDao.open();
        String version1 = "";
        version = findViewById(R.id.maj);
        btn_QR = findViewById(R.id.btn_retour_qr);
        // The QR shortcut is hidden whenever the footer is set, that is, whenever the employee has
        // an update date.
        btn_QR.setVisibility(View.INVISIBLE);
        Log.d("1104", String.valueOf(version.getText()));
        try {
            version1 = "V" + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " (" + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")" + " \n (c) ExampleCo";
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is rethrown unchecked and ends the call.
            throw new RuntimeException(e);
        }
        ;
        version.setText(version1);
        // Shows the first employee's raw update string after "Maj :".
        maj.setText("Maj :" + employeDao.getE(1).getMaj());
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="millisec ->for decompte">
    private long hourTomillis(long tp) {
        // Hours to milliseconds in long arithmetic: 3 gives 10,800,000.
        return (tp * 60 * 60 * 1000);
    }

    /**
     * Returns null when the text does not match; a null argument would make parse throw
     * NullPointerException, which is not caught, and init_donnee calls this only with a non-null
     * update date.
     */
    private Date string_to_date(String date_last_maj) {
        Date date = null;
        String pattern = "dd-MM-yyyy HH:mm:ss";

        // Uses the default locale and time zone with lenient parsing, so an out-of-range day such
        // as 32 rolls into the next month instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            date = simpleDateFormat.parse(date_last_maj);
        } catch (ParseException e) {
            Log.d("ERROR_PARSE", e.toString());
            return null;
        }
        return date;
    }

    /**
     * Milliseconds from startDate to endDate, negative when endDate is earlier.
     */
    public long calculDifference(Date startDate, Date endDate) {
        // différence en millisecondes
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        return different;
    }

    private String millisToTime(long l) {
        // Formats hours, minutes and seconds with hours not wrapped at 24: 5,400,000 gives
        // "01:30:00" and 90,000,000 gives "25:00:00".
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(l),
                TimeUnit.MILLISECONDS.toMinutes(l) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                TimeUnit.MILLISECONDS.toSeconds(l) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
        return hms;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Animation boutons home / historique">
    private void showbtn(final boolean show) {
        // Crossfades the home and history buttons: true shows the history button and removes the
        // home button, false does the reverse.
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btnHome.setVisibility(show ? View.GONE : View.VISIBLE);
        btnHome.animate().setDuration(mShortAnimationDuration).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnHome.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        btnhistory.setVisibility(show ? View.VISIBLE : View.GONE);
        btnhistory.animate().setDuration(mShortAnimationDuration).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnhistory.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

    }

    // Montre la progression de la synchronisation a la place du bouton sync
    private void showProgress(final boolean show) {
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btnSync.setVisibility(show ? View.GONE : View.VISIBLE);
        btnSync.animate().setDuration(mShortAnimationDuration).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnSync.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(mShortAnimationDuration).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Dialogues choix méthode">

    private void showDialog(final String btn) {
        // List dialog for employees of method type "3": item 0 opens the NFC screen and item 1 the
        // GPS screen with btn in the extra, and these launches set no FLAG_ACTIVITY_CLEAR_TOP.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Méthode");
            // Not cancelable, so back and outside taps do not close it; only an item or Annuler
            // does.
            builder.setCancelable(false);
            builder.setItems(commandArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent tg = new Intent(getApplicationContext(), Pointage_NFC_activity.class);
                        tg.putExtra("btn", btn);
                        startActivity(tg);
                    } else {
                        if (which == 1) {
                            Intent tg = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                            tg.putExtra("btn", btn);
                            startActivity(tg);
                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Departure variant used by goToChoixMethode2: the same two items plus a button naming the
     * client from ParamsModal and ParamsModal1.
     */
    private void showDialog1(final String btn) {
        // Captured when the dialog is built, so the toast names the client as known at that
        // moment.
        String vals = ParamsModal + " " + ParamsModal1;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Méthode");
            builder.setCancelable(false);
            builder.setItems(commandArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent tg = new Intent(getApplicationContext(), Pointage_NFC_activity.class);
                        tg.putExtra("btn", btn);
                        startActivity(tg);
                    } else {
                        if (which == 1) {
                            Intent tg = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                            tg.putExtra("btn", btn);
                            startActivity(tg);
                        } else if (which == 2) {

                            dialog.dismiss();
                        }
                    }
                    dialog.dismiss();
                }
            });
            // This button only dismisses, shows a toast and logs; no punch record is written here.
            builder.setPositiveButton("Annuler départ chez Mr  " + ParamsModal + " " + ParamsModal1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Annuler départ chez Mr " + vals, Toast.LENGTH_SHORT).show();
                    Log.e("Annuler", "départ chez  " + vals);
                }
            });
            builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
        }
    }

    /**
     * Variant used by goTochoixMethode1; its extra button behaves like the one in showDialog1 and
     * adds a second toast.
     */
    private void showDialog2(final String btn) {
        String vals = ParamsModal + " " + ParamsModal1;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Méthode");
            builder.setCancelable(false);
            builder.setItems(commandArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent tg = new Intent(getApplicationContext(), Pointage_NFC_activity.class);
                        tg.putExtra("btn", btn);
                        startActivity(tg);
                    } else {
                        if (which == 1) {
                            Intent tg = new Intent(getApplicationContext(), Pointage_gps_activity.class);
                            tg.putExtra("btn", btn);
                            startActivity(tg);
                        } else if (which == 2) {
                            dialog.dismiss();

                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Annuler départ chez Mr  " + ParamsModal + " " + ParamsModal1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Toast.makeText(getApplicationContext(), "Annuler départ chez Mr " + vals, Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), "L'information de pointage départ chez " + vals + " est transmis à Sherpa-Gestion", Toast.LENGTH_SHORT).show();
                    Log.e("Annuler", "départ chez  " + vals);
                }
            });
            builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
        }
    }

    // </editor-fold>

    private void showAlert(String str_mes) {
        // A plain info dialog; the empty OK handler relies on the builder dismissing the dialog on
        // any button tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("info").setMessage(str_mes);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    // <editor-fold defaultstate="collapsed" desc="Choix pointage">

    // Choix GPS ou NFC
    public void choix2(View v) {
        // Reads every table the decision needs: all clients, client-information rows, couplage
        // rows and validated punch rows.
        clientDao = new ClientDao(getApplicationContext());
        clientDao.open();
        clients = clientDao.getAllComments();
        agendaDao = new AgendaDao(getApplicationContext());
        agendaDao.open();
        clinformationDao = new ClinformationDao(getApplicationContext());
        clinformationDao.open();
        clinformations = clinformationDao.getListClinfo();
        Log.e("CLI_INFOS_BY_POSITION", "==>" + clinformations.size());
        telegestion2Dao = new Telegestion2Dao(getApplicationContext());
        telegestion2Dao.open();
        telegestion2s = telegestion2Dao.getListCouplage();
        telegevalideDao = new TelegevalideDao(getApplicationContext());
        telegevalideDao.open();
        telegevalides = telegevalideDao.getListtelegevalide();
        try {
            // type_arrive_depart starts true, and the arrival branch sets it true again at its
            // end.
            if (type_arrive_depart) {
                // Position matching needs at least one client and one couplage row; otherwise the
                // screen waits for an arrival and the arrival method opens directly.
                if (clients.size() != 0 && telegestion2s.size() != 0) {
                    Log.e("Liste_clients", "==>" + clients.toString());
                    // Distances come from locationV through setDistanceClis; with no fix yet that
                    // throws NullPointerException, which is caught at the end, and nothing opens.
                    ArrayList<String> clientByPosition = getByPosition(clients, locationV);
                    clientArray = new String[(clientByPosition.size())];
                    int i = 0;
                    for (String value : clientByPosition) {
                        clientArray[i++] = value;
                    }
                    Log.e("Liste_size_", "_by_position==>" + clientByPosition.size());

                    // An empty array means no client lies within 90 metres.
                    if (clientArray.length != 0) {
                        //InsertClisInfos
                        ArrayList<String> client_by_position = new ArrayList<>();
                        // One object is reused for every client, so after the loop it holds the
                        // last client of the list, and only that one row is inserted.
                        Clinformation client_by_position_insert = new Clinformation();
                        for (Client cl : clients) {
                            client_by_position_insert.setNom_clis_infos(cl.getNom());
                            client_by_position_insert.setPrenom_clis_infos(cl.getPrenom());

                            // Substring match on the client's nom: an entry "AB;C" matches both a
                            // client named "A" and one named "AB", and is then added twice.
                            clientByPosition.forEach((e) -> {
                                if (e.contains(cl.getNom())) {
                                    client_by_position.add(e);
                                    clis.add(e);
                                    Log.e("Client_by_position", "==>" + client_by_position.size());
                                    Log.e("Liste_clients_by", "_position==>" + client_by_position);
                                    Log.e("Liste_size_clis", "_position==>" + clis.size());
                                    Log.e("Liste_clis_by_", "_position==>" + clis);
                                }
                            });
                        }

                        clinformationDao.InsertClisInfos(client_by_position_insert);

                        //last array list
                        String params[] = client_by_position.get(client_by_position.size() - 1).split(";", -1);
                        String Nom_clis_pointage = params[0];
                        String Prenom_clis_pointage = params[1];
                        Log.e("Nom_clis_pointage", "_actuel==>" + Nom_clis_pointage);
                        Log.e("Prenom_clis_pointage", "_actuel==>" + Prenom_clis_pointage);

                    } else {
                        // No nearby client: return before any punch screen opens.
                        Toast.makeText(getApplicationContext(), "Aucun client trouvé", Toast.LENGTH_SHORT).show();
                        Log.e("client_dernier_point==>", "vide");
                        return;

                    }
                    //Heritage client_info
                    ArrayList<Clinformation> clis_infos = clinformationDao.getListClinfo();
                    // getParamsCI and getParamsCI2 below both take the last row of this reread
                    // list.
                    Log.d("1566 => ", clis_infos.toString());
                    //Pointage dernier clos
                    Clinformation getParamsCI = clis_infos.get(clis_infos.size() - 1);
                    //Pointage derniere arrivee
                    Clinformation getParamsCI2 = clis_infos.get(clis_infos.size() - 1);
                    Log.e("List_derni_clis_Local", "==>" + clis_infos);
                    Log.e("List_Size_avant_dernier", "==>" + clis_infos.size());
                    Log.e("Nom_clis_dernier_2", "==>" + getParamsCI.getNom_clis_infos());
                    Log.e("Prenom_clis_dernier_2", "==>" + getParamsCI.getPrenom_clis_infos());
                    //heritage d'un data inséré dans couplage
                    ArrayList<Telegestion2> dernier_point = telegestion2Dao.getListCouplage();
                    // The last couplage row; its nom_cli and hour fields decide the state when no
                    // validated row settles it.
                    Telegestion2 getParamsDP = dernier_point.get(dernier_point.size() - 1);
                    Log.e("List_D_P_intervenante", "==>" + dernier_point);
                    Log.e("List_D_P_intervenante", "==>" + dernier_point.size());

                    // dernier client retenu par position
                    String nom_prenom[] = clis.get(clis.size() - 1).split(";", -1);
                    // nom_prenom comes from the last clis entry, which holds at least one ";" and
                    // so splits into two or more parts.
                    String Nom_cli_p = getParamsDP.getNom_cli();
                    Log.e("Nom_clis_dernier", "==>" + Nom_cli_p);
                    Log.e("Prenom_clis_clis", "_dernier==>" + getParamsDP.getPrenom_cli());
                    Log.e("Heure_arrivée_clis", "_dernier==>" + getParamsDP.getHeure_arrivee());
                    Log.e("Heure_départ_clis", "_dernier==>" + getParamsDP.getHeure_depart());
                    // Stored for the button and toast text of the departure dialogs.
                    ParamsModal = nom_prenom[0];
                    ParamsModal1 = nom_prenom[1];
                    Log.e("ParamsModal", "==>" + ParamsModal + " " + ParamsModal1);

                    // With validated rows, the last one decides first: name set and no arrival
                    // waits for an arrival, arrival without departure starts the departure flow,
                    // and both hours set waits for a new arrival. Then empty client-information
                    // names, and last a couplage row with arrival but no departure, are tried. If
                    // none holds, nothing opens.
                    if (telegevalides.size() > 0) {
                        ArrayList<Telegevalide> tele_valide = telegevalideDao.getListtelegevalide();
                        Telegevalide ParamsTgValide = tele_valide.get(tele_valide.size() - 1);
                        Log.e("Nom_clis", "==>" + ParamsTgValide.getNom());
                        Log.e("Prenom_clis", "==>" + ParamsTgValide.getPrenom());
                        Log.e("Heure_arrivée", "==>" + ParamsTgValide.getHeure_arrivee());
                        Log.e("Heure_depart", "==>" + ParamsTgValide.getHeure_depart());

                        // A null name or hour from a getter throws NullPointerException, which the
                        // catch at the end takes.
                        if (!ParamsTgValide.getNom().isEmpty() && !ParamsTgValide.getPrenom().isEmpty()
                                && ParamsTgValide.getHeure_arrivee().isEmpty()) {  //data local non vide =attente arrivée
                            passToNext = true;
                            goTochoixMethode(v); //choix methode
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setText("Attente arrivée");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            Log.e("passToNext", "==>" + passToNext);
                            Log.e("Retour", "En cours de pointage arrivée, attente départ");
                            Toast.makeText(getApplicationContext(), "En cours de pointage arrivée, attente départ", Toast.LENGTH_SHORT).show();
                        } else if (!ParamsTgValide.getNom().isEmpty() && !ParamsTgValide.getPrenom().isEmpty() &&
                                !ParamsTgValide.getHeure_arrivee().isEmpty() && ParamsTgValide.getHeure_depart().isEmpty()) { //checkin fa tsis heure dep
                            // Arrival recorded without departure: goToChoixMethode2 opens the
                            // departure screen.
                            String vals = ParamsModal + " " + ParamsModal1;

                            passToNext = true;
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_arrive.setText("Arrivée chez " + nom_prenom[0] + " " + nom_prenom[1] + " -Att.départ");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goToChoixMethode2(v);  //choix methode departs
                            System.out.println("Arrivée chez  " + nom_prenom[0] + " " + nom_prenom[1] + " -Attente départ");
                            Toast.makeText(getApplicationContext(), "Arrivée chez " + vals, Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "En cours de pointage départ, attente arrivée", Toast.LENGTH_SHORT).show();
                        } else if (!ParamsTgValide.getNom().isEmpty() && !ParamsTgValide.getPrenom().isEmpty() &&
                                !ParamsTgValide.getHeure_arrivee().isEmpty() && !ParamsTgValide.getHeure_depart().isEmpty()) { //checkin p hd hh
                            // Both hours set: the last visit is closed, so a new arrival is
                            // expected.
                            passToNext = true;
                            goTochoixMethode(v); //choix methode
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_arrive.setText("Attente de nouvel arrivée");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            System.out.println("En cours de pointage arrivée, Attente départ");
                            Toast.makeText(getApplicationContext(), "En cours de pointage arrivée, attente départ", Toast.LENGTH_SHORT).show();
                        } else if (getParamsCI2.getNom_clis_infos().isEmpty() && getParamsCI.getPrenom_clis_infos().isEmpty()) {
                            // Last client-information row with empty names: wait for an arrival.
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setText("'Attente arrivée'");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goTochoixMethode(v);
                            Toast.makeText(getApplicationContext(), "En attente de pointage arrivée...", Toast.LENGTH_SHORT).show();
                        }
                        else if (!getParamsDP.getNom_cli().isEmpty() && !getParamsDP.getHeure_arrivee().isEmpty() &&
                                getParamsDP.getHeure_depart().isEmpty()) { //arrivee hiditra hihodi
                            // Couplage row with arrival but no departure: goTochoixMethode1 opens
                            // the arrival screen, or showDialog2 for method type "3".
                            passToNext = true;
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_arrive.setText("Arrivée chez " + nom_prenom[0] + " " + nom_prenom[1] + " Att. départ");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goTochoixMethode1(v);
                            System.out.println("Arrivée chez " + getParamsDP.getNom_cli() + " ");
                            System.out.println("Annuler arrivée chez " + nom_prenom[0] + " " + nom_prenom[1]);
                            Toast.makeText(getApplicationContext(), "Nouvel pointage arrivée", Toast.LENGTH_SHORT).show();
                        }

                    } else {


                        // No validated rows: the last couplage row decides first, then the
                        // client-information names. A couplage row with an empty nom_cli and set
                        // client-information names matches no branch, and nothing opens.
                        String mess_la, mess_retour;
                        mess_la = "En cours de pointage arrivée, Attente départ";
                        mess_retour = "En attente de pointage arrivée...";
                        // The final branch below repeats the "arrival set, no departure" case, so it
                        // is never reached.
                        if (!getParamsDP.getNom_cli().isEmpty() && getParamsDP.getHeure_arrivee().isEmpty()) { //non vide dep_arr_hdarr
                            // Client named but no arrival hour yet: wait for an arrival.
                            passToNext = true;
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setText("Attente arrivée");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goTochoixMethode(v);
                            Log.e("passToNext", "==>" + passToNext);
                            Log.e("Retour", "En cours de pointage arrivée, attente départ");
                            Toast.makeText(getApplicationContext(), "En cours de pointage arrivée, attente départ", Toast.LENGTH_SHORT).show();
                        }
                        else if (!getParamsDP.getNom_cli().isEmpty() && !getParamsDP.getHeure_arrivee().isEmpty() && getParamsDP.getHeure_depart().isEmpty()) { //arrivee hiditra hihodi
                            // Arrival without departure: the departure screen opens through
                            // goToChoixMethode2.
                            String vals = ParamsModal + " " + ParamsModal1;
                            passToNext = true;
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_arrive.setText("Arrivée chez " + nom_prenom[0] + " " + nom_prenom[1] + " -Att.départ");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goToChoixMethode2(v);
                            System.out.println("Arrivée chez  " + nom_prenom[0] + " " + nom_prenom[1] + " -Att.départ");
                            Toast.makeText(getApplicationContext(), "Arrivée chez " + vals, Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "En cours de pointage départ, attente arrivée", Toast.LENGTH_SHORT).show();
                        } else if (!getParamsDP.getNom_cli().isEmpty() && !getParamsDP.getHeure_arrivee().isEmpty() &&
                                !getParamsDP.getHeure_depart().isEmpty()) { //arrivee hiditra hihodi dep_arr_hdarr_harr_hd_hde
                            // Both hours set: a new arrival is expected.
                            passToNext = true;
                            goTochoixMethode(v);
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_arrive.setText("Attente de nouvel arrivée");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            System.out.println(mess_la);
                            Toast.makeText(getApplicationContext(), "En cours de pointage arrivée, attente départ", Toast.LENGTH_SHORT).show();
                        } else if (getParamsCI2.getNom_clis_infos().isEmpty() && getParamsCI.getPrenom_clis_infos().isEmpty()) {
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setText("'Attente arrivée'");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goTochoixMethode(v);
                            Toast.makeText(getApplicationContext(), mess_retour, Toast.LENGTH_SHORT).show();

                        }
                        else if (!getParamsDP.getNom_cli().isEmpty() && !getParamsDP.getHeure_arrivee().isEmpty() && getParamsDP.getHeure_depart().isEmpty()) { //arrivee hiditra hihodi
                            passToNext = true;
                            txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                            txt_alert_pointage_arrive.setText("Arrivée chez " + nom_prenom[0] + " " + nom_prenom[1] + " Att. départ");
                            txt_alert_pointage_arrive.setTextColor(Color.RED);
                            goTochoixMethode1(v);
                            System.out.println("Arrivée chez " + getParamsDP.getNom_cli() + " ");
                            System.out.println("Annuler arrivée chez " + nom_prenom[0] + " " + nom_prenom[1]);
                            Toast.makeText(getApplicationContext(), "Nouvel pointage arrivée", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    // No clients or no couplage rows: show the waiting text and go straight to the
                    // arrival method.
                    txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                    txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                    txt_alert_pointage_arrive.setText("Attente arrivée");
                    txt_alert_pointage_arrive.setTextColor(Color.RED);
                    goTochoixMethode(v);
                    // DIALOG DE CONDITION "ATTENTE DE POINTAGE ARRIVEE"
                    Log.e("LISTE_CLIENTS", "==>Veuillez vous effectuer un pointage!");
                    Log.e("Alerts", "==>Aucun pointage effectué pour la liste des clients!");
                    Toast.makeText(getApplicationContext(), "En cours de pointage arrivée, attente départ!", Toast.LENGTH_SHORT).show();

                }
                type_arrive_depart = true;
            } else { //Pour le départ

                // Reached only while the flag is already false; it stays false and the arrival
                // method opens.
                type_arrive_depart = false;
                Toast.makeText(getApplicationContext(), "En cours du pointage arrivée...", Toast.LENGTH_LONG).show();
                goTochoixMethode(v);
                // DIALOG DE CONDITION "ATTENTE DE POINTAGE ARRIVEE"
                txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
                txt_alert_pointage_arrive.setText("'Attente arrivée'");
                txt_alert_pointage_depart.setVisibility(View.INVISIBLE);
                txt_alert_pointage_arrive.setTextColor(Color.RED);
            }


        } catch (NullPointerException e) {
            // Only NullPointerException, such as from a null locationV or a null getter, is
            // caught; any other exception leaves this method.
            e.printStackTrace();
        }

    }

    /**
     * Arrival launch by the first employee's idTG, as in telG_Arrive_Listener; with no employee it
     * shows an alert and sets the text to "Attente Départ".
     */
    public void goTochoixMethode(View view) {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        if (employeDao.liste().getCount() > 0) {
            Log.e("lista", "nahazo ve" + employeDao.liste());
            String type_tg = employeDao.getE(1).getIdTG();

            try {
                switch (type_tg) {
                    case "1":
                        Intent intentGps = new Intent(getApplicationContext(), Pointage_gps_activity.class);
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
            } catch (NullPointerException e) {
                startActivity(new Intent(getApplicationContext(), MyActivity.class));
            }
        } else if (employeDao.liste().getCount() == 0) {
            showAlert("Aucun employé trouvé");
            // DIALOG DE CONDITION "ATTENTE DE POINTAGE ARRIVEE"
            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
            txt_alert_pointage_arrive.setText("Attente Départ");
            txt_alert_pointage_arrive.setBackgroundColor(Color.WHITE);
            txt_alert_pointage_arrive.setTextColor(Color.RED);
        }
        employeDao.close();
    }

    /**
     * Same as goTochoixMethode, except that method type "3" opens showDialog2.
     */
    public void goTochoixMethode1(View view) {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        if (employeDao.liste().getCount() > 0) {
            Log.e("lista", "nahazo ve" + employeDao.liste());
            String type_tg = employeDao.getE(1).getIdTG();
            try {
                switch (type_tg) {
                    case "1":
                        Intent intentGps = new Intent(getApplicationContext(), Pointage_gps_activity.class);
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
                        showDialog2("ARRIVE");
                        break;
                    default:
                        startActivity(new Intent(getBaseContext(), Home_activity.class));
                        break;
                }
            } catch (NullPointerException e) {
                startActivity(new Intent(getApplicationContext(), MyActivity.class));
            }
        } else if (employeDao.liste().getCount() == 0) {
            showAlert("Aucun employé trouvé");
            // DIALOG DE CONDITION "ATTENTE DE POINTAGE ARRIVEE"
            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
            txt_alert_pointage_arrive.setText("Attente Départ");
            txt_alert_pointage_arrive.setBackgroundColor(Color.WHITE);
            txt_alert_pointage_arrive.setTextColor(Color.RED);
        }
        employeDao.close();
    }


    /**
     * Departure launch: "DEPART" goes in the extra, showDialog1 opens for type "3", and an unknown
     * type reopens Home_pointage rather than Home_activity; exceptions other than
     * NullPointerException are dropped.
     */
    public void goToChoixMethode2(View view) {
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();
        if (employeDao.liste().getCount() > 0) {
            Log.e("Lista", "nahazo ve" + employeDao.liste());
            String type_tg = employeDao.getE(1).getIdTG();

            try {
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
                        showDialog1("DEPART");
                        break;
                    default:
                        startActivity(new Intent(getBaseContext(), Home_pointage.class));
                        break;
                }
            } catch (NullPointerException e) {
                startActivity(new Intent(getApplicationContext(), MyActivity.class));
            } catch (Exception e) {

            }
        } else if (employeDao.liste().getCount() == 0) {
            showAlert("Aucun employé trouvé");
            // DIALOG DE CONDITION "ATTENTE DE POINTAGE ARRIVEE"
            txt_alert_pointage_arrive.setVisibility(View.VISIBLE);
            txt_alert_pointage_arrive.setText("Attente Arrivée");
            txt_alert_pointage_arrive.setBackgroundColor(Color.WHITE);
            txt_alert_pointage_arrive.setTextColor(Color.RED);
        }
        employeDao.close();

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="initialisation position">
    public void setLocationManager() {
        // Registers a GPS listener that keeps locationV current; it runs on every granted
        // permission check, that is, at start and on each punch tap.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsIsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The condition reduces to the GPS provider being enabled; the network provider alone
        // registers nothing.
        if (gpsIsEnable || (gpsIsEnable && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            Log.e("setLocationManager", "IF NDRAY");
            // Each punch tap comes here again: the previous listener gives way to the new one.
            if (locationListener != null) locationManager.removeUpdates(locationListener);
            locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    try {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // A fix at exactly 0 latitude or 0 longitude is ignored, and locationV
                        // keeps its previous value.
                        if (latitude != 0 && longitude != 0) {
                            // locationV is a new Location built from the fix, so later changes to
                            // the object passed in do not reach it.
                            locationV = new Location(location);
                            locationV.setLongitude(location.getLongitude());
                            locationV.setLatitude(location.getLatitude());

                            Log.e("Longitude||Latitude", "---------Mahazo Location ve lekaaaa----------->");
                            Log.e("E_Longitude_Scan", "==>" + location.getLongitude());
                            Log.e("E_Latitude_Scan", "==>" + location.getLatitude());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Without fine or coarse permission it returns before requesting updates, though the
            // listener field is already replaced.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Updates come from GPS at most once per second with no minimum distance, delivered on
            // this thread's looper, the main one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        } else {
            Log.e("setLocationManager", "ELSE NDRAY");

        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int ACCESS_FINE_LOCATION_PERMISSION_CODE = 101;

    public void checkPermissionLocationManager(String fine_location, int accessFineLocationPermissionCode) {
        // Denied: ask, and the answer arrives later in onRequestPermissionsResult. Granted: start
        // position updates now.
        if (ContextCompat.checkSelfPermission(this, fine_location) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{fine_location}, accessFineLocationPermissionCode);
            Log.d("IF", "PORY");
        } else {
            Log.d("ELSE", "PORY");
            initPosition();
        }

    }

    public void initPosition() {
        //enregistement posittion
        setLocationManager();

    }

    @Override
    public void onRequestPermissionsResult(int rCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(rCode, permissions, grantResults);

        if (rCode == ACCESS_FINE_LOCATION_PERMISSION_CODE) {
            // An empty result, as when the request is cancelled, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initPosition();

            } else {
                // Without fine location the activity closes.
                finish();
            }
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="POINT_ACTIF">
    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is set whenever locationListener is, since setLocationManager assigns
        // the manager first.
        if (locationListener != null) locationManager.removeUpdates(locationListener);
    }

    /**
     * Straight-line distance in metres from locationV to the client's stored coordinates; a null
     * locationV throws NullPointerException.
     */
    public float setDistanceClis(Client clis) {
        // position enregistrée du client
        Location locationRecuperation;
        // The provider name only labels this Location; distanceTo uses its coordinates.
        locationRecuperation = new Location("NewLocation");
        locationRecuperation.setLatitude(clis.getGps_lat());
        locationRecuperation.setLongitude(clis.getGps_long());

        Log.e("Latitude_bénéficiaire_", "BD==>" + clis.getGps_lat());
        Log.e("Longitude_bénéficiaire_", "BD==>" + clis.getGps_long());
        distance = locationV.distanceTo(locationRecuperation);
        Log.e("Distance_Benef", "==>" + distance);

        return distance;
    }

    //Liste des clients by position
    public ArrayList<String> getByPosition(List<Client> clients, Location locationV) {
        // Keeps clients strictly within 90 metres as "nom;prenom". The locationV parameter is not
        // read, because setDistanceClis uses the field. With distances 120, 40 and 95, only the
        // second client is kept, and min starts at 120 and drops to 95, which becomes distance.
        int i = 0;
        float min = 0;
        ArrayList<String> clientes = new ArrayList<>();
        for (Client e : clients) {
            float d = setDistanceClis(e);
            if (i == 0) {
                min = d;
            }
            if (d < 90) {
                clientes.add(e.getNom() + ";" + e.getPrenom());
            } else if (d < min) {
                min = d;
            }
            i++;
        }
        Log.e("Liste_clis_by", "positionAAA==>" + clientes.size());
        // A later client within 90 metres never lowers min, so distance is the smallest of the
        // first client's distance and those of later clients at 90 metres or more; with no clients
        // it is 0.
        distance = min;
        return clientes;
    }

    // </editor-fold>

}
