/*
 * Stores and queries history rows in the SQLite table Historique2, mapping them to and from
 * Historique objects. Inserts, lookups, the day queries, vider and verify_if_exists use the
 * sqLiteDatabase field, so open() or read() must run first. updateAllState, ifNoteExist,
 * addColumnNote and add_all_unsynced_data_to_story fetch a database themselves and overwrite that
 * field. TABLE_CREATE has no intervention or note column, while inserts and the allColumns
 * projections name both, so addColumnNote must add them before those calls work; ifNoteExist
 * reports whether it has. Every read goes through cursorToComment, which relies on the projections
 * sharing their first six positions.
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

public class Historique2Dao {

    /**
     * Handle used by most queries; it stays null until open(), read() or one of the self-opening
     * methods assigns it.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;

    public static final String TABLE_HISTORIQUE = "Historique2";
    public static final String COLUMN_Id = "_id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TYPE= "type_operation";
    public static final String COLUMN_METHODE = "methode";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_STATUS = "status";


    /**
     * Base schema: _id autoincrements and status defaults to 1 when an insert omits it;
     * intervention and note are not created here and come only from addColumnNote.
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
     * Full projection. cursorToComment reads positions 0 to 5, and naming intervention and note
     * makes a query fail on a table without those columns.
     */
    public static final String[] allColumns = {
            COLUMN_Id, COLUMN_DATE, COLUMN_TYPE, COLUMN_METHODE, COLUMN_DESCRIPTION, COLUMN_STATUS, "intervention","note"
    };

    /**
     * Same layout as allColumns except position 1, which keeps at most 15 characters of date
     * starting at the 12th. A 19-character value returns its last 8 characters, that is, what
     * follows the 10-character day prefix and its separator that the date filters compare.
     */
    public static final String[] allColumnForHistory = {
            COLUMN_Id, "substr(date, 12,15)", COLUMN_TYPE, COLUMN_METHODE, COLUMN_DESCRIPTION, COLUMN_STATUS, "intervention","note"
    };

    /**
     * Only keeps the helper; no database is opened until open(), read() or a self-opening method
     * runs.
     */
    public Historique2Dao(Context context) {
        this.databases = Databases.getInstance(context);
    }

    public void open() throws SQLException {
        sqLiteDatabase = databases.getWritableDatabase();
    }

    /**
     * Closes the helper itself rather than only the handle in sqLiteDatabase, so that field must
     * be refreshed through open() or read() before the next query.
     */
    public void close() {
        databases.close();
    }

    /**
     * Points the shared field at the readable database, which the query methods then use.
     */
    public void read(){
        this.sqLiteDatabase = databases.getReadableDatabase();
    }

    /**
     * Returns the raw cursor over all columns, already moved to the first row; the caller owns it
     * and must close it. On an empty table moveToFirst finds no row.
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
        // Status is taken from the object, so the column default of 1 never applies to rows
        // inserted through this mapping.
        values.put(COLUMN_STATUS, comment.getStatus());
        // These two keys need the columns added by addColumnNote; without them insert returns -1.
        values.put("intervention",comment.getIntervention());
        values.put("note", comment.getNote());


        return values;
    }

    /**
     * Reports whether any row with status 1 has a description containing tg: the argument is
     * wrapped in % so LIKE matches it anywhere, and % or _ inside tg also act as wildcards.
     * Matched rows are mapped and collected, and the result is only whether that list is
     * non-empty, so an empty table or no match gives false.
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

    /**
     * insert returns the new row id or -1 on failure, so true means a row was written; a missing
     * intervention or note column is one way to get false.
     */
    public boolean ajoutTelGAuto(Historique comment){

        Log.d("ADDTELG ", comment.toString());

        return sqLiteDatabase.insert(TABLE_HISTORIQUE, null, getContentValues(comment)) > 0;
    }



    /**
     * Looks up one row by _id. When none matches it returns the placeholder Historique built with
     * four nulls instead of null, so a null test cannot detect absence.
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
     * All rows, newest _id first, mapped through cursorToComment; intervention and note are
     * fetched but not copied into the objects.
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
     * Rows of type 'Auto' whose first 10 date characters equal the argument either as given or
     * with every '/' turned into '-', so a slash-separated day still matches dash-separated stored
     * values. The order by text sits inside the selection; because the query passes no group,
     * having or order argument, it ends the built statement and sorts by the full date text,
     * descending. The date returned holds only the part from character 12 on.
     */
    public List<Historique> getAllCommentsByDate(String date) {
        Log.d("HQUERY AUTO=> ", date);
        List<Historique> comments = new ArrayList<Historique>();
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE, allColumnForHistory,
                COLUMN_TYPE + " = 'Auto' and (substr(" + COLUMN_DATE +",1,10) = ? or substr(" + COLUMN_DATE +",1,10) = replace(?,'/', '-')) order by "+COLUMN_DATE+" desc",
                new String[] {date, date}, null, null, null);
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
     * Complement of getAllCommentsByDate for the same day: every type other than 'Auto', with the
     * same two-form date match and descending date order.
     */
    public List<Historique> getOtherCommentsByDate(String date) {
        Log.d("getOtherCommentsByDate", date);
        List<Historique> comments = new ArrayList<Historique>();
        Cursor cursor = sqLiteDatabase.query(TABLE_HISTORIQUE,  allColumnForHistory,
                COLUMN_TYPE + " != 'Auto' and (substr(" + COLUMN_DATE +",1,10) = ? or substr(" + COLUMN_DATE +",1,10) = replace(?,'/', '-')) order by "+COLUMN_DATE+" desc",
                new String[] {date, date}, null, null, null);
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
     * Reads by position, not by name, so it works with both allColumns and allColumnForHistory as
     * long as id, date, type, methode, description and status stay at indexes 0 to 5; columns 6
     * and 7 are ignored.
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


    // suppression de toute la table
    public void vider(){
        // Uses the stored handle, so open() must have run first.
        sqLiteDatabase.delete(TABLE_HISTORIQUE, null, null);
    }

    /**
     * Marks every row as status 1 and returns true only when at least one row was updated, so an
     * empty table yields false.
     */
    public boolean updateAllState(){
        sqLiteDatabase = databases.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, 1);
        return sqLiteDatabase.update(TABLE_HISTORIQUE, values, null, null)>0;
    }


    /**
     * Asks for zero rows so only the result's column list is built, then looks up note by name;
     * getColumnIndex gives -1 when it is absent. Any exception, such as a missing table, returns
     * false, and the finally block closes the cursor on both paths.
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
     * Adds intervention and note as TEXT columns defaulting to a single space, which existing rows
     * receive. Both ALTER statements share one try, so an exception from either ends the method
     * silently.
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

    // copie les lignes non synchronisées (status = 0) comme nouvelles entrées synchronisées à la date donnée
    public void add_all_unsynced_data_to_story(int counter, String date){

        // counter is pasted into LIMIT. With 5 rows at status 0 and counter 3, the 3 with the
        // highest date text are copied; 0 copies none, and in SQLite a negative value means no
        // limit. The source rows keep status 0; only the copies get status 1 and the bound date.
        String sql = "insert into " + TABLE_HISTORIQUE +" (date, type_operation, methode, description, status, intervention, note)" +
                " select ? as date, type_operation, methode, description, 1 as status, intervention, note" +
                " from " + TABLE_HISTORIQUE +" where status = 0 order by date desc limit " + counter;
        try{
            sqLiteDatabase = databases.getWritableDatabase();
            // Failures are only logged, so the caller gets no signal that nothing was copied.
            sqLiteDatabase.execSQL(sql, new Object[] {date});
            Log.d("LOG:", " OK");
        }catch (Exception e){
            Log.d("EXC:", e.toString());
        }

    }





}
