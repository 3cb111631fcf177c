package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Telegevalide;
import com.beldalia.util.Databases;

import java.util.ArrayList;

/**
 * Data access for the telegevalide table; every method goes through the shared instance from
 * Databases.getInstance.
 */
public class TelegevalideDao {

    //initialisation des variables
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;
    /**
     * Column order matters: getListtelegevalide reads rows by index, so id must stay at 0 and
     * nom_clis through heure_depart at 1 to 5.
     */
    public static final String DATABASE_CREATE = "create table IF NOT EXISTS telegevalide(id integer primary key autoincrement, nom_clis text ,prenom_clis text, date text, heure_arrivee text, heure_depart text) ;";

    public TelegevalideDao(Context context){
        databases= Databases.getInstance(context);
    }

    /**
     * Must run before vider, which uses sqLiteDatabase without fetching it and fails with a
     * NullPointerException if it is still null.
     */
    public void open() throws SQLException {
        sqLiteDatabase =databases.getWritableDatabase();
        Log.d("DEBUG", "open DB");
    }

    //code pour vider la table, open() doit avoir ete appele avant
    public void vider(){
        // Null where clause deletes every row; autoincrement ids are not reused after this.
        sqLiteDatabase.delete("telegevalide",null ,null);
    }

    //Methode utilisé pour inserer les données saisie dans l'instance de SQLite
    public void InsertTelegevalide(Telegevalide tg){
        // Reassigns the field, so an insert also makes a later vider call work without open().
        sqLiteDatabase = databases.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("nom_clis", tg.getNom());
        contentValues.put("prenom_clis", tg.getPrenom());
        contentValues.put("date",tg.getDate());
        contentValues.put("heure_arrivee", tg.getHeure_arrivee());
        contentValues.put("heure_depart", tg.getHeure_depart());

        // Return value ignored: on a constraint or disk error insert returns -1 and the row is
        // silently lost.
        sqLiteDatabase.insert("telegevalide", null , contentValues);
    }

    /**
     * Returns an empty list when the table is empty; the id column is never copied into the
     * objects.
     */
    public ArrayList<Telegevalide> getListtelegevalide(){
        //Initialisation d'un tableau
        ArrayList<Telegevalide> list = new ArrayList<Telegevalide>();

        //Creer une string pour stocker la requete
        String requete = "SELECT * FROM telegevalide";
        //Curseur prend toute les données de la table
        Cursor curseur = databases.getReadableDatabase().rawQuery(requete, null);

        //le curseur se place au debut
        curseur.moveToFirst();
        //Parcours des lignes jusqu'a la fin des données
        while(!curseur.isAfterLast()){

            //Creation d'un objet de type Telegevalide
            Telegevalide teleg_infos = new Telegevalide();
            //Colonnes 1 a 5 : nom, prenom, date, heure d'arrivee, heure de depart
            teleg_infos.setNom(curseur.getString(1));
            teleg_infos.setPrenom(curseur.getString(2));
            teleg_infos.setDate(curseur.getString(3));
            teleg_infos.setHeure_arrivee(curseur.getString(4));
            teleg_infos.setHeure_depart(curseur.getString(5));

            //Ajout des objets dans la liste
            list.add(teleg_infos);
            //Curseur saute vers la ligne suivante
            curseur.moveToNext();
        }
        //On ferme le curseur
        curseur.close();
        //Retourne la liste
        return list;
    }
}
