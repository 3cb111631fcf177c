/*
 * Writes and queries rows of the SQLite table Historique as Historique objects, splitting reads by
 * day between 'Manuel' entries and all other types. Inserts, lookups, the day queries, vider and
 * verify_if_exists work on the sqLiteDatabase field and so need open() or read() beforehand.
 * updateAllState, ifNoteExist, addColumnNote, remove_latest_history and
 * add_all_unsynced_data_to_story fetch a handle themselves and replace that field. TABLE_CREATE
 * omits intervention and note, yet inserts and the allColumns projections include them, so
 * addColumnNote has to add them first, and ifNoteExist tells whether that has happened.
 * cursorToComment maps every query result by position.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Historique;
import com.beldalia.util.Databases;

import java.util.ArrayList;
import java.util.List;

public class HistoriqueDao {

    /**
     * Null until open(), read() or one of the self-opening methods assigns it.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;

    public static final String TABLE_HISTORIQUE = "Historique";
    public static final String COLUMN_Id = "_id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TYPE= "type_operation";
    public static final String COLUMN_METHODE = "methode";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_STATUS = "status";


    /**
     * Starting schema only: an autoincrement _id, four required text columns and status defaulting
     * to 1. Intervention and note arrive later through addColumnNote.
     */
    public static final String TABLE_CREATE =
            "create table  " + TABLE_HISTORIQUE + "(" +
                    COLUMN_Id + " integer primary key autoincrement, " +
                    COLUMN_DATE + " text not null ," +
                    COLUMN_TYPE + " text not null ," +
                    COLUMN_METHODE + " text not null ," +
                    COLUMN_DESCRIPTION + " text not null, " +
                    COLUMN_STATUS + " INTEGER DEFAULT 1" +
                    ") ;";

    public static final String [] allColumn = {
            COLUMN_DATE, COLUMN_TYPE, COLUMN_METHODE, COLUMN_DESCRIPTION, COLUMN_STATUS
    };

    /**
     * Projection for full rows. cursorToComment relies on indexes 0 to 5, and the trailing
     * intervention and note names make the query fail until those columns exist.
     */
    public static final String[] allColumns = {
            COLUMN_Id, COLUMN_DATE, COLUMN_TYPE, COLUMN_METHODE, COLUMN_DESCRIPTION, COLUMN_STATUS, "intervention","note"
    };
    /**
     * Differs from allColumns only at index 1: substr(date, 12, 15) returns at most 15 characters
     * starting at the 12th. For a 19-character value that gives 8 characters, the part after the
     * 10-character day prefix and its separator.
     */
    public static final String[] allColumnForHistory = {
            COLUMN_Id, "substr(date, 12,15)", COLUMN_TYPE, COLUMN_METHODE, COLUMN_DESCRIPTION, COLUMN_STATUS, "intervention","note"
    };

    /**
     * Stores the helper from Databases.getInstance; opening a database is deferred.
     */
    public HistoriqueDao(Context context) {
        this.databases = Databases.getInstance(context);
    }

    public void open() throws SQLException {
        sqLiteDatabase = databases.getWritableDatabase();
    }

    /**
     * Closing the helper invalidates the stored handle, so open() or read() has to be called again
     * before the next query.
     */
    public void close() {
        databases.close();
    }

    /**
     * Stores a readable handle for the query methods.
     */
    public void read(){
        this.sqLiteDatabase = databases.getReadableDatabase();
    }

    /**
     * The cursor is returned open and positioned on the first row, if there is one; closing it is
     * the caller's job.
     */
    public Cursor liste(){
        Cursor c = sqLiteDatabase.query(TABLE_HISTORIQUE,allColumns,null,null,null,null,null);
        c.moveToFirst();
        return c;
    }

    //permet d'obtenir les données de content value a partir d'objet comment
    private ContentValues getContentValues(Historique comment){
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, comment.getDate());
        values.put(COLUMN_TYPE, comment.getType_operation());
        values.put(COLUMN_METHODE, comment.getMethode());
        values.put(COLUMN_DESCRIPTION, comment.getDescription());
        // status is taken from the object, so the column default is bypassed here.
        values.put(COLUMN_STATUS, comment.getStatus());
        // Needs the columns added by addColumnNote; if they are absent, insert returns -1.
        values.put("intervention",comment.getIntervention());
        values.put("note", comment.getNote());


        return values;
    }
    /**
     * True when insert returned a row id above 0. insert gives -1 on failure, for example when the
     * note columns are missing.
     */
    public boolean ajoutTelG(Historique comment){
        Log.d("HISTORYADD ", "DONE");

        return sqLiteDatabase.insert(TABLE_HISTORIQUE, null, getContentValues(comment)) > 0;
    }

    /**
     * Fetches the row with the given _id. If none exists, the four-null placeholder created first
     * is returned, never null.
     */
    public Historique getE(int id){
        Historique newComment = new Historique(null,null,null,null );
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE, allColumns, COLUMN_Id + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() >0) newComment = cursorToComment(cursor);
        cursor.close();
        return newComment;
    }

    /**
     * Every row ordered by _id descending; the mapped objects leave out intervention and note.
     */
    public List<Historique> getAllComments() {
        List<Historique> comments = new ArrayList<Historique>();
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE, allColumns, null, null, null, null, COLUMN_Id+" DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Historique comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return comments;
    }

    /**
     * Keeps only 'Manuel' rows for one day: the first 10 characters of date must equal the
     * argument as given, or after replace turns each '/' into '-', so both separator styles select
     * the same stored day. The order by text is part of the selection string, and since no other
     * clause follows it, it closes the statement, sorting by the whole date text with the latest
     * first. Index 1 holds only the time part from allColumnForHistory.
     */
    public List<Historique> getAllCommentsByDate(String date) {
        Log.d("QUERY => ", date);
        List<Historique> comments = new ArrayList<Historique>();
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE, allColumnForHistory,
                COLUMN_TYPE + " = 'Manuel' and (substr(" + COLUMN_DATE +",1,10) = ? or substr(" + COLUMN_DATE +",1,10) = replace(?,'/', '-')) order by "+COLUMN_DATE+" desc",
                new String[] {date,date}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Historique comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return comments;

    }



    /**
     * Same day filter and ordering as getAllCommentsByDate, but for every type except 'Manuel';
     * together the two split a day's rows.
     */
    public List<Historique> getOtherCommentsByDate(String date) {
        Log.d("OTRHER QUERY => ", date);
        List<Historique> comments = new ArrayList<Historique>();
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE,  allColumnForHistory,
                COLUMN_TYPE + " != 'Manuel' and (substr(" + COLUMN_DATE +",1,10) = ? or substr(" + COLUMN_DATE +",1,10) = replace(?,'/', '-')) order by "+COLUMN_DATE+" desc",
                new String[] {date,date}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Historique comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return comments;
    }




    /**
     * Position-based mapping shared by all queries: id, date, type, methode, description and
     * status must occupy indexes 0 to 5 of the projection, and indexes 6 and 7 are not read.
     */
    private Historique cursorToComment(Cursor cursor) {
        Historique comment = new Historique(null, null, null, null);
        comment.setId(cursor.getInt(0));
        comment.setDate(cursor.getString(1));
        comment.setType_operation(cursor.getString(2));
        comment.setMethode(cursor.getString(3));
        comment.setDescription(cursor.getString(4));
        comment.setStatus(cursor.getInt(5));
        return comment;
    }


    public void update(Historique Historique) {

    }

    /**
     * Deletes every row through the stored handle, so open() must have run.
     */
    public void vider(){
        sqLiteDatabase.delete(TABLE_HISTORIQUE, null, null);
    }
    /**
     * Sets status to 1 on all rows and reports whether any row was affected, which gives false on
     * an empty table.
     */
    public boolean updateAllState(){
        sqLiteDatabase = databases.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, 1);
        return sqLiteDatabase.update(TABLE_HISTORIQUE, values, null, null)>0;
    }

    /**
     * LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex finds note
     * only if the column exists and returns -1 otherwise. An exception, for example when the table
     * is missing, yields false; the finally block closes the cursor whichever way the method
     * leaves.
     */
    public boolean ifNoteExist(){
        sqLiteDatabase = this.databases.getReadableDatabase();
        Cursor mCursor=null;
        int index =-1;
        try {
            mCursor = this.sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_HISTORIQUE + " LIMIT 0", null);
            index = mCursor.getColumnIndex("note");
        } catch (Exception Exp) {
            return  false;
        }
        finally {
            if(mCursor!=null)
                mCursor.close();
        }
        if (index !=-1)
            return  true;
        else
            return  false;
    }

    /**
     * Adds intervention and note as TEXT with a one-space default, which existing rows get as
     * their value. One try covers both ALTERs, so an exception from either, such as a column that
     * already exists, ends the method with nothing logged.
     */
    public void addColumnNote(){
        try{
            sqLiteDatabase = databases.getWritableDatabase();
            String sql = "ALTER TABLE "+ TABLE_HISTORIQUE+ " ADD intervention " +" TEXT"+" DEFAULT ' ';";
            sqLiteDatabase.execSQL(sql);
            String sql2 = "ALTER TABLE "+ TABLE_HISTORIQUE+ " ADD note " +" TEXT"+" DEFAULT ' ';";
            sqLiteDatabase.execSQL(sql2);
            Log.e("COLUMN ","UPDATE");

        }catch (Exception e){


        }

    }

    public void remove_latest_history(){

        // Opens its own writable handle, so no prior open() is needed. On an empty table max(_id)
        // is NULL, the comparison matches nothing and no row is removed.
        sqLiteDatabase =databases.getWritableDatabase();
        try{
            // Removes the row with the highest _id; a failure is only logged as KO.
            String req = "delete from "+TABLE_HISTORIQUE+" where "+COLUMN_Id+" = (select max("+COLUMN_Id+") from "+TABLE_HISTORIQUE+")";
            sqLiteDatabase.execSQL(req);
            Log.d("REMOVE LATEST ", "OK");
        }catch (Exception e){
            Log.d("REMOVE LATEST ", "KO");
        }


    }
    // copie les lignes non synchronisées (status = 0) comme nouvelles entrées synchronisées à la date donnée
    public void add_all_unsynced_data_to_story(int counter, String date){
        // The unsynced rows stay at status 0 and are not removed; the copies get status 1 and the
        // bound date. counter goes straight into LIMIT: with 4 unsynced rows and counter 2, the 2
        // with the greatest date text are copied, 0 copies nothing, and a negative value lifts the
        // limit in SQLite.
        String sql = "insert into " + TABLE_HISTORIQUE +" (date, type_operation, methode, description, status, intervention, note)" +
                " select ? as date, type_operation, methode, description, 1 as status, intervention, note" +
                " from " + TABLE_HISTORIQUE +" where status = 0 order by "+COLUMN_DATE+" desc     limit " + counter;
        try{
            sqLiteDatabase = databases.getWritableDatabase();
            // Errors are only logged, and the method returns normally either way.
            sqLiteDatabase.execSQL(sql, new Object[] {date});
            Log.d("LOG:", " OK");

        }catch (Exception e){
            Log.d("EXC:", e.toString());

        }

    }

    /**
     * True when at least one row with status 1 has a description containing tg, since the pattern
     * is %tg%; % or _ in tg also act as wildcards. It uses the stored handle, so open() or read()
     * comes first.
     */
    public boolean verify_if_exists(String tg){
        List<Historique> comments = new ArrayList<Historique>();
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE, allColumnForHistory,
                COLUMN_DESCRIPTION + " like ? and " +
                        COLUMN_STATUS + " = 1",
                new String[] {"%" + tg + "%"}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Historique comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return comments.size() > 0;

    }


}
