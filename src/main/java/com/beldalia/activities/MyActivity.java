/*
 * Collects the office server's machine, the societe, the login and the password, and saves them as
 * employee 1 through EmployeDao before handing over to Home_activity. onCreate opens the DAO,
 * shows the device id, refills the form from row 1 when estConfigure finds a stored row, and wires
 * the save button to sauver. The static tvConnection is the only state shared outside the screen:
 * dialog writes through it, onCreate sets it and onDestroy clears it, so dialog calls made while
 * the screen is gone do nothing.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalia.R;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Employe;

/**
 * Configuration screen: the office server's machine (host:port), the societe, the login and the
 * password, sent with the device's IMEI. Saving stores employee 1 and opens the home screen.
 */
public class MyActivity extends Activity {

    // Etat de connexion affiche par dialog(), appele par les receivers reseau
    static TextView tvConnection;

    /**
     * The four fields sauver checks in this order; the first empty one gets the error and the
     * focus, and stops the save.
     */
    private EditText machine, soc, login, password;
    private TextView imei;
    private EmployeDao employeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        machine = (EditText) findViewById(R.id.machine);
        soc = (EditText) findViewById(R.id.soc);
        login = (EditText) findViewById(R.id.login);
        password = (EditText) findViewById(R.id.password);
        imei = (TextView) findViewById(R.id.imei);
        tvConnection = (TextView) findViewById(R.id.tv_check_connection);
        // Computed once per creation; getImei returns a string in every case, so sauver always has
        // a value to store.
        imei.setText(getImei());

        employeDao = new EmployeDao(this);
        // The DAO is opened here, before estConfigure and getE(1) read from it below.
        employeDao.open();
        // Only row 1 is read back, so saving again edits the stored configuration rather than
        // adding a second one.
        if (estConfigure()) {
            Employe e = employeDao.getE(1);
            machine.setText(e.getMachine());
            soc.setText(e.getSoc());
            login.setText(e.getLogin());
            password.setText(e.getMdp());
        }

        Button save = (Button) findViewById(R.id.email_sign_in_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sauver();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference makes later dialog calls no-ops and stops the destroyed
        // view from being held after the screen closes.
        tvConnection = null;
        super.onDestroy();
    }

    /**
     * Shows on this screen whether the device is online; does nothing when the screen is closed.
     */
    public static void dialog(boolean online) {
        // Null before onCreate has run and after onDestroy.
        if (tvConnection != null) {
            tvConnection.setText(online ? "Connecté" : "Hors connexion");
            // Dark green, rgb(0, 120, 0), when online; plain red when offline.
            tvConnection.setTextColor(online ? Color.rgb(0, 120, 0) : Color.RED);
        }
    }

    // Refuse un champ vide, sinon enregistre l'employe 1 et ouvre l'accueil
    private void sauver() {
        EditText[] champs = {machine, soc, login, password};
        for (EditText champ : champs) {
            // Errors from an earlier attempt are cleared first, so only the field failing now
            // shows one.
            champ.setError(null);
        }
        for (EditText champ : champs) {
            // Whitespace counts as empty: "   " trims to "" and is refused.
            if (TextUtils.isEmpty(champ.getText().toString().trim())) {
                champ.setError(getString(R.string.error_field_required));
                champ.requestFocus();
                return;
            }
        }
        // Every field except the password is trimmed, so spaces around a password are kept as
        // typed; a password made only of spaces was still refused above.
        Employe e = new Employe(login.getText().toString().trim(), machine.getText().toString().trim(),
                password.getText().toString(), soc.getText().toString().trim());
        e.setImei(imei.getText().toString());
        e.setMaj("");
        // With a stored row, modifierE rewrites row 1; without one, AjoutEmploye adds it.
        if (estConfigure()) {
            employeDao.modifierE(employeDao.getContentValueDefault(e), 1);
        } else {
            employeDao.AjoutEmploye(e);
        }
        startActivity(new Intent(this, Home_activity.class));
        // finish takes this screen off the back stack, so Back from the home screen does not come
        // back here.
        finish();
    }

    // Vrai si l'employe 1 est deja enregistre
    private boolean estConfigure() {
        Cursor c = employeDao.liste();
        // Any row in the list counts, not only one whose id is 1; the cursor is closed before the
        // result is returned.
        boolean existe = c.getCount() > 0;
        c.close();
        return existe;
    }

    // IMEI de l'appareil; a defaut l'identifiant Android, jamais null
    private String getImei() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getImei can throw without the phone permission or on devices without telephony; both
            // cases are caught and fall through to the Android id.
            id = tm.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // An empty string rather than null, so setText and the stored imei always get a string.
        return id == null ? "" : id;
    }
}
