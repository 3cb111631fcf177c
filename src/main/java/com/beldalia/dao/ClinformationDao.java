/*
 * Keeps a flat list of name and first-name pairs in the clinformation table: InsertClisInfos
 * appends one pair, getListClinfo reads all of them back in row order, and vider empties the
 * table. InsertClisInfos and getListClinfo fetch their own database handle, whereas vider uses the
 * field set by open(), so open() must run before vider.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Clinformation;
import com.beldalia.util.Databases;

import java.util.ArrayList;

public class ClinformationDao {
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;
    public static final String DATABASE_CREATE = "create table IF NOT EXISTS clinformation(id integer primary key autoincrement, nom_clis_infos text ,prenom_clis_infos text) ;";

    public ClinformationDao(Context context){
        this.databases = Databases.getInstance(context);
    }

    public void open() throws SQLException {
        this.sqLiteDatabase = this.databases.getWritableDatabase();
        Log.d("DEBUG", "open DB");

    }
    public void vider() {
        sqLiteDatabase.delete("clinformation",null,null);
    }
    public void InsertClisInfos(Clinformation cli) {
        this.sqLiteDatabase = this.databases.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nom_clis_infos", cli.getNom_clis_infos());
        values.put("prenom_clis_infos", cli.getPrenom_clis_infos());
        // The -1 that insert returns on failure is not passed back, so the caller cannot see a
        // failed insert.
        this.sqLiteDatabase.insert("clinformation", null, values);

    }

        public ArrayList<Clinformation> getListClinfo() {
            ArrayList<Clinformation> list = new ArrayList<Clinformation>();
            String req = "SELECT * FROM clinformation";

            Cursor curseur = this.databases.getReadableDatabase().rawQuery(req, null);

            curseur.moveToFirst();
            while (!curseur.isAfterLast()) {
                Clinformation clis_infos = new Clinformation();
                // Index 0 is id and is skipped; 1 and 2 follow the create statement's column order
                // because the query is SELECT *.
                clis_infos.setNom_clis_infos(curseur.getString(1));
                clis_infos.setPrenom_clis_infos(curseur.getString(2));
                list.add(clis_infos);
                curseur.moveToNext();
            }
            curseur.close();

            return list;

        }


    }
