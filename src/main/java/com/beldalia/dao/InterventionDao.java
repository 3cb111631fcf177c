/*
 * Mirrors Intervention objects, each a code and a libelle, in the local intervention table: rows
 * are inserted one by one, removed all together, and read back in full by position. The table can
 * be created through creerTable, whose statement matches DATABASE_CREATE. Each method fetches its
 * own database handle, so open() is not required first.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Intervention;
import com.beldalia.util.Databases;

import java.util.ArrayList;

public class InterventionDao {

    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;

    public InterventionDao(Context context) {
        this.databases = Databases.getInstance(context);
    }
    /**
     * getListIntervention reads code at index 1 and libelle at index 2, so this column order must
     * be kept.
     */
    public static final String DATABASE_CREATE =
            "create table IF NOT EXISTS " + "intervention" + "(id integer primary key autoincrement, " +
                    "code text ," +
                    "libelle text ) ;";

    public void open() throws SQLException {
        sqLiteDatabase = databases.getWritableDatabase();
        Log.d("DEBUG","open DB");
    }

    /**
     * The condition 1 is true for every row, so the whole table is emptied; errors only produce a
     * log line.
     */
    public void vider(){
        sqLiteDatabase =databases.getWritableDatabase();
        try{
            String req = "delete from intervention where 1";
            sqLiteDatabase.execSQL(req);
            Log.d("REMOVE LATEST ", "OK");
        }catch (Exception e){
            Log.d("REMOVE LATEST ", "KO");
        }
    }

    /**
     * insert's return value is dropped, and the autoincrement id is assigned by SQLite rather than
     * taken from the object.
     */
    public void InsertIntervention(Intervention interv){
        this.sqLiteDatabase = databases.getWritableDatabase();
        ContentValues cv =  new ContentValues();
        cv.put("code", interv.getCode());
        cv.put("libelle", interv.getLibelle());

        this.sqLiteDatabase.insert("intervention", null, cv);

    }
    /**
     * SELECT * with fixed positions; id is skipped, and a table with no rows gives an empty list.
     */
    public ArrayList<Intervention> getListIntervention(){
        ArrayList<Intervention> list = new ArrayList<>();
        Intervention intervention;
        String req = "SELECT * FROM intervention";
        SQLiteDatabase db = databases.getReadableDatabase();
        Cursor curseur=null;
        curseur = db.rawQuery(req,null);
        curseur.moveToFirst();
        while(!curseur.isAfterLast()) {
            intervention = new Intervention();
            intervention.setCode(curseur.getString(1));
            intervention.setLibelle(curseur.getString(2));
            list.add(intervention);
            curseur.moveToNext();
        }

        curseur.close();
        return list;
    }
    /**
     * Repeats DATABASE_CREATE. IF NOT EXISTS makes calls on an existing table no-ops, and any
     * exception is caught without logging.
     */
    public void creerTable(){
        String sql = "create table IF NOT EXISTS " + "intervention" + "(id integer primary key autoincrement, " +
                "code text ," +
                "libelle text ) ;";
        try{
            sqLiteDatabase = databases.getWritableDatabase();
            sqLiteDatabase.execSQL(sql);
            Log.e("INTERVENTION","CREER");

        }catch (Exception e){


        }
    }



}
