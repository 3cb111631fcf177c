/*
 * Shows the stored clients as a two-level expandable list: each group is a client's "Nom Prenom"
 * and its children are that client's detail lines. init_views wires the buttons, fills parentItems
 * and childItems from ClientDao, and binds both to an AdapterExpContact. Typing in or submitting
 * the search box rebuilds both lists from a filtered query, and losing focus rebuilds them from
 * the full client list; each rebuild makes a new adapter. The two lists are matched by index, so
 * group i and child entry i must come from the same query in the same order. The buttons either go
 * back to Home_activity with a trigger extra, finish this screen, or open the map screen on top of
 * it.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.beldalia.R;
import com.beldalia.adapters.AdapterExpContact;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Employe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnChildClickListener so that onChildClick receives taps on child rows once init_views
 * registers this activity as the list's child listener.
 */
public class Contact_activity extends Activity implements ExpandableListView.OnChildClickListener {

    ImageButton btnSync=null;
    private ImageButton btnHome, btn_mapv, btnhistory, btnConf, btn_QR;
    private SearchView champCherch;
    /**
     * Holds this activity so the anonymous listeners can pass it to setInflater, since inside them
     * "this" is the listener object.
     */
    private Activity activity;
    TextView mj,version;

    ClientDao clientDao;
    EmployeDao employeDao ;
    List<Employe> employe;

    /*
    * Gestion du layout sous forme de listExpandable à 2 niveaux
    * */

