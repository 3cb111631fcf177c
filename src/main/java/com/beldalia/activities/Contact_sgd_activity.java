/*
 * Shows one client's SGD contact row for the client id passed in the idContact intent extra, along
 * with header text, last-update text and version text. onCreate must call init before afficherInfo
 * and refresh, since both fill views that init looks up. refresh also wires the home button, which
 * just finishes the activity.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.R;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Employe;

import java.util.List;

public class Contact_sgd_activity extends Activity {
    private ClientDao contactDao;
    private TextView maj;
    private EmployeDao employeDao;
    private Client c;
    private Employe e;
    private TextView headerTxtC;
    private ImageView imBtnSGD;
    private TextView sgdTxtC;
    private LinearLayout ll_sgd;
    private TextView adTxtC;
    private ImageButton btnHome;
    TextView version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fichecontact1);
        // Null when the extra is missing; Integer.parseInt in afficherInfo then throws, so callers
        // must pass a numeric id string.
        String s = getIntent().getStringExtra("idContact");
        Log.d("id", s);
        this.init();
        this.afficherInfo(s);
        this.refresh();
    }

    private void init(){
        headerTxtC = (TextView) findViewById(R.id.txtVc);
        headerTxtC.setTextSize(20f);
        imBtnSGD = (ImageView) findViewById(R.id.imBtnSGD);
        sgdTxtC = (TextView) findViewById(R.id.contactSGD);
        ImageButton btnConf = (ImageButton)findViewById(R.id.button5);
        btnConf.setVisibility(View.INVISIBLE);
        ll_sgd = (LinearLayout)findViewById(R.id.ll_sgd);
        this.maj = (TextView)findViewById(R.id.mj);
        this.version = (TextView)findViewById(R.id.maj);
        String version;
        try {
            version =  "V"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName+" ("+ String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)+") \n (c) ExampleSoft";
        } catch (PackageManager.NameNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        this.version.setText(version);
        btnHome = (ImageButton)findViewById(R.id.buttonhome);
        ImageButton btn_QR = (ImageButton)findViewById(R.id.btn_retour_qr);
        btn_QR.setVisibility(View.INVISIBLE);
    }

    public void afficherInfo(String s){
        this.contactDao = new ClientDao(this);
        this.contactDao.open();
        this.employeDao = new EmployeDao(this);
        this.employeDao.open();
        this.c = this.contactDao.getE(Integer.parseInt(s));
        List<Employe> employes = this.employeDao.getAllComments();
        for(Employe empl : employes){
            // The branch depends only on the client, so every pass sets the same visibility. The
            // texts are overwritten on each pass, leaving the last employee's SGD address, and
            // with no employees nothing is set.
            if(c.getPrenom().isEmpty())
                this.ll_sgd.setVisibility(View.INVISIBLE);
            else
            {
                this.ll_sgd.setVisibility(View.VISIBLE);
                this.sgdTxtC.setText(String.valueOf(empl.getSGD_CONTACT_adr_phys()));
            }
            this.headerTxtC.setText(String.valueOf(empl.getSGD_CONTACT_adr_phys()));
        }
        this.contactDao.close();
        this.employeDao.close();
    }

    private void refresh(){
        // Replaces the EmployeDao opened and closed in afficherInfo with a new one.
        employeDao = new EmployeDao(this.getApplicationContext());
        employeDao.open();
        Cursor liste = employeDao.liste();
        // The update text comes from employee id 1, and only when the table has rows; the cursor
        // is closed either way.
        if(liste.getCount() > 0) {
            Employe e = employeDao.getE(1);
            maj.setText(e.getMaj());
        }
        liste.close();
        employeDao.close();

        // Set here rather than in init, so the button only works once afficherInfo has returned
        // without throwing.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
