/*
 * Stores client records in the SQLite table client and turns rows back into Client objects, using
 * the Databases helper obtained in the constructor. Most read and write methods go through the
 * sqLiteDatabase field, so open() or read() has to run before them; ifColumExist and the two
 * add_column methods set that field themselves. Rows that become Client objects are fetched with
 * the allColumns projection and mapped by position in cursorToComment, so that array and those
 * indices have to stay in step. getE(int), client_existe and update key on idContact, while _id is
 * only read back into id_cli.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Client;
import com.beldalia.util.Databases;

import java.util.ArrayList;
import java.util.List;

public class ClientDao {
    /**
     * Null until open(), read(), ifColumExist or an add_column method assigns it, so calling a
     * query first throws a NullPointerException.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;
    public static final String TABLE_CLIENT = "client";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NOM = "nom";
    public static final String COLUMN_PRENOM = "prenom";
    public static final String COLUMN_TEL1 = "Tel_1";
    public static final String COLUMN_TEL1_INFO = "Tel_1_info";
    public static final String COLUMN_TEL2 = "Tel_2";
    public static final String COLUMN_TEL2_info = "Tel_2_info";
    public static final String COLUMN_TEL = "tel";
    public static final String COLUMN_ADRESSE = "adresse";
    public static final String COLUMN_ADRESSE_IS = "adresse_info_sup";
    public static final String COLUMN_MAIL = "mail";
    public static final String COLUMN_MAIL_INFO = "mail_info";
    public static final String COLUMN_PERSTATION = "prestation";
    public static final String COLUMN_LAT = "latitude";
    public static final String COLUMN_lONG = "longitude";
    public static final String COLUMN_IDPNFC = "idPuceNFC";
    public static final String COLUMN_IDCT = "idContact";
    public static final String COLUMN_OBSERVATION = "observation";
    public static final String COLUMN_INFO_MEDICAL = "info_medicale";
    /**
     * Order matters: cursorToComment reads index 0 as _id through index 18 as info_medicale, so
     * inserting a column here shifts every later field.
     */
    public static final String[] allColumns = { COLUMN_ID, COLUMN_NOM, COLUMN_PRENOM, COLUMN_ADRESSE, COLUMN_ADRESSE_IS, COLUMN_TEL1, COLUMN_TEL1_INFO,COLUMN_TEL2, COLUMN_TEL2_info, COLUMN_MAIL, COLUMN_MAIL_INFO,COLUMN_TEL, COLUMN_PERSTATION, COLUMN_LAT, COLUMN_lONG, COLUMN_IDPNFC, COLUMN_IDCT, COLUMN_OBSERVATION, COLUMN_INFO_MEDICAL};
    /**
     * Declares the columns up to idContact; observation and info_medicale are added by the ALTER
     * TABLE statements in add_column_observation and add_column_info_medicale. nom and idContact
     * are NOT NULL, so an insert lacking either is rejected.
     */
    public static final String DATABASE_CREATE = "create table  "+TABLE_CLIENT+"("+COLUMN_ID+" integer primary key autoincrement, "+COLUMN_NOM+" text not null ,"+COLUMN_PRENOM+" text ,"+COLUMN_ADRESSE+" text ,"+COLUMN_ADRESSE_IS+" text ,"+COLUMN_TEL1+" text ,"+COLUMN_TEL1_INFO+" text ,"+COLUMN_TEL2+" text ,"+COLUMN_TEL2_info+" text ,"+COLUMN_MAIL+" text,"+COLUMN_MAIL_INFO+" text ,"+COLUMN_TEL+" text ,"+COLUMN_PERSTATION+" text ,"+COLUMN_LAT+" real ,"+COLUMN_lONG+" real ,"+COLUMN_IDPNFC+" text ,"+COLUMN_IDCT+" integer not null);";
    public ClientDao(Context context){
        this.databases = Databases.getInstance(context);
    }

    public void open() throws SQLException {
        this.sqLiteDatabase = this.databases.getWritableDatabase();
    }

    public boolean isOpen() throws SQLException {
       // Asks the helper for the writable database, twice, instead of looking at the
       // sqLiteDatabase field, so the result does not show whether open() or read() has run.
       return (this.databases != null && this.databases.getWritableDatabase() != null && this.databases.getWritableDatabase().isOpen());
    }

    public void close() {
        // Closes through the helper while the sqLiteDatabase field keeps the old handle, so open()
        // or read() must run again before the next query.
        this.databases.close();
    }
   public void  read(){ this.sqLiteDatabase = this.databases.getReadableDatabase(); }
    public Cursor liste() {
        // The cursor is returned open, on the first row or after-last for an empty table; the
        // caller owns and closes it. SELECT * follows the table's own column order.
        Cursor c = this.sqLiteDatabase.rawQuery("SELECT * FROM client",null);
        c.moveToFirst();
        return c;
    }

    /**
     * Insert values: every column except the generated _id, including idContact taken from
     * getId(), so each row stores the contact id next to its own _id.
     */
    private ContentValues getContentValues(Client comment) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOM, comment.getNom());
        values.put(COLUMN_PRENOM, comment.getPrenom());
        values.put(COLUMN_TEL1, comment.getTel_1());
        values.put(COLUMN_TEL1_INFO, comment.getTel_1_info());
        values.put(COLUMN_TEL2, comment.getTel_2());
        values.put(COLUMN_TEL2_info, comment.getTel_2_info());
        values.put(COLUMN_ADRESSE, comment.getAdresse());
        values.put(COLUMN_ADRESSE_IS, comment.getAdresse_info_sup());
        values.put(COLUMN_MAIL, comment.getEmail());
        values.put(COLUMN_MAIL_INFO, comment.getEmail_info());
        values.put(COLUMN_TEL, comment.getTel());
        values.put(COLUMN_PERSTATION, comment.getPrestation());
        values.put(COLUMN_LAT, comment.getGps_lat());
        values.put(COLUMN_lONG, comment.getGps_long());
        values.put(COLUMN_IDPNFC, comment.getId_nfc());
        values.put(COLUMN_IDCT, comment.getId());
        values.put(COLUMN_OBSERVATION, comment.getObservation());
        values.put(COLUMN_INFO_MEDICAL, comment.getInfo_medicale());
        return values;
    }

    /**
     * Same mapping as getContentValues without idContact, because update uses idContact as its
     * WHERE key and leaves it as it is.
     */
    private ContentValues getContentVals(Client comment) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOM, comment.getNom());
        values.put(COLUMN_PRENOM, comment.getPrenom());
        values.put(COLUMN_TEL1, comment.getTel_1());
        values.put(COLUMN_TEL1_INFO, comment.getTel_1_info());
        values.put(COLUMN_TEL2, comment.getTel_2());
        values.put(COLUMN_TEL2_info, comment.getTel_2_info());
        values.put(COLUMN_ADRESSE, comment.getAdresse());
        values.put(COLUMN_ADRESSE_IS, comment.getAdresse_info_sup());
        values.put(COLUMN_MAIL, comment.getEmail());
        values.put(COLUMN_MAIL_INFO, comment.getEmail_info());
        values.put(COLUMN_TEL, comment.getTel());
        values.put(COLUMN_PERSTATION, comment.getPrestation());
        values.put(COLUMN_LAT, comment.getGps_lat());
        values.put(COLUMN_lONG, comment.getGps_long());
        values.put(COLUMN_IDPNFC, comment.getId_nfc());
        values.put(COLUMN_OBSERVATION, comment.getObservation());
        values.put(COLUMN_INFO_MEDICAL, comment.getInfo_medicale());
        return values;
    }

    public boolean ajoutClient(Client comment) {
        // insert returns the new rowid or -1 on failure, for example a null nom rejected by NOT
        // NULL; AUTOINCREMENT rowids start at 1, so > 0 separates success from failure.
        return this.sqLiteDatabase.insert(TABLE_CLIENT, null, getContentValues(comment)) > 0;
    }
   public Client getE(int id){
        // Matches idContact, not _id: getE(42) binds "42". When several rows share that idContact
        // only the first is mapped; no match gives null.
        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns, COLUMN_IDCT + " = ?",
                new String[] { String.valueOf(id)}, null, null, null);

        Client client =null;
        cursor.moveToFirst();

       if (cursor.getCount() != 0) {

            cursor.moveToFirst();
            client = cursorToComment(cursor);
        }

        cursor.close();

        return client;
    }

    public void vider(){
        // A null where clause deletes every row; AUTOINCREMENT keeps counting, so new rows do not
        // reuse old _id values.
        sqLiteDatabase.delete(TABLE_CLIENT,null,null);
    }
     public List<Client> getAllComments() {
        List<Client> comments = new ArrayList<Client>();
        // On an empty table moveToFirst leaves the cursor after-last, the loop never runs and the
        // list comes back empty.
        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Client comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return comments;
     }
     /**
      * Same rows as getAllComments but one entry longer: with 3 rows the list has size 4 and the
      * first client sits at index 1.
      */
     public List<Client> getAllClis() {
        List<Client> comments = new ArrayList<Client>();

        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns, null, null, null, null, null);
        // The list starts with an empty (null) entry
        comments.add(null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Client comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return comments;
    }


    private Client cursorToComment(Cursor cursor) {
        Client comment = new Client();
        comment.setId_cli(cursor.getInt(0));
        comment.setNom(cursor.getString(1));
        comment.setPrenom(cursor.getString(2));
        comment.setAdresse(cursor.getString(3));
        comment.setAdresse_info_sup(cursor.getString(4));
        comment.setTel_1(cursor.getString(5));
        comment.setTel_1_info(cursor.getString(6));
        comment.setTel_2(cursor.getString(7));
        comment.setTel_2_info(cursor.getString(8));
        comment.setEmail(cursor.getString(9));
        comment.setEmail_info(cursor.getString(10));
        comment.setTel(cursor.getString(11));
        comment.setPrestation(cursor.getString(12));
        comment.setGps_lat(cursor.getDouble(13));
        comment.setGps_long(cursor.getDouble(14));
        comment.setId_nfc(cursor.getString(15));
        comment.setId(cursor.getInt(16));
        comment.setObservation(cursor.getString(17));
        comment.setInfo_medicale(cursor.getString(18));
        return comment;
    }

    public boolean client_existe(int client) {

        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns, COLUMN_IDCT + " = ?",
                new String[] { String.valueOf(client)}, null, null, null);

        cursor.moveToFirst();

        // Only the row count is used; the selected columns are never read.
        boolean existe = cursor.getCount() > 0;
        cursor.close();
        return existe;

    }

    public List<Client> getAllComments(String query) {


        List<Client> comments = new ArrayList<Client>();

        // Substring search: query "ar" becomes "%ar%" and matches nom or prenom containing it;
        // SQLite's LIKE ignores case for ASCII letters, and % or _ inside query still act as
        // wildcards.
        String pattern = "%" + query + "%";
        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns,  COLUMN_NOM + " LIKE ? OR "+ COLUMN_PRENOM + " LIKE ?", new String[] { pattern, pattern }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Client comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        cursor.close();

        return comments;
    }
    public Client getE(String columnNom, String s ){

        // Only the value is bound; columnNom goes into the SQL text, so it has to be an actual
        // column name such as COLUMN_NOM. The first matching row is returned, or null.
        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns, columnNom+" = ?",
                new String[] { s}, null, null, null);

        Client client =null;
        cursor.moveToFirst();
        Log.d("CLIENT_COUNT","NOM: "+s+" count: "+String.valueOf(cursor.getCount()));
        if (cursor.getCount() != 0) {

            cursor.moveToFirst();
            client = cursorToComment(cursor);
        }

        cursor.close();

        return client;
    }
    /**
     * Scans every row and compares the normalized stored NFC id with id_nfc as passed, so the
     * caller has to pass the already lowercased, separator-free form. A client without a tag
     * (null idPuceNFC) never matches.
     */
    public Client getByNfc(String id_nfc){
        Client client = null;
        Cursor cursor = this.sqLiteDatabase.query(TABLE_CLIENT, allColumns, null, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // client is overwritten on each row, so a full pass without a match ends with the null
            // return below, not the last row.
            client = cursorToComment(cursor);
            Log.d("VSNFC", client.getId_nfc() + " VS " + id_nfc );
            if ( client.getId_nfc() != null && this.formatNFC(client.getId_nfc()).equals(id_nfc) ) {
                // Moves the cursor past the end, then closes it before returning.
                cursor.moveToLast();
                cursor.moveToNext();
                cursor.close();
                return  client;
            }
            cursor.moveToNext();
        }
        cursor.close();


        return null ;
    }

    /**
     * Splits on the literal separator =#=, lowercases each piece and joins them: "AB=#=Cd" gives
     * "abcd". A string without the separator is only lowercased; a null argument throws
     * NullPointerException, which getByNfc avoids by testing for null first.
     */
    public String formatNFC(String nfc_string) {

        String resultat ="";
        String [] words = nfc_string.split("=#=");
        for (String word :words) {
            resultat += word.toLowerCase() ;
        }
        return  resultat ;
    }

    /**
     * Deletes only rows matching all six fields. prenom, tel and idPuceNFC are compared with IS,
     * so a null field matches a stored NULL. The coordinates are compared as the text of the
     * double, such as "48.5".
     */
    public boolean supprimerByNom(Client client) {
        // True when at least one row was deleted; two clients equal in all six fields are both
        // removed.
        return this.sqLiteDatabase.delete(TABLE_CLIENT, COLUMN_NOM+" = ? AND "+COLUMN_PRENOM+" IS ? AND "+COLUMN_TEL+" IS ? AND "+COLUMN_LAT+" = ? AND "+COLUMN_lONG+" = ? AND "+COLUMN_IDPNFC+" IS ?", new String[] { String.valueOf(client.getNom()), client.getPrenom(), client.getTel(), String.valueOf(client.getGps_lat()), String.valueOf(client.getGps_long()), client.getId_nfc() }) > 0;
    }

    public boolean update(Client client) {
        // Writes every column except _id and idContact onto rows whose idContact equals
        // client.getId(); false when no row has that id.
        return sqLiteDatabase.update(TABLE_CLIENT, getContentVals(client), COLUMN_IDCT + " = ?",
                new String[] { String.valueOf(client.getId()) }) > 0;
    }

    public void add_column_observation(){
        Log.d("COL => ","observation");
        this.sqLiteDatabase = this.databases.getWritableDatabase();
        // SQLite rejects ADD for a column that already exists and this throws; ifColumExist can
        // test for it first. Existing rows get the default, a single space.
        this.sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_CLIENT+" ADD "+COLUMN_OBSERVATION+" TEXT DEFAULT ' ' ;");
    }
    public void add_column_info_medicale(){
        Log.d("COL => ","info_medicale");
        this.sqLiteDatabase = this.databases.getWritableDatabase();
        // Same as add_column_observation for info_medicale: throws if the column is present,
        // existing rows get a single space.
        this.sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_CLIENT+" ADD "+COLUMN_INFO_MEDICAL+" TEXT DEFAULT ' ';");
    }
    public boolean ifColumExist(String column){
        // Replaces the field with the readable handle, which later calls on this instance then
        // use.
        this.sqLiteDatabase=this.databases.getReadableDatabase();
        Cursor mCursor=null;
        try {
            // Query no rows, only the column layout
            mCursor= this.sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_CLIENT+" LIMIT 0", null);
            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(column)!= -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            return false;
        }finally {
            if (mCursor != null) mCursor.close();
        }

    }
}
