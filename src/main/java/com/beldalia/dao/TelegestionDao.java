/*
 * Stores Telegestion records in the telegestion table and maps them to and from Telegestion
 * objects. getContentValues and getContentValue build row values for the two insert paths, and
 * cursorToComment reads a row back by its position in allColumns. allColumns names intervention
 * and note, which neither create statement defines. addColumnNote adds those two columns with
 * ALTER TABLE and ifNoteExist checks for note, so both columns must exist before any allColumns
 * query runs. Most methods use the shared sqLiteDatabase field and need open() or read() first.
 * getByIdAgenda opens the database itself, while ifNoteExist, addColumnNote and both update
 * methods fetch their own handle.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Telegestion;
import com.beldalia.util.Databases;

import java.util.ArrayList;
import java.util.List;

public class TelegestionDao {
	
	
	 /**
	  * COLUMN_Id is _id, COLUMN_ID_TG is idTG. getE and delete match on idTG, while modifierTelG matches
	  * on _id.
	  */
	 public static final String COLUMN_Id            = "_id";
	 public static final String COLUMN_ID_TG          = "idTG";
	 public static final String COLUMN_DATE           = "date";
	 public static final String COLUMN_PREVISION      = "prevision";
	 public static final String COLUMN_HD             = "heureD";
	 public static final String COLUMN_HF             = "heureF";
	 public static final String COLUMN_VALIDITE       = "validite";
	 public static final String COLUMN_AGENDA         = "idagenda";
	 public static final String COLUMN_ARRIVE_SYNCHRO = "arrive_synchro";
	 public static final String COLUMN_DEPART_SYNCHRO = "depart__synchro";
	 public static final String COLUMN_ARRIVE_METHODE = "arrive_met";
	 public static final String COLUMN_DEPART_METHODE = "depart__meth";
	 public static final String COLUMN_APPELLANT      = "appellant";
	 public static final String COLUMN_APPELE         = "appele";
    public static final String COLUMN_NB_KM          = "nb_km";
    public static final String COLUMN_MODE_TRANSPORT = "mode_transport";
    public static final String COLUMN_DIST_DURATION = "environ_dist_duration";

	public static final String TABLE_TELEGESTION = "telegestion";

	/**
	 * This statement fails if the table already exists; DATABASE_CREATE2 builds the same columns
	 * with IF NOT EXISTS. idTG is nullable, and neither insert path sets it.
	 */
	public static final String DATABASE_CREATE = "create table  "+ TABLE_TELEGESTION+"(" +
			COLUMN_Id+" integer primary key autoincrement default 1, "
			+ COLUMN_ID_TG
			+ " integer, "+ COLUMN_AGENDA
			+ " integer not null, "
			+ COLUMN_DATE
			+ " text not null ,"
			+ COLUMN_PREVISION
			+ " text not null ,"
			+ COLUMN_HD
			+ " text not null ,"
			+ COLUMN_HF+ " text not null ,"
			+ COLUMN_VALIDITE+ " text not null,"
			+ COLUMN_ARRIVE_METHODE+ " integer ,"
			+ COLUMN_DEPART_METHODE+ " integer ,"
			+ COLUMN_APPELLANT+ " text ,"
			+ COLUMN_APPELE+ " text ,"
			+ COLUMN_NB_KM+ " real default 0 ,"
			+ COLUMN_ARRIVE_SYNCHRO+ " text ,"
			+ COLUMN_DEPART_SYNCHRO+ " text, "
			+ COLUMN_MODE_TRANSPORT+ " text, "
			+ COLUMN_DIST_DURATION+ " text"+
			") ;";

    public static final String DATABASE_CREATE2 = "create table  IF NOT EXISTS "+ TABLE_TELEGESTION+"(" +
            COLUMN_Id+" integer primary key autoincrement default 1, "
            + COLUMN_ID_TG
            + " integer, "+ COLUMN_AGENDA
            + " integer not null, "
            + COLUMN_DATE
            + " text not null ,"
            + COLUMN_PREVISION
            + " text not null ,"
            + COLUMN_HD
            + " text not null ,"
            + COLUMN_HF+ " text not null ,"
            + COLUMN_VALIDITE+ " text not null,"
            + COLUMN_ARRIVE_METHODE+ " integer ,"
            + COLUMN_DEPART_METHODE+ " integer ,"
            + COLUMN_APPELLANT+ " text ,"
            + COLUMN_APPELE+ " text ,"
            + COLUMN_NB_KM+ " real default 0 ,"
            + COLUMN_ARRIVE_SYNCHRO+ " text ,"
            + COLUMN_DEPART_SYNCHRO+ " text, "
            + COLUMN_MODE_TRANSPORT+ " text, "
            + COLUMN_DIST_DURATION+ " text"+
            ") ;";

    /**
     * Projection for every query read by cursorToComment. idTG is not in it, so a loaded
     * Telegestion carries _id as its id. "intervention" and "note" at 14 and 15 make these queries
     * depend on addColumnNote having run.
     */
    public static final String[] allColumns = { COLUMN_Id,COLUMN_DATE,COLUMN_PREVISION,COLUMN_HD,COLUMN_HF,COLUMN_VALIDITE,COLUMN_AGENDA,COLUMN_ARRIVE_SYNCHRO,COLUMN_DEPART_SYNCHRO,COLUMN_ARRIVE_METHODE,COLUMN_DEPART_METHODE,COLUMN_APPELLANT,COLUMN_APPELE,COLUMN_NB_KM,"intervention","note",COLUMN_MODE_TRANSPORT,COLUMN_DIST_DURATION };

    private SQLiteDatabase sqLiteDatabase;
    
    private Databases databases;

    public TelegestionDao(Context context) {
        databases = Databases.getInstance(context);
    }
    
    public void open() throws SQLException{
        sqLiteDatabase = databases.getWritableDatabase();
    }

    /**
     * Returns false when no helper exists; otherwise it asks the helper for its writable database
     * and reports whether that database is open.
     */
    public boolean isOpen() throws SQLException{
        if(databases != null){
            if(databases.getWritableDatabase() != null){
                return databases.getWritableDatabase().isOpen();
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public void close() {
        databases.close();
    }
    
    public void read() {
    	  sqLiteDatabase = databases.getReadableDatabase();
    }
    
    /**
     * SELECT * returns columns in table order, which differs from allColumns, so this cursor does
     * not match the indexes cursorToComment uses. It is left open on the first row for the caller.
     */
    public Cursor liste(){
    	Cursor c=sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_TELEGESTION, null);
    	c.moveToFirst();
    	return c;
    }
    /**
     * Returns rows whose validite equals the argument exactly, passed as a bound argument. The
     * rows come in table order because no ordering is given.
     */
    public ArrayList<Telegestion> finListesByValidite(String validite){
  	      Cursor cursor = sqLiteDatabase.query(TABLE_TELEGESTION,allColumns ,COLUMN_VALIDITE + " = ?", new String [] {validite}, null, null, null);
  	     cursor.moveToFirst();
  	    ArrayList<Telegestion> comments = new ArrayList<Telegestion>();
  	     
  	     while (!cursor.isAfterLast()) {
  	         Telegestion comment = cursorToComment(cursor);
  	         comments.add(comment);
  	         cursor.moveToNext();
  	     }
  	 return comments;
  }



    /**
     * Values for ajoutTelG. They include nb_km but not intervention or note, so those two take
     * their ' ' default once addColumnNote has added them.
     */
    private ContentValues getContentValues(final Telegestion comment)
    {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, comment.getDate());
        values.put(COLUMN_PREVISION, comment.getPrevision());
        values.put(COLUMN_HD, comment.getHeureArrive());
        values.put(COLUMN_HF, comment.getHeureDepart());
        values.put(COLUMN_VALIDITE, comment.getValidite());
        values.put(COLUMN_ARRIVE_SYNCHRO, comment.getArrive_sync());
        values.put(COLUMN_DEPART_SYNCHRO, comment.getDepart_sync());
        values.put(COLUMN_AGENDA, comment.getId_agenda());
        values.put(COLUMN_APPELE, comment.getAppele());
        values.put(COLUMN_NB_KM, comment.getNb_km());
        values.put(COLUMN_APPELLANT, comment.getAppellant());
        values.put(COLUMN_ARRIVE_METHODE, comment.getArrive_met());
        values.put(COLUMN_DEPART_METHODE, comment.getDepart_met());
        values.put(COLUMN_MODE_TRANSPORT, comment.getMode_transport());
        values.put(COLUMN_DIST_DURATION, comment.getEnviron_dist_duration());
        return values;
    }

    /**
     * Values for ajout: the same fields as getContentValues without nb_km, which falls back to its
     * default 0, plus intervention and note.
     */
    private ContentValues getContentValue(final Telegestion comment)
    {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, comment.getDate());
        values.put(COLUMN_PREVISION, comment.getPrevision());
        values.put(COLUMN_HD, comment.getHeureArrive());
        values.put(COLUMN_HF, comment.getHeureDepart());
        values.put(COLUMN_VALIDITE, comment.getValidite());
        values.put(COLUMN_ARRIVE_SYNCHRO, comment.getArrive_sync());
        values.put(COLUMN_DEPART_SYNCHRO, comment.getDepart_sync());
        values.put(COLUMN_AGENDA, comment.getId_agenda());
        values.put(COLUMN_APPELE, comment.getAppele());
        values.put(COLUMN_APPELLANT, comment.getAppellant());
        values.put(COLUMN_ARRIVE_METHODE, comment.getArrive_met());
        values.put(COLUMN_DEPART_METHODE, comment.getDepart_met());
        values.put("intervention", comment.getIntervention());
        values.put("note", comment.getNote());
        values.put(COLUMN_MODE_TRANSPORT, comment.getMode_transport());
        values.put(COLUMN_DIST_DURATION, comment.getEnviron_dist_duration());
        return values;
    }

    public boolean ajoutTelG(Telegestion comment)
    {

        final ContentValues values = getContentValues(comment);

        // insert gives the new row id or -1, so true means a row was added.
        boolean result = sqLiteDatabase.insert(TABLE_TELEGESTION, null, values) > 0;
        if (result) {
            Log.e("AJOUT ", "TG 1 ");
        }
        return result;
    }

    /**
     * Returns the raw row id, or -1 if the insert failed. Note and intervention are logged before
     * the write.
     */
    public long ajout(Telegestion comment)
    {
        Log.e("AJOUT ", "TG 2");
        Log.e("INSERT TG", "Note = " + comment.getNote());
        Log.e("INSERT TG", "Interv = " + comment.getIntervention());

        final ContentValues values = getContentValue(comment);
        return sqLiteDatabase.insert(TABLE_TELEGESTION, null, values);
    }

    public boolean check_if_before(int id){
        return true;
    }

    /**
     * Updates by _id, not idTG. It returns false without touching the database when values is
     * empty or _id is 0, so modifierTelG(new ContentValues(), 7) is false. Otherwise it returns
     * true when at least one row changed.
     */
    public boolean modifierTelG(ContentValues values, int _id)
    {
        Log.e("MODIF", "TG");
        if(values.size()<=0||_id==0){
            return false;
        }
        return sqLiteDatabase.update(TABLE_TELEGESTION, values,COLUMN_Id+" = "+_id,null)>0;
    }

    public Telegestion getE(int idTG)
    {
        Telegestion newComment =new Telegestion(0,null,null,null,null,null,0);
        // Matches on idTG, but the Telegestion built from the row gets _id as its id because
        // allColumns has no idTG. With no match, the default Telegestion with id 0 comes back
        // instead of null.
        Cursor cursor = sqLiteDatabase.query(TABLE_TELEGESTION, allColumns, COLUMN_ID_TG+" = "+idTG, null, null, null, null);

        cursor.moveToFirst();
        
       if (cursor.getCount() > 0) {
            newComment = cursorToComment(cursor);
        }
       cursor.close();
        return newComment;
    }


    /**
     * Removes every row sharing that idTG and returns true when at least one was removed.
     */
    public boolean delete(final int idTelegestion)
    {
        System.out.println("Telegestion deleted with id: " + idTelegestion);
        return sqLiteDatabase.delete(TABLE_TELEGESTION, COLUMN_ID_TG + " = ?", new String[]{String.valueOf(idTelegestion)}) > 0;
    }

    /**
     * Removes all rows of that agenda and returns true when at least one was removed.
     */
    public boolean deleteByIdAgenda(final int idAgenda)
    {
        System.out.println("Telegestion deleted with id: " + idAgenda);
        return sqLiteDatabase.delete(TABLE_TELEGESTION, COLUMN_AGENDA + " = ?", new String[]{String.valueOf(idAgenda)}) > 0;
    }
    
    /**
     * Orders by the date column as text, so rows come out in string order of their stored dates.
     */
    public List<Telegestion> getAllComments()
    {
        List<Telegestion> comments = new ArrayList<Telegestion>();

        Cursor cursor = sqLiteDatabase.query(TABLE_TELEGESTION,allColumns,null,null ,null, null,COLUMN_DATE);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Telegestion comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        // Assure-toi de bien fermer le curseur !
        cursor.close();
        
        return comments;
    }

    /**
     * Selects rows whose arrival or departure sync column is exactly "ERROR", sorted by date. A
     * row with arrive_synchro "OK" and depart__synchro "ERROR" is included.
     */
    public List<Telegestion> getListNotSent()
    {
        List<Telegestion> comments = new ArrayList<Telegestion>();

        Cursor cursor = sqLiteDatabase.query(TABLE_TELEGESTION,allColumns,COLUMN_ARRIVE_SYNCHRO + " = ? OR " + COLUMN_DEPART_SYNCHRO + " = ?",new String[] { "ERROR", "ERROR" } ,null, null,COLUMN_DATE);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Telegestion comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        // Assure-toi de bien fermer le curseur !
        cursor.close();

        return comments;
    }

    /**
     * Indexes follow allColumns. appellant is 11 and appele is 12.
     */
    private Telegestion cursorToComment(Cursor cursor)
    {
        Telegestion comment = new Telegestion(0,null,null,null,null,null,0);
        comment.setIdTelegestion(cursor.getInt(0));
        comment.setDate(cursor.getString(1));
        comment.setPrevision(cursor.getString(2));
        comment.setHeureArrive(cursor.getString(3));
        comment.setHeureDepart(cursor.getString(4));
        comment.setValidite(cursor.getString(5));
        comment.setId_agenda(cursor.getInt(6));
        comment.setArrive_sync(cursor.getString(7));
        comment.setDepart_sync(cursor.getString(8));
        comment.setAppele(cursor.getString(12));
        comment.setAppellant(cursor.getString(11));
        // arrive_met is read as an int and depart__meth as a string, although both columns are
        // declared integer; SQLite converts the stored value to whichever type is requested.
        comment.setArrive_met(cursor.getInt(9));
        comment.setDepart_met(cursor.getString(10));
        // nb_km is a real column and is read here as a float.
        comment.setNb_km(cursor.getFloat(13));
        comment.setIntervention(cursor.getString(14));
        comment.setNote(cursor.getString(15));
        comment.setMode_transport(cursor.getString(16));
        comment.setEnviron_dist_duration(cursor.getString(17));

        return comment;
    }

    /**
     * Opens a writable handle itself, then returns the first row for that agenda, or the default
     * Telegestion with id 0 when none exists.
     */
    public Telegestion getByIdAgenda(int id_agenda)
    {
        this.open();
        Telegestion newComment =new Telegestion(0,null,null,null,null,null,0);
        Cursor cursor = sqLiteDatabase.query(TABLE_TELEGESTION, allColumns, COLUMN_AGENDA+" = ?", new String[] {String.valueOf(id_agenda)}, null, null, null);

        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            newComment = cursorToComment(cursor);
        }
        cursor.close();
        return newComment;
    }

    /**
     * Deletes every row of the table because the where clause is null.
     */
    public void vider()
    {
        sqLiteDatabase.delete(TABLE_TELEGESTION, null, null);
    }



    /**
     * A LIMIT 0 query returns no rows but still reports the table's columns, so getColumnIndex
     * gives -1 only when note is absent. Any exception, such as one from a missing table, yields
     * false.
     */
    public boolean ifNoteExist()
    {
        Cursor mCursor = null;
        int cols = -1;
        sqLiteDatabase = databases.getReadableDatabase();
        try
        {
            mCursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_TELEGESTION + " LIMIT 0", null);
            cols = mCursor.getColumnIndex("note");
        }
        catch(Exception e)
        {
            if (mCursor != null)
                mCursor.close();
            return false;
        }
        finally {
            if (mCursor != null)
                mCursor.close();
        }
        return (cols != -1);
    }

    /**
     * Ajouter les attributs de note pour Telegestion
     */
    public void addColumnNote()
    {
        // Both ALTER statements share one try block, so if the first one throws, for example
        // because intervention already exists, note is not added. Any exception is discarded;
        // ifNoteExist tells beforehand whether note is present.
        try {
            sqLiteDatabase = databases.getWritableDatabase();
            String addInterv = "ALTER TABLE " + TABLE_TELEGESTION + " ADD "
                    + "intervention" + "  TEXT DEFAULT ' ';";
            sqLiteDatabase.execSQL(addInterv);
            String addNote = "ALTER TABLE " + TABLE_TELEGESTION + " ADD "
                    + "note" + "  TEXT DEFAULT ' ';";
            sqLiteDatabase.execSQL(addNote);
        }
        catch (Exception ex) {

        }
    }
    /**
     * Met à jour à 24:00 les heures de fin des Telegestion prévues à 24:00.
     *
     * */
    public void updateHeureFinTelegestion()
    {
        try
        {
            sqLiteDatabase = databases.getWritableDatabase();
            // LIKE with % on both sides matches any prevision that contains 24:00:00 anywhere.
            // SQLite reads the double-quoted 24:00 as a string literal because no column has that
            // name. Exceptions are caught and only logged.
            String stmt = "update "+ TelegestionDao.TABLE_TELEGESTION +
                    " set "+ TelegestionDao.COLUMN_HF + " = \"24:00\" where prevision like '%24:00:00%'";

            sqLiteDatabase.execSQL(stmt);
            Log.d("UPDATE MSG", "OK");
        }
        catch (Exception e)
        {
            Log.d("UPDATE MSG", "OK");
        }

    }

    /**
     * Met à jour à 00:00 les heures de début des Telegestion prévues à 00:00.
     *
     * */
    public void updateHeureDepTelegestion()
    {
        try
        {
            sqLiteDatabase = databases.getWritableDatabase();
            // Same pattern for the start time: heureD becomes 00:00 wherever prevision contains
            // 00:00:00, and exceptions are only logged.
            String stmt = "update "+ TelegestionDao.TABLE_TELEGESTION +
                    " set "+ TelegestionDao.COLUMN_HD + " = \"00:00\" where prevision like '%00:00:00%'";

            sqLiteDatabase.execSQL(stmt);
            Log.d("UPDATE MSG", "OK");
        }
        catch (Exception e)
        {
            Log.d("UPDATE MSG", "OK");
        }

    }

}
