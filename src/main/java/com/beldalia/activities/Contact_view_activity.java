/*
 * Shows one client's contact card. onCreate reads the idContact string extra, init binds the
 * views, and afficherInfo loads that Client plus the Employe rows and shows only the mail, phone,
 * SGD and map blocks that have data. refresh then reads the Employe with id 1 and may disable the
 * map and call icons. The icon listeners pass the shown data on to a map screen, a mail app
 * through ACTION_SEND or the dialer through ACTION_DIAL. The SGD icon reads the extra again and
 * calls Detail, which reopens both DAOs and shows a dialog.
 */
package com.beldalia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

public class Contact_view_activity extends Activity {



    private ClientDao contactDao = null;
    private EmployeDao employeDao = null;
    private LinearLayout ll_map,ll_mail,ll_tel,ll_sgd;
    private ImageButton btnHome;
    /**
     * Client loaded by afficherInfo and again by Detail; the map listener reads it at click time.
     */
    private Client c;
    private ImageView imgBtnMC,imgBtnTC, imgBtnAC, imBtnSGD;
    /**
     * Rows from employeDao.getAllComments(); only index 0 is ever read.
     */
    private List<Employe> employes;
    private TextView headerTxtC, adTxtC, telTxtC,  mailTxtC,sgdTxtC,maj;

