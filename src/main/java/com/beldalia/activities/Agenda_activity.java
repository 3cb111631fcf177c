/*
 * Shows a month calendar grid and, below it, an expandable list of agenda entries for a chosen day
 * or month, read from AgendaDao with client details from ClientDao. On create and resume, init
 * lays out the buttons and the calendar, then today's entries are loaded. The previous/next arrows
 * move the shared month Calendar and list the whole month; a grid tap lists that day and hides the
 * grid. Each refreshList fills parentItems with group labels and childItems with per-entry client
 * details, then hands both to a new AdapterExpAgenda. The home button finishes the screen, while
 * the history, sync and QR buttons leave it by reopening Home_activity with a boolean extra.
 */
package com.beldalia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.R;
import com.beldalia.adapters.AdapterExpAgenda;
import com.beldalia.adapters.CalendarAdapter;
import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Client;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Agenda_activity extends Activity {
    /**
     * Each refresh method replaces agendaDao and contactDao with a fresh instance and opens it, so
     * these fields hold only the most recent one.
     */
    AgendaDao agendaDao;
    ClientDao contactDao;
    EmployeDao employeDao;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;

    private ImageButton btnConf, btnHome, btn_QR;

    private LinearLayout ll_exp;

    private Button btnNow;
    private RelativeLayout bf;
    private LinearLayout calendrier;

    /**
     * Shared by the arrows, the grid tap and onNewIntent: its year and month decide what the grid
     * and the month list show. The arrows always set its day to 1.
     */
    public Calendar month;
    public CalendarAdapter adapter;
    public Handler handler;
    /**
     * Day indices from 0 to 30 chosen by calendarUpdater and handed to the calendar adapter.
     */
    public ArrayList<String> items;








    /**
     * Logs the system clock as dd-MM-yyyy HH:mm:ss so the date the calendar starts from can be
     * checked, then builds the screen and lists today's entries.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.FRANCE);
        Log.d("DEBUG_NOW", "Heure système à l'ouverture = " + sdf.format(now));

        init();
        agenda_now(true);
    }


    /**
     * Home button: finishing returns to whatever activity sits below this one in the back stack.
     */
    private android.view.View.OnClickListener btnHCL = new android.view.View.OnClickListener() {
        public void onClick(View v)
        {
            finish();
        }
    };

    /**
     * Today button: rebuilds the calendar on the current date and lists today's entries, which
     * also drops any month reached with the arrows.
     */
    public View.OnClickListener btnNowListener =new View.OnClickListener() {
        public void onClick(View v) {
            agendaDao=new AgendaDao(getApplicationContext());
            agendaDao.open();
            init_calendar();
            agenda_now(true);
        }
    };



    TextView maj, version;
    ImageButton btnSync = null;

    /**
     * Starts Home_activity with TRIGGER_HIST set; CLEAR_TOP removes activities above an existing
     * Home_activity in the task, and finish removes this screen as well.
     */
    private void showHistory() {
        Intent intent = new Intent(this, Home_activity.class);
        intent.putExtra("TRIGGER_HIST", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern as showHistory, with TRIGGER_SYNC as the extra.
     */
    private void triggerSyncAndFinish() {
        Intent intent = new Intent(this, Home_activity.class);
        intent.putExtra("TRIGGER_SYNC", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private ImageButton btnhistory;

    /**
     * Same pattern as showHistory, with TRIGGER_CONF as the extra.
     */
    private void triggerConfAndFinish() {
        Intent intent = new Intent(this, Home_activity.class);
        intent.putExtra("TRIGGER_CONF", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Looks up the views and wires every button. It runs from onCreate and again from onResume, so
     * each run sets the listeners again and rebuilds the calendar.
     */
    private void init() {

        maj = (TextView) findViewById(R.id.maj);
        btnNow = (Button) findViewById(R.id.now);
        btnNow.setOnClickListener(btnNowListener);

        btnHome = (ImageButton) findViewById(R.id.buttonhome);
        btnHome.setOnClickListener(btnHCL);

        // Bouton Historique : va vers Home_activity avec TRIGGER_HIST
        btnhistory = (ImageButton) findViewById(R.id.btn_historique);
        btnhistory.setOnClickListener(v -> showHistory());

        // Bouton Synchroniser : va vers Home_activity avec TRIGGER_SYNC
        btnSync = (ImageButton) findViewById(R.id.btn_sync);
        btnSync.setOnClickListener(v -> triggerSyncAndFinish());

        // Bouton QR : va vers Home_activity avec TRIGGER_CONF
        btn_QR = (ImageButton) findViewById(R.id.btn_retour_qr);
        btn_QR.setVisibility(View.VISIBLE);
        btn_QR.setOnClickListener(v -> triggerConfAndFinish());
        ll_exp = (LinearLayout) findViewById(R.id.ll_exp);
         bf = (RelativeLayout) findViewById(R.id.footer);


        init_calendar();

    }

    /**
     * Rebuilds the calendar state from scratch on today's date: a new month Calendar, item list,
     * adapter and Handler, so any month reached with the arrows is dropped.
     */
    private void init_calendar(){
        Date now = new Date();
        month = Calendar.getInstance();
        month.setTime(now);   // force la date sur l'heure système
        items = new ArrayList<String>();
        adapter = new CalendarAdapter(this, month);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        handler = new Handler();
        // The post runs calendarUpdater later on the main thread, after the adapter is attached to
        // the grid.
        handler.post(calendarUpdater);
        TextView title  = (TextView) findViewById(R.id.title);
        Locale deviceLocale =new Locale("fr","FR");


        calendrier = (LinearLayout) findViewById(R.id.calendrier);

        // Copies today's year, month and day onto month again; the title below shows that date as
        // weekday plus dd/MM/yyyy, e.g. 07/03/2024.
        Calendar today = Calendar.getInstance();
        month.set(Calendar.YEAR, today.get(Calendar.YEAR));
        month.set(Calendar.MONTH, today.get(Calendar.MONTH));
        month.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat sdf = new SimpleDateFormat("dd MM-yyyy HH:mm:ss", Locale.FRANCE);
        Log.d("FIXED_DATE", "Réinitialisé à = " + sdf.format(month.getTime()));

        SimpleDateFormat sdfLog = new SimpleDateFormat(" EEE dd/MM/yyyy" , Locale.FRANCE);
        Log.d("DATE_AUJOURD'HUI", "Aujourd'hui = " + sdfLog.format(month.getTime()));

        title.setText(sdfLog.format(month.getTime()));
        // Tapping the title brings back the grid that a day tap hides.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendrier.setVisibility(View.VISIBLE);
            }
        });

        TextView previous = (TextView) findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                        // In January (minimum 0) the step wraps to December (maximum 11) of the
                        // previous year. The day is set to 1 so that moving from, say, 31 March
                        // does not land on 31 February, which a lenient Calendar rolls forward
                        // into March.
                        if (month.get(Calendar.MONTH)== month.getActualMinimum(Calendar.MONTH)) {
                            month.set((month.get(Calendar.YEAR)-1),month.getActualMaximum(Calendar.MONTH),1);
                        } else {
                            month.set(month.get(Calendar.YEAR),month.get(Calendar.MONTH)-1,1);
                        }
                        // The grid, the list panel and the list then follow the new month. The
                        // empty day asks refreshList for the whole month, e.g. year 2024 and month
                        // index 1 give "2024", "02", "".
                        refreshCalendar(month.get(Calendar.MONTH));
                        showll_ardep(true);
                        refreshList(String.valueOf(month.get(Calendar.YEAR)), convert(String.valueOf(month.get(Calendar.MONTH) + 1)),"");
            }
        });

        TextView next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirror of previous: December wraps to January of the next year, and the day is
                // again set to 1.
                if (month.get(Calendar.MONTH)== month.getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR)+1),month.getActualMinimum(Calendar.MONTH),1);
                } else {
                    month.set(month.get(Calendar.YEAR),month.get(Calendar.MONTH)+1,1);
                }
                refreshCalendar(month.get(Calendar.MONTH));
                showll_ardep(true);
                refreshList(String.valueOf(month.get(Calendar.YEAR)), convert(String.valueOf(month.get(Calendar.MONTH) + 1)),"");
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
              TextView date = (TextView)v.findViewById(R.id.date);
              // Cells with empty date text are skipped. Otherwise the day text is padded, e.g. "7"
              // becomes "07", so the list shows only that date of the displayed month.
              if( date instanceof TextView && !date.getText().equals("")){
                  refreshList(String.valueOf(month.get(Calendar.YEAR)),convert(String.valueOf(month.get(Calendar.MONTH) + 1)),convert(date.getText().toString()));
                  calendrier.setVisibility(View.GONE);
               }
           }
        });
    }





    /**
     * onResume also runs right after onCreate, so on first launch init and today's list run twice;
     * on later resumes they reset the screen to today.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
        agenda_now(false);
     }

    /**
     * Lists today's entries with every part zero-padded, e.g. 7 March 2024 gives "2024", "03",
     * "07". Neither is_now nor the hour-minute string s changes the result.
     */
    private void agenda_now(boolean is_now){
        Calendar c = Calendar.getInstance();
        Date dateActuelle = c.getTime();
        String annee = String.valueOf(c.get(Calendar.YEAR));
        String mois = convert(String.valueOf(c.get(Calendar.MONTH) + 1));
        String jour = convert(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        String s = convert(String.valueOf(c.get(Calendar.HOUR_OF_DAY))) + ":" + convert(String.valueOf(c.get(Calendar.MINUTE)));
        refreshList(annee,mois,jour);
    }

    /**
     * Variant keyed on a time as well: setGroupParents and setChildData each look up at most one
     * agenda at that date and time, so the list has zero or one group.
     */
    public void refreshList(String an,String mois,String jour,String h) {
          agendaDao=new AgendaDao(this);
          agendaDao.open();
          expandableListView = (ExpandableListView) findViewById(R.id.expandableLV);
          expandableListView.setDividerHeight(2);
          expandableListView.setGroupIndicator(null);
          expandableListView.setClickable(true);


          expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
              // Remembers the last expanded group so that expanding another one collapses it,
              // keeping one group open at a time; -1 means nothing has been expanded yet.
              int previousItem = -1;
              @Override
              public void onGroupExpand(int groupPosition) {
                  if (groupPosition != previousItem)
                      expandableListView.collapseGroup(previousItem);
                  previousItem = groupPosition;
              }
          });
          // Parents must be filled before the adapter is built; both lists are fields that these
          // set methods clear and refill.
          setGroupParents(an,mois,jour,h);
          setChildData(an,mois,jour,h);

          AdapterExpAgenda adapter = new AdapterExpAgenda(parentItems, childItems);
          adapter.setInflater((LayoutInflater) Agenda_activity.this.getSystemService(Agenda_activity.this.LAYOUT_INFLATER_SERVICE),Agenda_activity.this );
          expandableListView.setAdapter(adapter);

         agendaDao.close();

    }

    /**
     * Main refresh, used for a single day or, with an empty day, for a whole month.
     */
    public void refreshList(String an,String mois,String jour) {
            agendaDao=new AgendaDao(this);
            agendaDao.open();
            expandableListView = (ExpandableListView) findViewById(R.id.expandableLV);
            expandableListView.setDividerHeight(2);
            expandableListView.setGroupIndicator(null);
            expandableListView.setClickable(true);


        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem)
                    expandableListView.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });
        setGroupParents(an,mois,jour);
        // Ne garde que les entrées de la date cible (format dd-MM-yyyy) ; sans jour (mois
        // précédent ou suivant), celles du mois, comparées à partir du tiret qui suit le jour
        String dateCible = jour + "-" + mois + "-" + an;
        java.util.ArrayList<String> filteredParents = new java.util.ArrayList<>();
        for (String p : parentItems) {
            // The offset 2 - jour.length() aligns the match. With jour "07", the target
            // "07-03-2024" is checked from index 0. With jour "", the target "-03-2024" is checked
            // from index 2, the dash in "07-03-2024 ...".
            if (p.startsWith(dateCible, 2 - jour.length())) filteredParents.add(p);
        }
        parentItems = filteredParents;
        setChildData(an, mois, jour);

           AdapterExpAgenda adapter = new AdapterExpAgenda(parentItems, childItems);
           adapter.setInflater((LayoutInflater) Agenda_activity.this.getSystemService(Agenda_activity.this.LAYOUT_INFLATER_SERVICE),Agenda_activity.this );
           expandableListView.setAdapter(adapter);

           agendaDao.close();


    }

    /**
     * Redraws the grid for the given month index, reruns calendarUpdater and puts the month name
     * and year of month in the title.
     */
    public void refreshCalendar(int mois)
    {
        TextView title  = (TextView) findViewById(R.id.title);
        adapter.refreshDays(mois);
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some random calendar items
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    /**
     * Expects a "date" extra of three dash-separated numbers, used as the year, the Calendar month
     * field (which counts from 0) and the day. Only month changes here; the grid and list are not
     * redrawn.
     */
    @Override
    public  void  onNewIntent(Intent intent){
        String datz = intent.getStringExtra("date");
        String[] DATZ;
        DATZ = datz.split("-");
        month.set(Integer.parseInt(DATZ[0]),Integer.parseInt(DATZ[1]),Integer.parseInt(DATZ[2]));
    }

    /**
     * Marks a day index from 0 to 30 when nextInt(10) returns 7, 8 or 9, so each index is picked
     * with a chance of 3 in 10, then pushes the list to the calendar adapter.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {

            items.clear();
            for (int i = 0; i < 31; i++) {
                if (new Random().nextInt(10) > 6) {
                    items.add(Integer.toString(i));
                }
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * One string list per agenda entry, filled by setChildData and passed with parentItems to
     * AdapterExpAgenda.
     */
    private ArrayList<Object> childItems = new ArrayList<Object>();

    /**
     * Opens MyActivity from the base context.
     */
    private View.OnClickListener configListener = new View.OnClickListener() {
        public void onClick(View v) {
            startActivity(new Intent(getBaseContext(), MyActivity.class));
        }
    };

    /**
     * Group labels of the expandable list; setGroupParents clears and refills them and refreshList
     * narrows them.
     */
    private ArrayList<String> parentItems = new ArrayList<String>();


    /**
     * Single lookup by date and time. The label here is only the start and end times joined by a
     * dash, with no date.
     */
    public void setGroupParents(String an,String mois,String jour,String heur) {
        agendaDao=new AgendaDao(this);
        agendaDao.open();
        Agenda agenda = agendaDao.getAgendaByDateTimes(an+"-"+mois+"-"+jour,heur);
        parentItems.clear();

        // The found agenda's date is read as yyyy-MM-dd by fixed offsets, so it must be at least
        // 10 characters long.
        if (agenda!=null){
            Locale deviceLocale =new Locale("fr","FR");
            String daty = agenda.getDate();
            String taona = daty.substring(0, 4);
            String volana = daty.substring(5, 7);
            String andro = daty.substring(8, 10);
            Calendar c2 = Calendar.getInstance();
            c2.set(Calendar.YEAR, Integer.parseInt(taona));
            c2.set(Calendar.MONTH, Integer.parseInt(volana) - 1);
            c2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(andro));
            parentItems.add(agenda.getTime_deb()+"-"+agenda.getTime_fin());
            showll_ardep(true);
        }else{
            showll_ardep(false);
            Log.e("Agenda","==>Null");
            Toast.makeText(getApplicationContext(),"Aucune tache pour le moment",Toast.LENGTH_SHORT).show();
        }



        agendaDao.close();
    }

    /**
     * Turns every agenda returned for the date key into a label: the date rewritten from
     * yyyy-MM-dd to dd-MM-yyyy, a space, then the start and end times joined by a dash.
     * refreshList filters on that date prefix.
     */
    public void setGroupParents(String an,String mois,String jour) {
        List<Agenda> lists;
        String[] nomC;
        agendaDao=new AgendaDao(this);
        agendaDao.open();
        int i = 0;
        lists = agendaDao.getListAgenda(an+"-"+mois+"-"+jour);
        nomC=new String[lists.size()];
        parentItems.clear();

        if (lists.size()>0){
            Locale deviceLocale =new Locale("fr","FR");

           for (Agenda agenda : lists) {
                String daty = agenda.getDate();
                // Offsets 0-4, 5-7 and 8-10 read year, month and day, e.g. "2024-03-07" gives
                // 2024, 3 and 7. The month is lowered by 1 because Calendar counts months from 0.
                String taona = daty.substring(0, 4);
                String volana = daty.substring(5, 7);
                String andro = daty.substring(8, 10);
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.YEAR, Integer.parseInt(taona));
                c2.set(Calendar.MONTH, Integer.parseInt(volana) - 1);
                c2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(andro));
                nomC[i] = android.text.format.DateFormat.format("dd-MM-yyyy", c2) + " " + agenda.getTime_deb() + "-" + agenda.getTime_fin();
                parentItems.add(nomC[i]);
                i++;
           }
        }
        // i counts the labels added; zero fades the list out and shows the toast.
        if (i>0){showll_ardep(true);}else{showll_ardep(false);Log.e("Agenda","==>Null");
            Toast.makeText(getApplicationContext(),"Aucune tâche pour le moment",Toast.LENGTH_SHORT).show();}


        agendaDao.close();
    }

    /**
     * Builds one child list for the agenda at that date and time, fetching the client through
     * agenda.getId_Usg().
     */
    public void setChildData(String an,String mois,String jour,String heur) {
       contactDao=new ClientDao(this);
        contactDao.open();
        agendaDao=new AgendaDao(this);
        agendaDao.open();
        Agenda agenda = agendaDao.getAgendaByDateTimes(an+"-"+mois+"-"+jour,heur);
        childItems.clear();
        if (agenda!=null){
            Client contact = new Client();
            ArrayList<String> child = new ArrayList<String>();
            contact=contactDao.getE(agenda.getId_Usg());
            // Field order is getNom, getPrenom, getAdresse, prestation, client id, observation;
            // keep it in step with the three-argument setChildData.
            child.add(contact.getNom());
            child.add(contact.getPrenom());
            child.add(contact.getAdresse());
            child.add(agenda.getPrestation());
            child.add(String.valueOf(contact.getId()));
            child.add(agenda.getObservation());

                childItems.add(child);


        }else{
            Toast.makeText(getApplicationContext(),"Aucune tâche pour le moment",Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * One child per agenda returned for the date key, in the same field order as the time-keyed
     * version.
     */
    public void setChildData(String an,String mois,String jour) {
        List<Agenda> lists;
        contactDao=new ClientDao(this);
        contactDao.open();
        agendaDao=new AgendaDao(this);
        agendaDao.open();
        lists = agendaDao.getListAgenda(an+"-"+mois+"-"+jour);

        childItems.clear();


        for (Agenda agenda : lists) {
            Client contact = new Client();
            ArrayList<String> child = new ArrayList<String>();
            // When getE returns null, the child list stays empty but is still added, so childItems
            // keeps one entry per agenda.
            if (contactDao.getE(agenda.getId_Usg())!=null){
                contact=contactDao.getE(agenda.getId_Usg());
                child.add(contact.getNom());
                child.add(contact.getPrenom());
                child.add(contact.getAdresse());
                child.add(agenda.getPrestation());
                child.add(String.valueOf(contact.getId()));
                child.add(agenda.getObservation());}
            childItems.add(child);
        }

    }

   /**
    * Left-pads a one-character string with "0": "3" becomes "03", while "12" and "" stay as they
    * are.
    */
   private String convert(String h){
       String a;
       a=String.valueOf(h);
       if (a.length()==1){
           a ="0"+a;
       }else {
           a = String.valueOf(h);
       }

       return a;
   }

    /**
     * Fades ll_exp to full or zero opacity over the system's short animation time and only at the
     * end switches it to VISIBLE or GONE. The listener is set on the view's shared animator, so
     * each call replaces the previous one.
     */
    private void showll_ardep(final boolean show)
    {
        // Get the system's "short" animation time
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Fade in or out, then set visibility to VISIBLE or GONE upon end
        ll_exp.animate().alpha(show ? 1f : 0f).setDuration(shortAnimTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ll_exp.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });

    }
}