    //Tableau contenant les différents contact stocké dans la base (Chaque élement est un nom complet Nom Prenom)
    private ArrayList<String> parentItems = new ArrayList<>();
    /**
     * One entry per group, each an ArrayList<String> of detail lines; entry i must describe the
     * client named at index i of parentItems.
     */
    private ArrayList<Object> childItems = new ArrayList<>();
    ExpandableListAdapter expandableListAdapter;
    /**
     * Replaced by a new instance on every rebuild rather than updated in place.
     */
    private AdapterExpContact adapter;
    ExpandableListView expandableListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        init_views();
    }

    private void init_views() {
        // Must run before the findViewById calls below, because before a content view is set there
        // is nothing for them to find.
        setContentView(R.layout.contact);
        btnHome = findViewById(R.id.buttonhome);
        btn_mapv = findViewById(R.id.btn_mapview);
        btnHome.setOnClickListener(btnHCL);
        btn_mapv.setOnClickListener(btn_mapv_CL);

        btnhistory = findViewById(R.id.btn_historique);
        btnhistory.setOnClickListener(v -> showHistory());

        btnSync = findViewById(R.id.btn_sync);
        btnSync.setOnClickListener(v -> triggerSyncAndFinish());

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setDividerHeight(2);
        // A null indicator removes the default expand/collapse arrow drawn beside each group.
        expandableListView.setGroupIndicator(null);
        expandableListView.setClickable(true);

        btn_QR = findViewById(R.id.btn_retour_qr);
        btn_QR.setVisibility(View.VISIBLE);
        btn_QR.setOnClickListener(v -> triggerConfAndFinish());

        // Both fill methods append, so they rely on the lists being empty here, as the field
        // initialisers leave them on first creation.
        setGroupParents();
        setChildData();

        Log.d("CONTACT", String.valueOf(parentItems.size()));
        Log.d("CONTACT", String.valueOf(childItems.size()));

        // Built only after both lists are filled, so the adapter sees the complete data on its
        // first draw.
        adapter = new AdapterExpContact(parentItems, childItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been expanded yet.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group so only one client's details show at a time;
                // expanding the same group again skips the collapse.
                if (groupPosition != previousItem)
                    expandableListView.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });

        search = findViewById(R.id.searchView);
        search.setQueryHint("SearchView");
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the search box loses focus, the full unfiltered list is restored, whatever
                // text is still in the box.
                if (hasFocus == false) {
                    // Fresh lists are needed because setGroupParents and setChildData add to
                    // whatever is already there; reusing the old lists would list every client
                    // twice.
                    childItems = new ArrayList<>();
                    parentItems = new ArrayList<String>();
                    setGroupParents();
                    setChildData();
                    adapter = new AdapterExpContact(parentItems, childItems, getApplicationContext());
                    adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), activity);
                    expandableListView.setAdapter(adapter);
                }


            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves the SearchView to carry out its default submit action
                // after the list is filtered.
                reinit_exp(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change to the text reruns both filtered queries and builds a new adapter.
                reinit_exp(newText);

                return false;
            }

        });

        // Registered last, after the adapter is set.
        expandableListView.setOnChildClickListener(this);


    }

    // ── Navigation helpers ───────────────────────────────────────────────────────

    private void showHistory() {
        // Asks Home_activity to open its history through the TRIGGER_HIST extra; CLEAR_TOP removes
        // any activities above an existing Home_activity, and finish closes this screen too.
        Intent intent = new Intent(this, Home_activity.class);
        intent.putExtra("TRIGGER_HIST", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern as showHistory, but with the TRIGGER_SYNC extra.
     */
    private void triggerSyncAndFinish() {
        Intent intent = new Intent(this, Home_activity.class);
        intent.putExtra("TRIGGER_SYNC", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern again, with the TRIGGER_CONF extra, wired to the QR return button.
     */
    private void triggerConfAndFinish() {
        Intent intent = new Intent(this, Home_activity.class);
        intent.putExtra("TRIGGER_CONF", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private View.OnClickListener btnHCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing this activity returns to whichever screen launched it.
            finish();
        }
    };

    private View.OnClickListener btn_mapv_CL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This screen is not finished here, so pressing back on the map screen returns to the
            // list.
            startActivity(new Intent(getApplicationContext(), Contact_carte_activity.class));
        }
    };
    private SearchView search;
    private View.OnClickListener champCherchCL = new View.OnClickListener() {


        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Rebuilds the groups and children for a search text, using the same fresh-list, new-adapter
     * sequence as the focus listener but with the filtered queries.
     */
    private void reinit_exp(String text_searchView) {

        parentItems = new ArrayList<>();
        childItems = new ArrayList<>();
        adapter = null;

        setGroupParents(text_searchView);
        setChildData(text_searchView);
        adapter = new AdapterExpContact(parentItems, childItems, getApplicationContext());
        adapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), activity);
        expandableListView.setAdapter(adapter);


    }

    private View.OnClickListener configListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens MyActivity on top of this screen.
            Intent intent = new Intent(getBaseContext(), MyActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Appends one "Nom Prenom" label per client that getAllComments(text_search) returns, in the
     * order the DAO returns them, and closes the DAO afterwards.
     */
    private void setGroupParents(String text_search) {
        clientDao = new ClientDao(Contact_activity.this);
        clientDao.open();

        // Lecture des clients correspondant à la recherche
        List<Client> clients = new ArrayList<Client>();
        clients = clientDao.getAllComments(text_search);
        // nomC only holds each label until it is added to parentItems.
        String[] nomC = new String[clients.size()];
        int i = 0;
        for (Client ct : clients) {
            nomC[i] = ct.getNom() + " " + ct.getPrenom();
            parentItems.add(nomC[i]);
            i++;
        }

        clientDao.close();
    }

    /**
     * Unfiltered counterpart of setGroupParents(String): it appends a label for every client the
     * DAO returns.
     */
    public void setGroupParents() {
        clientDao = new ClientDao(Contact_activity.this);
        clientDao.open();

        // Lecture de tous les clients
        List<Client> clients = new ArrayList<Client>();
        clients = clientDao.getAllComments();
        String[] nomC = new String[clients.size()];
        int i = 0;
        for (Client ct : clients) {
            nomC[i] = ct.getNom() + " " + ct.getPrenom();
            parentItems.add(nomC[i]);
            i++;
        }

        clientDao.close();

    }

    /**
     * Appends exactly nine lines per client, in this fixed order: nom, prenom, address, phone,
     * email, observation, medical info, tasks and NFC. It issues its own getAllComments() query,
     * so it stays aligned with setGroupParents() only if the DAO returns the clients in the same
     * order both times.
     */
    public void setChildData() {
        clientDao = new ClientDao(Contact_activity.this);
        clientDao.open();


        List<Client> clients = new ArrayList<Client>();
        clients = clientDao.getAllComments();
        for (Client cl : clients) {
            // Logs every client's email on each rebuild ("null" for a client without one).
            Log.d("CLIENT => ", String.valueOf(cl.getEmail()));
            ArrayList<String> child = new ArrayList<String>();
            child.add(cl.getNom());
            child.add(cl.getPrenom());
            // The label prefixes are joined to the values by string concatenation, so a null value
            // appears as the text "null" after its label.
            child.add("Adresse :" + cl.getAdresse());
            child.add(cl.getTel());
            child.add(cl.getEmail());
            child.add("Obs. Gle : " + cl.getObservation());
            child.add("Info. médicale : " + cl.getInfo_medicale());
            child.add("Tâches : " + cl.getPrestation());
            // The NFC id is shown in colon form through formatNFC.
            child.add("NFC : " + formatNFC(cl.getId_nfc()));

            childItems.add(child);

        }

        clientDao.close();
    }

    /**
     * Builds one child row for every pair of a matching client and a stored employee, so 3 clients
     * and 2 employees give 6 rows. The row count therefore does not follow the number of groups
     * unless exactly one employee exists.
     */
    public void setChildata1(String text_searchView) {

        clientDao = new ClientDao(Contact_activity.this);
        clientDao.open();

        employeDao = new EmployeDao(Contact_activity.this);
        employeDao.open();

        List<Client> clients = new ArrayList<Client>();
        clients = clientDao.getAllComments(text_searchView);
        for (Client cl : clients) {
            // employeDao.getAllComments() is queried again for every client.
            for (Employe em : employeDao.getAllComments()) {

                ArrayList<String> child = new ArrayList<String>();
                child.add(cl.getNom());
                child.add(cl.getPrenom());
                child.add("Adresse :" + cl.getAdresse());
                child.add(cl.getTel());
                child.add(cl.getEmail());
                child.add("NFC : " + formatNFC(cl.getId_nfc()));

                // For each employee setting, a value of 0 adds nothing and only logs, so a row has
                // between 6 and 15 lines depending on how many of the nine settings are nonzero.
                if (Integer.valueOf(em.getSGD_CONTACT_adr_phys()).equals(0)) {


                    Log.e("Adresse physique", "==>" + em.getSGD_CONTACT_adr_phys());

                } else {
                    child.add("Adresse physique: " + em.getSGD_CONTACT_adr_phys());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_observation()).equals(0)) {


                    Log.e("Observation Générale:", "==>" + em.getSGD_CONTACT_adr_phys());

                } else {
                    child.add("Observation Générale: " + em.getSGD_CONTACT_observation());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_gps_maps()).equals(0)) {
                    Log.e("sgd_contact_gps_map:", "==>" + em.getSGD_CONTACT_gps_maps());
                } else {
                    child.add("sgd_contact_gps_map: " + em.getSGD_CONTACT_gps_maps());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_email_tel_perso()).equals(0)) {


                    Log.e("Email, Téléphone:", "==>" + em.getSGD_CONTACT_email_tel_perso());

                } else {
                    child.add("Email, Téléphone: " + em.getSGD_CONTACT_email_tel_perso());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_caisse()).equals(0)) {


                    Log.e("Financeur:", "==>" + em.getSGD_CONTACT_caisse());

                } else {
                    child.add("Financeur: " + em.getSGD_CONTACT_caisse());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_info_medicale()).equals(0)) {


                    Log.e("Info. médicale:", "==>" + em.getSGD_CONTACT_info_medicale());

                } else {
                    child.add("Info. médicale: " + em.getSGD_CONTACT_info_medicale());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_entourage()).equals(0)) {


                    Log.e("Entourage:", "==>" + em.getSGD_CONTACT_entourage());

                } else {
                    child.add("Entourage : " + em.getSGD_CONTACT_entourage());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_etat_civil()).equals(0)) {


                    Log.e("Etat civil:", "==>" + em.getSGD_CONTACT_etat_civil());

                } else {
                    child.add("Etat civil: " + em.getSGD_CONTACT_etat_civil());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_tel_appeler()).equals(0)) {


                    Log.e("Téléphone:", "==>" + em.getSGD_CONTACT_tel_appeler());

                } else {
                    child.add("Téléphone : " + em.getSGD_CONTACT_tel_appeler());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_liste_prestation()).equals(0)) {


                    Log.e("Prestations :", "==>" + em.getSGD_CONTACT_liste_prestation());

                } else {
                    child.add("Prestations : " + em.getSGD_CONTACT_liste_prestation());
                }
                childItems.add(child);


            }

        }


    }

    /**
     * Unfiltered variant that pads each disabled setting with an empty string, so every row has
     * exactly 16 lines: six client values, nine employee settings and the prestations line.
     */
    public void setChildata1() {

        clientDao = new ClientDao(Contact_activity.this);
        clientDao.open();

        employeDao = new EmployeDao(Contact_activity.this);
        employeDao.open();

        List<Client> clients = new ArrayList<Client>();
        clients = clientDao.getAllComments();
        for (Client cl : clients) {
            for (Employe em : employeDao.getAllComments()) {

                ArrayList<String> child = new ArrayList<String>();
                // tels is created fresh for each row.
                ArrayList<String> tels = new ArrayList<String>();
                child.add(cl.getNom());
                child.add(cl.getPrenom());
                child.add("Adresse :" + cl.getAdresse());
                child.add(cl.getTel());
                child.add(cl.getEmail());
                child.add("NFC : " + formatNFC(cl.getId_nfc()));


                if (Integer.valueOf(em.getSGD_CONTACT_adr_phys()).equals(0)) {
                    child.add("");

                    Log.e("Adresse physique", "==>" + em.getSGD_CONTACT_adr_phys());
                } else {
                    child.add("Adresse physique: " + em.getSGD_CONTACT_adr_phys());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_observation()).equals(0)) {
                    child.add("");

                    Log.e("Observation Générale:", "==>" + em.getSGD_CONTACT_observation());
                } else {
                    child.add("Observation Générale: " + em.getSGD_CONTACT_observation());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_gps_maps()).equals(0)) {
                    child.add("");
                    Log.e("sgd_contact_gps_map:", "==>" + em.getSGD_CONTACT_gps_maps());
                } else {
                    child.add("sgd_contact_gps_map: " + em.getSGD_CONTACT_gps_maps());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_email_tel_perso()).equals(0)) {
                    child.add("");

                    Log.e("Email, Téléphone:", "==>" + em.getSGD_CONTACT_email_tel_perso());
                } else {
                    child.add("Email, Téléphone: " + em.getSGD_CONTACT_email_tel_perso());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_caisse()).equals(0)) {
                    child.add("");

                    Log.e("Financeur:", "==>" + em.getSGD_CONTACT_caisse());
                } else {
                    child.add("Financeur: " + em.getSGD_CONTACT_caisse());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_info_medicale()).equals(0)) {
                    child.add("");

                    Log.e("Info. médicale:", "==>" + em.getSGD_CONTACT_info_medicale());
                } else {
                    child.add("Info. médicale: " + em.getSGD_CONTACT_info_medicale());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_entourage()).equals(0)) {
                    child.add("");

                    Log.e("Entourage:", "==>" + em.getSGD_CONTACT_entourage());
                } else {
                    child.add("Entourage : " + em.getSGD_CONTACT_entourage());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_etat_civil()).equals(0)) {
                    child.add("");

                    Log.e("Etat civil:", "==>" + em.getSGD_CONTACT_etat_civil());
                } else {
                    child.add("Etat civil: " + em.getSGD_CONTACT_etat_civil());
                }
                if (Integer.valueOf(em.getSGD_CONTACT_tel_appeler()).equals(0)) {
                    child.add("");

                    Log.e("Téléphone:", "==>" + em.getSGD_CONTACT_tel_appeler());
                } else {
                    tels.add(cl.getTel_1());
                    // tels was empty before the add just above, so this always shows "Téléphone:
                    // 1" when the setting is nonzero.
                    child.add("Téléphone: " + tels.size());
                }
                // String.valueOf(null) yields "null", which has length 4, so a null prestation
                // also produces "Prestations: 1"; only an empty string gives the blank line.
                if (String.valueOf(cl.getPrestation()).length() == 0) {
                    child.add("");

                    Log.e("Prestations :", "==>" + cl.getPrestation());
                } else {
                    child.add("Prestations: 1");
                }
                childItems.add(child);


            }

        }


    }

    /**
     * Turns the stored NFC separator into colons, for example "04=#=A1=#=FF" becomes "04:A1:FF".
     * replaceAll takes a regex, but "=#=" has no special characters, so it matches literally. A
     * client without a tag (null id) gets an empty string.
     */
    public String formatNFC(String nfc_string) {
        if (nfc_string == null) return "";

        String resultat = nfc_string.replaceAll("=#=", ":");

        // Writes the converted value to standard output with no newline, so the values of
        // successive calls run together.
        System.out.print(resultat);

        return resultat;

    }

    /**
     * Filtered counterpart of setChildData, but it adds only six unlabelled lines per client: nom,
     * prenom, address, phone, email and the formatted NFC id. Its query text must match the one
     * passed to setGroupParents(String) so that groups and children line up.
     */
    public void setChildData(String text_searchView) {
        clientDao = new ClientDao(Contact_activity.this);
        clientDao.open();

        List<Client> clients = new ArrayList<Client>();

        clients = clientDao.getAllComments(text_searchView);
        for (Client cl : clients) {

            ArrayList<String> child = new ArrayList<String>();
            child.add(cl.getNom());
            child.add(cl.getPrenom());
            child.add(cl.getAdresse());
            child.add(cl.getTel());
            child.add(cl.getEmail());
            child.add(formatNFC(cl.getId_nfc()));

            childItems.add(child);
        }

        clientDao.close();
    }

    @Override
    protected void onPostResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onPostResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false marks the click as not handled, so the list's default handling of child
        // clicks goes ahead.
        return false;
    }
}
