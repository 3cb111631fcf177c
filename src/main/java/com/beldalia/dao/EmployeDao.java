/*
 * Persists employee and device setting rows in the employe table and maps them to Employe objects.
 * Only the Context constructor obtains the Databases helper; the no-argument and listener
 * constructors leave it null. Most methods use the sqLiteDatabase field, so open() or read() must
 * come first, while getE and viderTable fetch their own writable handle. Reads that build Employe
 * objects use allColumns, whose order differs from the table's creation order, so the positional
 * mapping in cursorToComment depends on that projection.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.beldalia.modeles.Employe;
import com.beldalia.util.Databases;

import java.util.ArrayList;
import java.util.List;

public class EmployeDao {
    /**
     * Null until open(), read() or viderTable assigns it.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;
    public static final String TABLE_EMPLOYE = "employe";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IDSOCIETE = "id_societe";
    public static final String COLUMN_MACHINE = "machine";
    public static final String COLUMN_LOGIN = "login";
    public static final String COLUMN_MDP = "password";
    public static final String COLUMN_MAJ = "maj";
    public static final String COLUMN_IDUSG = "idusg";
    public static final String COLUMN_TYPETG = "type_telegestion";
    public static final String COLUMN_SGD_TRACE_nb_jr_page_accueil = "nb_jr_page_accueil";
    public static final String COLUMN_SGD_MSG_nb_jr_conserv_msg = "nb_jr_conserv_msg";
    public static final String COLUMN_SGD_SYNCHRO_MAN_interval_nb_hr = "interval_nb_hr";
    public static final String COLUMN_SGD_SYNCHRO_AUTO = "synchro_auto";
    public static final String COLUMN_envoi_contact_sgd = "envoi_contact_sgd";
    public static final String COLUMN_SGD_CONTACT_adr_phys = "contact_adr_phys";
    public static final String COLUMN_SGD_CONTACT_email_tel_perso = "contact_email_tel_perso";
    public static final String COLUMN_SGD_CONTACT_etat_civil = "contact_etat_civil";
    public static final String COLUMN_SGD_CONTACT_entourage = "contact_entourage";
    public static final String COLUMN_SGD_CONTACT_observation = "contact_observation";
    public static final String COLUMN_SGD_CONTACT_info_medicale = "contact_info_medicale";
    public static final String COLUMN_SGD_CONTACT_caisse = "contact_caisse";
    public static final String COLUMN_SGD_CONTACT_liste_prestation = "contact_liste_prestation";
    public static final String COLUMN_SGD_CONTACT_gps_maps = "contact_gps_maps";
    public static final String COLUMN_SGD_CONTACT_tel_appeler = "contact_tel_appeler";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_CONTACT_ADMIN = "contact_administratif";
    public static final String COLUMN_IMEI = "imei";

    /**
     * Projection order read by cursorToComment: password is 4, version 23, contact_administratif
     * 24, imei 25. The CREATE statements place columns differently, so in a SELECT * cursor index
     * 4 is maj, not password.
     */
    public static final String[] allColumns = {COLUMN_ID, COLUMN_IDSOCIETE, COLUMN_MACHINE, COLUMN_LOGIN, COLUMN_MDP, COLUMN_MAJ,COLUMN_IDUSG, COLUMN_TYPETG, COLUMN_SGD_TRACE_nb_jr_page_accueil,COLUMN_SGD_MSG_nb_jr_conserv_msg, COLUMN_SGD_SYNCHRO_MAN_interval_nb_hr, COLUMN_SGD_SYNCHRO_AUTO, COLUMN_envoi_contact_sgd, COLUMN_SGD_CONTACT_adr_phys, COLUMN_SGD_CONTACT_email_tel_perso, COLUMN_SGD_CONTACT_etat_civil, COLUMN_SGD_CONTACT_entourage, COLUMN_SGD_CONTACT_observation,COLUMN_SGD_CONTACT_info_medicale, COLUMN_SGD_CONTACT_caisse, COLUMN_SGD_CONTACT_liste_prestation, COLUMN_SGD_CONTACT_gps_maps, COLUMN_SGD_CONTACT_tel_appeler, COLUMN_VERSION, COLUMN_CONTACT_ADMIN, COLUMN_IMEI};
    public static final String DATABASE_CREATE = "create table "+TABLE_EMPLOYE+"(" +
            ""+COLUMN_ID+" integer primary key autoincrement, "+COLUMN_IDSOCIETE+" text ,"+COLUMN_MACHINE+" text ," +
            ""+COLUMN_LOGIN+" text , "+COLUMN_MAJ+" text , "+COLUMN_IDUSG+" text , "+COLUMN_TYPETG+" text , "+COLUMN_MDP+" text ," +
            ""+COLUMN_VERSION+" text,"+COLUMN_CONTACT_ADMIN+" text,"+COLUMN_IMEI+" text,"+COLUMN_SGD_TRACE_nb_jr_page_accueil+" integer," +
            " "+COLUMN_SGD_MSG_nb_jr_conserv_msg+" integer, "+COLUMN_SGD_SYNCHRO_MAN_interval_nb_hr+" integer, "+COLUMN_SGD_SYNCHRO_AUTO+" integer," +
            " "+COLUMN_envoi_contact_sgd+" integer, "+COLUMN_SGD_CONTACT_adr_phys+" integer, "+COLUMN_SGD_CONTACT_email_tel_perso+" integer," +
            " "+COLUMN_SGD_CONTACT_etat_civil+" integer, "+COLUMN_SGD_CONTACT_entourage+" integer, "+COLUMN_SGD_CONTACT_observation+" integer," +
            " "+COLUMN_SGD_CONTACT_info_medicale+" integer, "+COLUMN_SGD_CONTACT_caisse+" integer, "+COLUMN_SGD_CONTACT_liste_prestation+" integer," +
            " "+COLUMN_SGD_CONTACT_gps_maps+" integer, "+COLUMN_SGD_CONTACT_tel_appeler+" integer) ;";

    /**
     * Same columns as DATABASE_CREATE but with IF NOT EXISTS, so running it against an existing
     * employe table does nothing instead of failing.
     */
    public static final String DATABASE_CREATE1 = "create table  IF NOT EXISTS "+TABLE_EMPLOYE+"(" +
            ""+COLUMN_ID+" integer primary key autoincrement, "+COLUMN_IDSOCIETE+" text ," +
            ""+COLUMN_MACHINE+" text ," +
            ""+COLUMN_LOGIN+" text , "+COLUMN_MAJ+" text , "+COLUMN_IDUSG+" text , "+COLUMN_TYPETG+" text , "+COLUMN_MDP+" text ," +
            ""+COLUMN_VERSION+" text,"+COLUMN_CONTACT_ADMIN+" text,"+COLUMN_IMEI+" text,"+COLUMN_SGD_TRACE_nb_jr_page_accueil+" integer," +
            " "+COLUMN_SGD_MSG_nb_jr_conserv_msg+" integer, "+COLUMN_SGD_SYNCHRO_MAN_interval_nb_hr+" integer, " +COLUMN_SGD_SYNCHRO_AUTO+" integer," +
            " "+COLUMN_envoi_contact_sgd+" integer, "+COLUMN_SGD_CONTACT_adr_phys+" integer, "+COLUMN_SGD_CONTACT_email_tel_perso+" integer," +
            " "+COLUMN_SGD_CONTACT_etat_civil+" integer, "+COLUMN_SGD_CONTACT_entourage+" integer, "+COLUMN_SGD_CONTACT_observation+" integer," +
            " "+COLUMN_SGD_CONTACT_info_medicale+" integer, "+COLUMN_SGD_CONTACT_caisse+" integer, "+COLUMN_SGD_CONTACT_liste_prestation+" integer," +
            " "+COLUMN_SGD_CONTACT_gps_maps+" integer, "+COLUMN_SGD_CONTACT_tel_appeler+" integer) ;";

    public EmployeDao(Context context){

        this.databases = Databases.getInstance(context);
    }

    /**
     * Leaves databases null: open() then throws a NullPointerException and isOpen() returns false.
     */
    public EmployeDao(View.OnClickListener onClickListener) {
    }

    public void open() throws SQLException {
        this.sqLiteDatabase = this.databases.getWritableDatabase();
        Log.d("DEBUG", "open DB");

    }

    public boolean isOpen() throws SQLException {
        // Asks the helper for the writable database, twice, instead of looking at the
        // sqLiteDatabase field.
        return (this.databases != null && this.databases.getWritableDatabase() != null && this.databases.getWritableDatabase().isOpen());
    }

    public void close() {
        // The field keeps the closed handle; open() or read() must run again before the next
        // query.
        this.databases.close();
    }
    public void  read(){ this.sqLiteDatabase = this.databases.getReadableDatabase(); }


    /**
     * As with the listener constructor, databases stays null.
     */
    public EmployeDao() {
        super();
    }

    public Cursor liste() {
        // The cursor comes back on the first row in allColumns order and stays open; the caller
        // closes it.
        Cursor c = this.sqLiteDatabase.query(TABLE_EMPLOYE,allColumns,null,null,null,null,null);
        c.moveToFirst();
        return c;
    }
    /**
     * Every row and column, cursor not moved; on error null is returned.
     */
    public Cursor getLists() {
        Cursor data = null ;
        try {
            String query = "SELECT * FROM " + TABLE_EMPLOYE;
            data = sqLiteDatabase.rawQuery(query, null);
            Log.e("valiny","==="+ data);
        } catch (Exception e) {
            System.out.println(e);
        }

        return data;
    }
    public Cursor searchData() {


        // Unlike liste, the cursor is not moved and keeps the table's creation order; the third
        // argument is a null CancellationSignal.
        return this.sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_EMPLOYE , null,null);
    }
    public Cursor fetch() {
        // Moves to the first row only when a cursor came back; the caller closes it.
        Cursor data = sqLiteDatabase.query(TABLE_EMPLOYE, allColumns, null, null, null, null, null, null);
        if (data != null) {
            data.moveToFirst();
        }
        return data;
    }
    public boolean AjoutEmploye(Employe comment) {
        // insert reports failure as -1, so true means a rowid was assigned.
        return this.sqLiteDatabase.insert(TABLE_EMPLOYE, null, getContentValues(comment)) > 0;
    }
    /**
     * Writes 24 columns: _id is generated and idusg is left out, so idusg stays NULL on insert.
     * getIdTG() goes into type_telegestion.
     */
    public ContentValues getContentValues(Employe comment) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSOCIETE, comment.getSoc());
            values.put(COLUMN_MACHINE, comment.getMachine());
            values.put(COLUMN_LOGIN, comment.getLogin());
            values.put(COLUMN_MDP, comment.getMdp());
            values.put(COLUMN_MAJ, comment.getMaj());
            values.put(COLUMN_TYPETG, comment.getIdTG());
            values.put(COLUMN_IMEI, comment.getImei());
            values.put(COLUMN_VERSION,comment.getVersion());
            values.put(COLUMN_SGD_TRACE_nb_jr_page_accueil,comment.getSGD_TRACE_nb_jr_page_accueil());
            values.put(COLUMN_SGD_MSG_nb_jr_conserv_msg,comment.getSGD_MSG_nb_jr_conserv_msg());
            values.put(COLUMN_SGD_SYNCHRO_MAN_interval_nb_hr,comment.getSGD_SYNCHRO_MAN_interval_nb_hr());
            values.put(COLUMN_SGD_SYNCHRO_AUTO,comment.getSGD_SYNCHRO_AUTO());
            values.put(COLUMN_envoi_contact_sgd,comment.getEnvoi_contact_sgd());
            values.put(COLUMN_SGD_CONTACT_adr_phys,comment.getSGD_CONTACT_adr_phys());
            values.put(COLUMN_SGD_CONTACT_email_tel_perso,comment.getSGD_CONTACT_email_tel_perso());
            values.put(COLUMN_SGD_CONTACT_etat_civil,comment.getSGD_CONTACT_etat_civil());
            values.put(COLUMN_SGD_CONTACT_entourage,comment.getSGD_CONTACT_entourage());
            values.put(COLUMN_SGD_CONTACT_observation,comment.getSGD_CONTACT_observation());
            values.put(COLUMN_SGD_CONTACT_info_medicale,comment.getSGD_CONTACT_info_medicale());
            values.put(COLUMN_SGD_CONTACT_caisse,comment.getSGD_CONTACT_caisse());
            values.put(COLUMN_SGD_CONTACT_liste_prestation,comment.getSGD_CONTACT_liste_prestation());
            values.put(COLUMN_SGD_CONTACT_gps_maps,comment.getSGD_CONTACT_gps_maps());
            values.put(COLUMN_SGD_CONTACT_tel_appeler,comment.getSGD_CONTACT_tel_appeler());
            values.put(COLUMN_CONTACT_ADMIN, comment.getContact_admin());

            return values;
        }
    /**
     * Only societe, machine, login, password and imei: an insert with these values leaves the
     * other columns NULL, and an update through modifierE leaves them unchanged.
     */
    public ContentValues getContentValueDefault(Employe comment) {

            ContentValues values = new ContentValues();
            values.put(COLUMN_IDSOCIETE, comment.getSoc());
            values.put(COLUMN_MACHINE, comment.getMachine());
            values.put(COLUMN_LOGIN, comment.getLogin());
            values.put(COLUMN_MDP, comment.getMdp());
            values.put(COLUMN_IMEI, comment.getImei());

            return values;
        }
    /**
     * No empty check: on an empty result, reading the cursor throws.
     */
    public Employe getE(int id){
            SQLiteDatabase db = this.databases.getWritableDatabase();

            // The id is concatenated as an integer literal, for example "_id = 3"; only the first
            // row is read.
            Cursor cursor = db.query(TABLE_EMPLOYE, allColumns, "_id = " + id, null, null, null, null);

            cursor.moveToFirst();

            Employe comment = cursorToComment(cursor);
            cursor.close();

            return comment;
        }
    public List<Employe> getAllComments() {


        List<Employe> comments = new ArrayList<Employe>();

        // An empty table gives an empty list because moveToFirst lands after-last and the loop
        // never runs.
        Cursor cursor = this.sqLiteDatabase.query(TABLE_EMPLOYE, allColumns, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Employe comment = cursorToComment(cursor);

            comments.add(comment);
            cursor.moveToNext();
        }
        cursor.close();

        return comments;
    }

    /**
     * Reads by allColumns position; indices 12 to 20, envoi_contact_sgd through
     * contact_liste_prestation, are not copied, so those fields keep whatever the Employe
     * constructor set.
     */
    private Employe cursorToComment(Cursor cursor) {
        Employe comment = new Employe(null,null,null,null);
        comment.setIdEmploye(cursor.getInt(0));
        comment.setSoc(cursor.getString(1));
        comment.setLogin(cursor.getString(3));
        comment.setMachine(cursor.getString(2));
        comment.setMdp(cursor.getString(4));
        comment.setMaj(cursor.getString(5));
        comment.setIdUsg(cursor.getString(6));
        comment.setIdTG(cursor.getString(7));
        comment.setVersion(cursor.getString(23));
        comment.setSGD_TRACE_nb_jr_page_accueil(cursor.getInt(8));
        comment.setSGD_MSG_nb_jr_conserv_msg(cursor.getInt(9));
        comment.setSGD_SYNCHRO_MAN_interval_nb_hr(cursor.getInt(10));
        comment.setSGD_SYNCHRO_AUTO(cursor.getInt(11));
        comment.setSGD_CONTACT_gps_maps(cursor.getInt(21));
        comment.setSGD_CONTACT_tel_appeler(cursor.getInt(22));
        comment.setContact_admin(cursor.getString(24));
        comment.setImei(cursor.getString(25));


        return comment;
    }
    public boolean modifierE(ContentValues values, int id) {

        // Short-circuits: with empty values or id 0 it returns false without touching the
        // database; otherwise true when at least one row changed.
        return values.size() > 0 && id != 0 && sqLiteDatabase.update(TABLE_EMPLOYE, values, "_id = "+id, null) > 0;
    }

   public void vider(){
        // Deletes every row through the field set by open().
        sqLiteDatabase.delete(TABLE_EMPLOYE,null,null);
    }

    public void viderTable(String nomTable) {
        // Takes its own writable handle and stores it in the field, so no open() is needed; any
        // error is only logged as KO, so the caller cannot tell whether rows were removed.
        this.sqLiteDatabase = this.databases.getWritableDatabase();
        try {
            // Quotes in the table name are doubled so the name stays one quoted identifier
            String req = " DELETE from  '" + String.valueOf(nomTable).replace("'", "''") + "'  ";
            // A name such as o'k is sent as 'o''k'.
            this.sqLiteDatabase.execSQL(req);
            Log.d("VIDER TABLE ", "OK");
        } catch (Exception e) {
            Log.d("VIDER TABLE ", "KO");

        }
    }

 }
