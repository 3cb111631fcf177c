/*
 * Keeps a local couplage table of client records and moves them to and from Telegestion2 objects.
 * Each data method fetches its own handle from the Databases helper, so calling open() beforehand
 * is optional. InsertTelegestion2 writes one row per call, vider clears the table, and
 * getListCouplage reads all rows back in table order.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Telegestion2;
import com.beldalia.util.Databases;

import java.util.ArrayList;

public class Telegestion2Dao {
	
	/**
	 * Prenom_client is declared without a type, so SQLite gives it no affinity and stores values
	 * as they are passed. id_couplage is assigned by autoincrement.
	 */
	public static final String DATABASE_CREATE2 = "create table  IF NOT EXISTS couplage(id_couplage integer primary key autoincrement default 1,Id_client text, Nom_client text" +
			" ,Prenom_client ,Date_pointage text, Heure_arrivee text , Heure_depart text, Id_employe text ,Id_agenda text) ;";


    private SQLiteDatabase sqLiteDatabase;
    
    private Databases databases;
    
    public Telegestion2Dao(Context context) {
        databases = Databases.getInstance(context);
    }
    
    public void open() throws SQLException{
        sqLiteDatabase = databases.getWritableDatabase();
    }
    
    public void vider()
    {
    	sqLiteDatabase=databases.getWritableDatabase();
    	try{
    		// The constant true condition deletes every row. A failure is caught and logged as KO
    		// instead of being thrown.
    		String req="delete from couplage where 1";
    		sqLiteDatabase.execSQL(req);
    		Log.d("REMOVE LATEST ","OK");
    	}catch(Exception e){
    		Log.d("REMOVE LATEST ","KO");
    	}

    }
    public void InsertTelegestion2(Telegestion2 teg2){
    	sqLiteDatabase=databases.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	// The row id returned by insert is discarded, so the caller is never told whether the row
    	// was written; id_couplage is left to autoincrement.
    	try{
    		values.put("Id_client", teg2.getId_cli());
            values.put("Nom_client", teg2.getNom_cli());
            values.put("Prenom_client", teg2.getPrenom_cli());
            values.put("Date_pointage", teg2.getDate_pointage());
            values.put("Heure_arrivee", teg2.getHeure_arrivee());
            values.put("Heure_depart", teg2.getHeure_depart());
            values.put("Id_employe", teg2.getId_employe());
            values.put("Id_agenda", teg2.getId_agenda());
            // INSERT
            sqLiteDatabase.insert("couplage", null, values);
    	}catch(Exception e){
    		Log.e("INSERT_COUPLAGE","==>Error insert");
    	}
    	
    }
    public ArrayList<Telegestion2> getListCouplage(){
    	ArrayList<Telegestion2> list=new ArrayList<>();
    	String req="SELECT * FROM couplage";
    	Cursor curseur=databases.getReadableDatabase().rawQuery(req, null);
    	curseur.moveToFirst();
    	// Reads by position from SELECT *, so index 0 (id_couplage) is skipped and indexes 1 to 8
    	// follow the column order of DATABASE_CREATE2. A column added anywhere but the end would
    	// shift these positions.
    	while(!curseur.isAfterLast()){
    		Telegestion2 teg=new Telegestion2();
    		teg.setId_cli(curseur.getString(1));
    		teg.setNom_cli(curseur.getString(2));
    		teg.setPrenom_cli(curseur.getString(3));
    		teg.setDate_pointage(curseur.getString(4));
    		teg.setHeure_arrivee(curseur.getString(5));
    		teg.setHeure_depart(curseur.getString(6));
    		teg.setId_employe(curseur.getString(7));
    		teg.setId_agenda(curseur.getString(8));
    		list.add(teg);
    		curseur.moveToNext();
    	}
    	curseur.close();
    	return list;
    }
}
