/*
 * Mirrors a list of Intervenante objects in the local intervenante table: records are written one
 * at a time, cleared as a block, and read back in full by column position. Every method fetches
 * its own database handle, so open() is not needed before them.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Intervenante;
import com.beldalia.util.Databases;

import java.util.ArrayList;

public class IntervenanteDao {

    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;

    public IntervenanteDao(Context context) {
        this.databases = Databases.getInstance(context);
    }
    /**
     * IF NOT EXISTS lets this run again without error. getListIntervenante depends on the column
     * order declared here: id at index 0, then the data columns at indexes 1 to 5.
     */
    public static final String DATABASE_CREATE =
            "create table IF NOT EXISTS " + "intervenante" + "(id integer primary key autoincrement, " +
                    "mat_intervenant text ," +
                    "nom text, " +
                    "prenom text," +
                    "latitude real ," +
                    "longitude real) ;";

    public void open() throws SQLException {
        sqLiteDatabase = databases.getWritableDatabase();
        Log.d("DEBUG","open DB");
    }
    /**
     * The where 1 condition holds for every row, so all records are deleted; a failure is only
     * logged.
     */
    public void vider(){
        sqLiteDatabase =databases.getWritableDatabase();
        try{
            String req = "delete from intervenante where 1";
            sqLiteDatabase.execSQL(req);
            Log.d("REMOVE LATEST ", "OK");
        }catch (Exception e){
            Log.d("REMOVE LATEST ", "KO");
        }
    }

    /**
     * The insert result is discarded, so the caller cannot tell whether a row was written; the id
     * is assigned by autoincrement, not taken from the object.
     */
    public void InsertIntervenante(Intervenante interv){
        this.sqLiteDatabase = databases.getWritableDatabase();
        ContentValues cv =  new ContentValues();
        cv.put("mat_intervenant", interv.getMat_intervenant());
        cv.put("nom", interv.getNom());
        cv.put("prenom", interv.getPrenom());
        cv.put("latitude",interv.getLatitude());
        cv.put("longitude",interv.getLongitude());
        this.sqLiteDatabase.insert("intervenante", null, cv);

    }
    /**
     * Reads with SELECT * and fixed indexes, skipping id at index 0, so the objects carry no id.
     * An empty table yields an empty list.
     */
    public ArrayList<Intervenante> getListIntervenante(){
        ArrayList<Intervenante> list = new ArrayList<>();
        Intervenante intervenante;
        String req = "SELECT * FROM intervenante";
        SQLiteDatabase db = databases.getReadableDatabase();
        Cursor curseur=null;
        curseur = db.rawQuery(req,null);
        curseur.moveToFirst();
        while(!curseur.isAfterLast()) {
            intervenante = new Intervenante();
            intervenante.setMat_intervenant(curseur.getString(1));
            intervenante.setNom(curseur.getString(2));
            intervenante.setPrenom(curseur.getString(3));
            intervenante.setLatitude(curseur.getDouble(4));
            intervenante.setLongitude(curseur.getDouble(5));
            list.add(intervenante);
            curseur.moveToNext();
        }

        curseur.close();
        return list;
    }


}