    /**
     * Reloads the client and the Employe rows from new DAO instances, then shows a modal dialog
     * titled with the client's nom and prenom; id must be a decimal integer string, or parseInt
     * throws NumberFormatException.
     */
    public void Detail(String id) {
        employeDao = new EmployeDao(this);
        employeDao.open();
        contactDao = new ClientDao(this);
        contactDao.open();
        c = contactDao.getE(Integer.parseInt(id));

        employes=employeDao.getAllComments();
        //Cree un boite de Dialogue
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(c.getNom()+" "+c.getPrenom());
        // employes.get(0) throws if the Employe table is empty, so at least one row must exist before
        // this button is usable.
        builder.setMessage("SGD_CONTACT_GPS_MAP:  "+String.valueOf(employes.get(0).getSGD_CONTACT_gps_maps()));

        // Back and taps outside the dialog do not close it, so the user must press one of the two
        // buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int id){
                // OK finishes the whole activity, not just the dialog, so the user returns to the
                // previous screen.
                finish();
            }
        });

        builder.setNegativeButton("Annuler",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int id){
                // Annuler only dismisses the dialog and leaves the contact card open.
                dialog.cancel();
            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fichecontact);
        // The caller must put idContact as a String extra holding the client id; afficherInfo
        // parses it with Integer.parseInt.
        String idCont = getIntent().getStringExtra("idContact");
        Log.d("id",idCont);

        // init must run first because afficherInfo and refresh write to the views it binds.
        // refresh runs after afficherInfo, so its setEnabled(false) calls override the listeners
        // just attached.
        init();
        afficherInfo(idCont);
        refresh();
    }

        private void init()
    {
        headerTxtC = (TextView) findViewById(R.id.txtVc);
        headerTxtC.setTextSize(20);
        adTxtC = (TextView) findViewById(R.id.contactAdr);
        telTxtC = (TextView) findViewById(R.id.contactTel);
        mailTxtC = (TextView) findViewById(R.id.contactMail);

        imgBtnAC = (ImageView) findViewById(R.id.imBtnAdC);
        imgBtnTC = (ImageView) findViewById(R.id.imBtnTelC);
        imgBtnMC = (ImageView) findViewById(R.id.imBtnMailC);
        imBtnSGD = (ImageView) findViewById(R.id.imBtnSGD);

        sgdTxtC = (TextView) findViewById(R.id.contactSGD);

        // The Edit and QR buttons in the layout are hidden on this screen; INVISIBLE keeps the
        // space they take.
        ImageButton btn_Edit = (ImageButton) findViewById(R.id.button5);
        btn_Edit.setVisibility(View.INVISIBLE);
        ll_map =(LinearLayout) findViewById(R.id.ll_map);
        ll_mail =(LinearLayout) findViewById(R.id.ll_mail);
        ll_tel =(LinearLayout) findViewById(R.id.ll_tel);
        ll_sgd =(LinearLayout) findViewById(R.id.ll_sgd);
        maj = (TextView) findViewById(R.id.mj);

        btnHome =(ImageButton) findViewById(R.id.buttonhome);
        ImageButton btn_QR = (ImageButton) findViewById(R.id.btn_retour_qr);
        btn_QR.setVisibility(View.INVISIBLE);

    }

    /**
     * Fills the card from the database. Each optional block is set INVISIBLE rather than GONE, so
     * a hidden block still takes its space. The SGD value comes from the first Employe row, not
     * from the client.
     */
    public void afficherInfo(String id){

        contactDao = new ClientDao(this);
        contactDao.open();
        employeDao = new EmployeDao(this);
        employeDao.open();
        employes=employeDao.getAllComments();

        c = contactDao.getE(Integer.parseInt(id));
        // Log.d throws on a null message, so a contact without an address logs "null".
        Log.d("rechercheNP",String.valueOf(c.getAdresse()));

        // Each block is shown only when the contact has the matching data
      if (c.getEmail() == null || c.getEmail().isEmpty()){
          Log.d("MAIL","T6_MAIL");
          ll_mail.setVisibility(View.INVISIBLE);
      }else{
          Log.d("MAIL",c.getEmail());
          ll_mail.setVisibility(View.VISIBLE);
          // The listener is attached only when a mail is present, so a hidden block has no click
          // handler.
          imgBtnMC.setOnClickListener(imbtnMCL);
          mailTxtC.setText(c.getEmail());

      }
        if (c.getTel() == null || c.getTel().isEmpty()){
            Log.d("MAIL","T6ETL");
            ll_tel.setVisibility(View.INVISIBLE);
        }else{
            Log.d("MAIL",c.getTel());
            ll_tel.setVisibility(View.VISIBLE);
            imgBtnTC.setOnClickListener(imbtnTCL);
            telTxtC.setText(c.getTel());

        }

        // employes.get(0) needs at least one Employe row, or it throws IndexOutOfBoundsException.
        if (String.valueOf(employes.get(0).getSGD_CONTACT_gps_maps()).isEmpty()){
            ll_sgd.setVisibility(View.INVISIBLE);
        }else{
            Log.d("Prenom",String.valueOf(employes.get(0).getSGD_CONTACT_gps_maps()));
            ll_sgd.setVisibility(View.VISIBLE);
            imBtnSGD.setOnClickListener(imBtnSGDs);
            Log.e("VAL","==>"+String.valueOf(employes.get(0).getSGD_CONTACT_gps_maps()));
            try {
                sgdTxtC.setText("SGD_CONTACT_GPS_MAP: "+String.valueOf(employes.get(0).getSGD_CONTACT_gps_maps()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // A coordinate of exactly 0 hides the map block, e.g. lat -18.9 with long 0 counts as no
        // position, and so does 0,0.
        if (c.getGps_lat() == 0 || c.getGps_long() == 0){
            Log.d("POSITTION","T6POS");
            ll_map.setVisibility(View.INVISIBLE);
        }else{
            Log.d("POSITION",c.getGps_lat() +" "+ c.getGps_long());
            ll_map.setVisibility(View.VISIBLE);
            imgBtnAC.setOnClickListener(imbtnACL);
            adTxtC.setText("Adresse: " + c.getAdresse()+"\n Long: " + c.getGps_long()+ " /Lat: "+c.getGps_lat() );

        }


        headerTxtC.setText(c.toString());
    }


    /**
     * Opens Carte_activity with numeric lat and long extras plus the name, the address and the
     * client id, all read from c when clicked.
     */
    private View.OnClickListener imbtnACL = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent i = new Intent(getApplicationContext(), Carte_activity.class);
            // Définir les extras pour l'activité de la carte
            i.putExtra("lat",c.getGps_lat());
            i.putExtra("long",c.getGps_long());
            i.putExtra("nomCli",c.getNom()+" "+c.getPrenom());
            i.putExtra("adresse",c.getAdresse());
            i.putExtra("idCli", c.getId());
           // lancer l'activité
            startActivity(i);
        }
    };
    private View.OnClickListener imbtnMCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            //starts email app
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // message/rfc822 limits the chooser to mail apps; the recipient is the displayed text
            // that afficherInfo set.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTxtC.getText().toString() });
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "I'm email body.");
            startActivity(intent);
        }
    };

    private View.OnClickListener imbtnTCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ telTxtC.getText()));
            startActivity(intent);

        }
    };
    private View.OnClickListener imBtnSGDs = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The id is read again from the launching intent, so Detail gets the same value that
            // onCreate used.
            String idCont = getIntent().getStringExtra("idContact");
            Log.e("Mahazo ve?","==>"+idCont);
            Detail(idCont);

        }
    };
    /**
     * When liste() reports at least one row, shows the maj text of the Employe with id 1 and
     * disables the map or call icon whose flag is 0. It also wires the home button, which finishes
     * the activity.
     */
    private void refresh(){
        employeDao = new EmployeDao(getApplicationContext());
        employeDao.open();

        // get donne :) -> misy ve valeur tao anaty table iu na tsia
        if(employeDao.liste().getCount() > 0){
            //get valeur tao anaty colonne id ao
            Employe e=employeDao.getE(1);
            maj.setText(e.getMaj());

            if ( e.getSGD_CONTACT_gps_maps()==0){
                // A disabled view does not run its click listener, so the map listener that
                // afficherInfo attached no longer fires.
                imgBtnAC.setEnabled(false);
            }
                if (e.getSGD_CONTACT_tel_appeler() ==0){
                    imgBtnTC.setEnabled(false);
                }
        }


        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

    }

}
