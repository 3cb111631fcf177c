/*
 * Keeps the app's local SQLite schema through Android's SQLiteOpenHelper. getInstance hands out
 * one helper per process, created lazily under the class lock, and records the context it was
 * built with for getContext. Android calls onCreate when the database file does not exist yet, and
 * calls onUpgrade when the stored version is lower than DATABASE_VERSION, on the first
 * getWritableDatabase or getReadableDatabase call. onUpgrade has version-specific branches, then
 * always rebuilds or fills in a fixed set of tables. isFieldExist reads a table's column list so
 * callers can check whether an upgrade has added a column.
 */
package com.beldalia.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Databases extends SQLiteOpenHelper {
	/**
	 * The file name and the version together decide what happens on open: raising DATABASE_VERSION
	 * makes existing installs run onUpgrade with that value as newVersion, while a new file name
	 * starts from an empty file through onCreate.
	 */
	private static final String DATABASE_NAME = "sgd_sherpa_mobile_v36.sqlite";
    private static final int DATABASE_VERSION = 9;
    /**
     * Both statics are set together in getInstance and never cleared, so the first context passed
     * stays for the life of the process.
     */
    private static Databases sInstance;
    private static Context sContext;
    
    /**
     * Synchronized so two threads cannot each build a helper; once sInstance exists, the context
     * argument of later calls is ignored.
     */
    public static synchronized Databases getInstance(Context context) {

      if (sInstance == null) {
        sInstance = new Databases(context);
        sContext = context;
          
      }
      return sInstance;
    }

    /**
     * The context the shared helper was opened with, for code that is handed none (connectivity
     * receivers); null until the app has opened its database.
     */
    public static synchronized Context getContext() {
      // Checks sInstance rather than sContext so callers get null until getInstance has run at
      // least once.
      return sInstance == null ? null : sContext;
    }

	public Databases(Context context) {
		// A null cursor factory gives the default cursors; no file is opened here, only on the
		// first database request.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

		@Override
	public void onCreate(SQLiteDatabase database) {
			// Runs once per new file, so the plain create statements cannot meet an existing table
			// here.
			database
				.execSQL("create table employe(_id integer primary key autoincrement, id_societe text ,machine text ," +
						 "login text , maj text , idusg text , type_telegestion text , " +
						 "password text ,version text,contact_administratif text,imei text," +
						 "nb_jr_page_accueil integer, nb_jr_conserv_msg integer, interval_nb_hr integer, synchro_auto integer, envoi_contact_sgd integer," +
						 " contact_adr_phys integer, contact_email_tel_perso integer, contact_etat_civil integer, contact_entourage integer, contact_observation integer" +
						 ", contact_info_medicale integer, contact_caisse integer, contact_liste_prestation integer, contact_gps_maps integer, contact_tel_appeler integer) ;");
			
			// nom and idContact are the only client columns declared not null, so inserts must
			// supply both.
			database.
				execSQL("create table  client(_id integer primary key autoincrement, " +
												"nom text not null ,prenom text ,adresse text ," +
												"adresse_info_sup text ,Tel_1 text ,Tel_1_info text ," +
												"Tel_2 text ,Tel_2_info text ,mail text,mail_info text ," +
												"tel text ,prestation text ,latitude real ," +
												"longitude real ,idPuceNFC text ,idContact integer not null);");
			
			//idEmploye et idClient sont des clés étrangères 
			database.
			execSQL("create table  agenda(_id integer primary key autoincrement, " +
										"time_debut text not null ,time_fin text not null ,date text not null ," +
										"prestation text not null ,idEmploye integer not null , " +
										"idClient integer not null,status integer default 1 not null,observation text default ' "+"',"+
										"FOREIGN KEY(idClient) REFERENCES client(_id)," +
										"FOREIGN KEY(idEmploye) REFERENCES employe(_id) );");
			
			// idagenda refers to an agenda row by value only; no FOREIGN KEY is declared, so
			// SQLite does not check it.
			database.
			execSQL("create table  telegestion(_id integer primary key autoincrement default 1, " +
										"idTG integer, " +
										"idagenda integer not null, date text not null ," +
										"prevision text not null ,heureD text not null ," +
										"heureF text not null ,validite text not null," +
										"arrive_met integer ,depart__meth integer ,appellant text ," +
										"appele text ,nb_km real default 0 ,arrive_synchro text ," +
										"depart__synchro text, mode_transport text, environ_dist_duration text) ;");
			
			//un historique de log pour enregistre tout ceux qui ce passe
			database.
			execSQL("create table  Historique(_id integer primary key autoincrement, " +
										"date text not null ," +
										"type_operation text not null ," +
										"methode text not null ," +
										"description text not null, status INTEGER DEFAULT 1) ;");
			
			//un historique de log pour enregistre tout ceux qui ce passe
			database.
			execSQL("create table  Historique2(_id integer primary key autoincrement, " +
										"date text not null ," +
										"type_operation text not null ," +
										"methode text not null ," +
										"description text not null, status INTEGER DEFAULT 1) ;");
			
			//  message 
			database.
			execSQL("create table  Message(_id integer primary key autoincrement, " +
									"id_aux text not null ," +
									"id_usg text not null ," +
									"sujet text ," +
									"note text ," +
									"direction text ," +
									"date text ," +
									"lu INTEGER DEFAULT 0," +
									"idGD  INTEGER DEFAULT 0, " +
									"abscence text, interv_plus_proche text) ;");
			
			//intervention 
			
			database.execSQL("create table IF NOT EXISTS intervention(id integer primary key autoincrement, code text ," +
								"libelle text ) ;");
			// The later tables use IF NOT EXISTS and an id key instead of _id, the same statements
			// that onUpgrade reuses.
			database.execSQL("create table IF NOT EXISTS clinformation(id integer primary key autoincrement, nom_clis_infos text ,prenom_clis_infos text) ;");
			Log.e("CREATE","TABLE_CLINFORMATION");
			
			// couplage keeps client, employee and agenda ids as text columns, not as integer
			// references.
			database.execSQL("create table  IF NOT EXISTS couplage(id_couplage integer primary key autoincrement default 1,Id_client text, Nom_client text ,Prenom_client ,Date_pointage text, Heure_arrivee text , Heure_depart text, Id_employe text ,Id_agenda text) ;");
			Log.e("CREATE","TABLE_COUPLAGE");
			
			database.execSQL("create table IF NOT EXISTS intervenante(id integer primary key autoincrement, mat_intervenant text ,nom text, prenom text,latitude real ,longitude real) ;");
			Log.e("CREATE","TABLE_INTERVENANTE");
			database.execSQL("create table IF NOT EXISTS telegevalide(id integer primary key autoincrement, nom_clis text ,prenom_clis text, date text, heure_arrivee text, heure_depart text) ;");
			Log.e("CREATE","TABLE_TELEGEVALIDE");
			Log.e("CREATE ","DATABASE");
			
	}
	/**
	 * Runs inside the transaction Android opens for a version change. If any statement throws, the
	 * whole upgrade rolls back and the stored version stays the same. The first branch and the
	 * Message rebuild test the old version, so an install that skipped versions gets them too; the
	 * others test newVersion against fixed values, so they run only when it matches.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Worked paths with newVersion 9: from 5, this block runs, the blocks that need newVersion
		// 4, 5 or below 4 are skipped, the common rebuild runs, then the Message rebuild; from 7,
		// only the common rebuild and the Message rebuild run; from 8, only the common rebuild.
		if (oldVersion==5 &&  newVersion>=6){
			db.execSQL("ALTER TABLE agenda ADD status  INTEGER DEFAULT 1;");
			db.execSQL("ALTER TABLE agenda ADD observation  TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion ADD nb_km  REAL DEFAULT 0;");
			db.execSQL("ALTER TABLE Message ADD absence TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE Message ADD interv_plus_proche TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion ADD mode_transport TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion ADD environ_dist_duration TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE client ADD observation TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE client ADD info_medicale TEXT DEFAULT ' ';");
		}
		// Tests newVersion alone, so it runs only when the target version is exactly 5, whatever
		// the old version.
		if (newVersion==5){
			db.execSQL("ALTER TABLE Historique ADD status  INTEGER DEFAULT 1;");
			db.execSQL("ALTER TABLE Message ADD absence TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE Message ADD interv_plus_proche TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion ADD mode_transport TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion ADD environ_dist_duration TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE client ADD observation TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE client ADD info_medicale TEXT DEFAULT ' ';");
		}
		
		// Drops and recreates the main data tables, so every row in client, agenda, telegestion,
		// Historique and Message is lost on this path.
		if(newVersion < 4){
			db.execSQL("DROP TABLE IF EXISTS client");
			db.execSQL("DROP TABLE IF EXISTS agenda");
			db.execSQL("DROP TABLE IF EXISTS telegestion");
			db.execSQL("DROP TABLE IF EXISTS Historique");
			db.execSQL("DROP TABLE IF EXISTS Message");
			
			db
		        .execSQL("create table  client(_id integer primary key autoincrement, " +
		                        "nom text not null ,prenom text ,adresse text ," +
		                        "adresse_info_sup text ,Tel_1 text ,Tel_1_info text ," +
		                        "Tel_2 text ,Tel_2_info text ,mail text,mail_info text ," +
		                        "tel text ,prestation text ,latitude real ," +
		                        "longitude real ,idPuceNFC text ,idContact integer not null);");
		        
		        //idEmploye et idClient sont des clés étrangères 
		        db.
		        execSQL("create table  agenda(_id integer primary key autoincrement, " +
		                                "time_debut text not null ,time_fin text not null ,date text not null ," +
		                                "prestation text not null ,idEmploye integer not null , " +
		                                "idClient integer not null,status integer default 1 not null,observation text default ' "+"',"+
		                                "FOREIGN KEY(idClient) REFERENCES client(_id)," +
		                                "FOREIGN KEY(idEmploye) REFERENCES employe(_id) );");
		        
		        db.
		        execSQL("create table  telegestion(_id integer primary key autoincrement default 1, " +
		                                "idTG integer, " +
		                                "idagenda integer not null, date text not null ," +
		                                "prevision text not null ,heureD text not null ," +
		                                "heureF text not null ,validite text not null," +
		                                "arrive_met integer ,depart__meth integer ,appellant text ," +
		                                "appele text ,nb_km real default 0 ,arrive_synchro text ," +
		                                "depart__synchro text, mode_transport text, environ_dist_duration text) ;");
			
			//un historique de log pour enregistre tout ceux qui ce passe
					db.
						execSQL("create table  Historique(_id integer primary key autoincrement, " +
									"date text not null ," +
									"type_operation text not null ," +
									"methode text not null ," +
									"description text not null, status INTEGER DEFAULT 1) ;");
					
					//un historique de log pour enregistre tout ceux qui ce passe
					db.
					execSQL("create table  Historique2(_id integer primary key autoincrement, " +
												"date text not null ," +
												"type_operation text not null ," +
												"methode text not null ," +
												"description text not null, status INTEGER DEFAULT 1) ;");
					
					db.
							execSQL("create table IF NOT EXISTS telegevalide(id integer primary key autoincrement, " +
							"nom_clis text ," +
							"prenom_clis text, " +
							"date text, heure_arrivee text, heure_depart text) ;");
					//  message 
					db.
					execSQL("create table  Message(_id integer primary key autoincrement, " +
												"id_aux text not null ," +
												"id_usg text not null ," +
												"sujet text ," +
												"note text ," +
												"direction text ," +
												"date text ," +
												"lu INTEGER DEFAULT 0," +
												"idGD  INTEGER DEFAULT 0, " +
												"abscence text, interv_plus_proche text) ;");
		}
		
	
		
		// && binds tighter than ||, so this reads newVersion == 4, or oldVersion below 4 with
		// newVersion 5.
		if(newVersion == 4 || oldVersion<4 &&  newVersion==5){
			db.execSQL("ALTER TABLE Message ADD idGD  INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Message ADD absence TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE Message ADD interv_plus_proche TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion ADD mode_transport TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE telegestion add environ_dist_duration TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE client ADD observation TEXT DEFAULT ' ';");
			db.execSQL("ALTER TABLE client ADD info_medicale TEXT DEFAULT ' ';");
		}
		
		Log.e("UPGRADE", "DATABASES");
		
		// intervention and intervenante are dropped and rebuilt on every upgrade, so their rows
		// never survive a version change; clinformation and telegevalide are only created if
		// missing.
		db.execSQL("DROP TABLE IF EXISTS intervention");
		db.execSQL("create table IF NOT EXISTS intervention(id integer primary key autoincrement, code text ," +
                "libelle text ) ;");
		
		db.execSQL("DROP TABLE IF EXISTS intervenante");
		db.execSQL("create table IF NOT EXISTS intervenante(id integer primary key autoincrement, mat_intervenant text ,nom text, prenom text,latitude real ,longitude real) ;");
		
		db.execSQL("create table IF NOT EXISTS clinformation(id integer primary key autoincrement, nom_clis_infos text ,prenom_clis_infos text) ;");
		db.execSQL("create table IF NOT EXISTS telegevalide(id integer primary key autoincrement, nom_clis text ,prenom_clis text, date text, heure_arrivee text, heure_depart text) ;");
		
		// Tests the old version, so any install below 8 gets this however many versions it skips;
		// Message is dropped, so stored messages are lost.
		if(oldVersion < 8 && newVersion >= 8){
			
			db.execSQL("DROP TABLE IF EXISTS Message");
			
			//  message 
			db.
			execSQL("create table IF NOT EXISTS Message(_id integer primary key autoincrement, " +
										"id_aux text not null ," +
										"id_usg text not null ," +
										"sujet text ," +
										"note text ," +
										"direction text ," +
										"date text ," +
										"lu INTEGER DEFAULT 0," +
										"idGD  INTEGER DEFAULT 0, " +
										"abscence text, interv_plus_proche text) ;");
			
			
			
			// From here the IF NOT EXISTS statements add only tables that are still missing and
			// leave existing tables and their rows as they are.
			db
	        .execSQL("create table  IF NOT EXISTS employe(_id integer primary key autoincrement, id_societe text ,machine text ," +
			"login text , maj text , idusg text , type_telegestion text , " +
			"password text ,version text,contact_administratif text,imei text," +
			"nb_jr_page_accueil integer, nb_jr_conserv_msg integer, interval_nb_hr integer, synchro_auto integer, envoi_contact_sgd integer," +
			" contact_adr_phys integer, contact_email_tel_perso integer, contact_etat_civil integer, contact_entourage integer, contact_observation integer" +
			", contact_info_medicale integer, contact_caisse integer, contact_liste_prestation integer, contact_gps_maps integer, contact_tel_appeler integer) ;");
	        
			
			db.execSQL("create table  IF NOT EXISTS telegestion(_id integer primary key autoincrement default 1, " +
					"idTG integer, " +
					"idagenda integer not null, date text not null ," +
					"prevision text not null ,heureD text not null ," +
					"heureF text not null ,validite text not null," +
					"arrive_met integer ,depart__meth integer ,appellant text ," +
					"appele text ,nb_km real default 0 ,arrive_synchro text ," +
					"depart__synchro text, mode_transport text, environ_dist_duration text) ;");
			db.execSQL("create table IF NOT EXISTS intervenante(id integer primary key autoincrement, mat_intervenant text ,nom text, prenom text,latitude real ,longitude real) ;");
			
			db.execSQL("create table  IF NOT EXISTS couplage(id_couplage integer primary key autoincrement default 1,Id_client text, Nom_client text ,Prenom_client ,Date_pointage text, Heure_arrivee text , Heure_depart text, Id_employe text ,Id_agenda text) ;");
			db.execSQL("create table IF NOT EXISTS clinformation(id integer primary key autoincrement, nom_clis_infos text ,prenom_clis_infos text) ;");
			
			//un historique de log pour enregistre tout ceux qui ce passe
			db.
			execSQL("create table  Historique2(_id integer primary key autoincrement, " +
										"date text not null ," +
										"type_operation text not null ," +
										"methode text not null ," +
										"description text not null, status INTEGER DEFAULT 1) ;");
			
			db.
			execSQL("create table IF NOT EXISTS telegevalide(id integer primary key autoincrement, " +
				"nom_clis text ," +
				"prenom_clis text, " +
				"date text, heure_arrivee text, heure_depart text) ;");
		}
		
	}
	/**
	 * Opens the writable database, so the first call can trigger onCreate or onUpgrade; tableName
	 * is placed into the statement text as given.
	 */
	public boolean isFieldExist(String tableName,String fieldName) {
	    // PRAGMA table_info returns one row per column; the column name is in "name"
	    Cursor res = getWritableDatabase().rawQuery("PRAGMA table_info("+tableName+")",null);
	    try {
	        // getColumnIndex gives -1 when the column is absent, and the loop then ends at once.
	        int nameIndex = res.getColumnIndex("name");
	        while (nameIndex != -1 && res.moveToNext()) {
	            String currentColumn = res.getString(nameIndex);
	            // equals is an exact, case-sensitive match on the stored column name.
	            if (currentColumn != null && currentColumn.equals(fieldName)) {
	                return true;
	            }
	        }
	        return false;
	    } finally {
	        // The finally block closes the cursor on both return paths.
	        res.close();
	    }
	}

}
