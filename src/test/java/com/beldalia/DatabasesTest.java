/*
 * Checks the schema that Databases creates on a fresh install or reaches by upgrading an older
 * file. On a fresh database, the two history DAOs and the employee DAO write rows and read them
 * back. Files built by hand at versions 5 and 7 must, once upgraded, hold everything a full sync
 * stores. setUp resets the database before each test, and tearDown stops the server that only the
 * upgrade tests start.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.Historique2Dao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;
import com.beldalia.stubs.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The schema Databases creates on a fresh install or upgrades an older one to, written and read through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {
    /** The tables of an install at version 5: no employe, Historique2 or couplage, Message before its rebuild. */
    private static final String[] VERSION_5 = {
            "create table client(_id integer primary key autoincrement, nom text not null, prenom text, adresse text, adresse_info_sup text, Tel_1 text, Tel_1_info text,"
                    + " Tel_2 text, Tel_2_info text, mail text, mail_info text, tel text, prestation text, latitude real, longitude real, idPuceNFC text, idContact integer not null)",
            "create table agenda(_id integer primary key autoincrement, time_debut text not null, time_fin text not null, date text not null, prestation text not null,"
                    + " idEmploye integer not null, idClient integer not null)",
            "create table telegestion(_id integer primary key autoincrement, idTG integer, idagenda integer not null, date text not null, prevision text not null,"
                    + " heureD text not null, heureF text not null, validite text not null, arrive_met integer, depart__meth integer, appellant text, appele text,"
                    + " arrive_synchro text, depart__synchro text)",
            "create table Historique(_id integer primary key autoincrement, date text not null, type_operation text not null, methode text not null,"
                    + " description text not null, status INTEGER DEFAULT 1)",
            "create table Message(_id integer primary key autoincrement, id_aux text not null, id_usg text not null, sujet text, note text, direction text, date text,"
                    + " lu INTEGER DEFAULT 0, idGD INTEGER DEFAULT 0)"};
    /** What an install at version 6 or 7 has more: the columns the step from version 5 added. */
    private static final String[] VERSION_7 = {"alter table agenda add status integer default 1", "alter table agenda add observation text default ' '",
            "alter table telegestion add nb_km real default 0", "alter table telegestion add mode_transport text", "alter table telegestion add environ_dist_duration text",
            "alter table Message add absence text", "alter table Message add interv_plus_proche text",
            "alter table client add observation text", "alter table client add info_medicale text"};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application context, shared by the DAOs and the database path.
     */
    private Context context;
    private OfficeServer server;

    @Before
    public void setUp() throws Exception {
        // Resets first, so no rows from an earlier test remain.
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void manualHistoryIsReadBackByDayApartFromOtherLines() {
        HistoriqueDao dao = new HistoriqueDao(context);
        dao.open();
        // SQLite refuses to add a column that already exists, so the note column is added only
        // when it is missing.
        if (!dao.ifNoteExist()) dao.addColumnNote();
        // Two rows on one day, one Manuel and one Pointage, plus a Manuel row on the day before.
        dao.ajoutTelG(new Historique("2026-12-12 09:30:00", "Synchronisation OK", "Bouton", "Manuel"));
        dao.ajoutTelG(new Historique("2026-12-12 10:00:00", "Arrivee chez Dupont", "GPS", "Pointage"));
        dao.ajoutTelG(new Historique("2026-12-11 09:30:00", "Synchronisation OK", "Bouton", "Manuel"));

        // This query takes the day with slashes, while getOtherCommentsByDate takes it with
        // dashes; both match rows stored with dashes. Only that day's Manuel row comes back, and
        // its date holds just the time.
        List<Historique> manual = dao.getAllCommentsByDate("2026/12/12");
        assertEquals(1, manual.size());
        assertEquals("09:30:00", manual.get(0).getDate());
        assertEquals("Synchronisation OK", manual.get(0).getDescription());
        // Everything on that day except the Manuel row, which here is the Pointage line.
        List<Historique> other = dao.getOtherCommentsByDate("2026-12-12");
        assertEquals(1, other.size());
        assertEquals("Pointage", other.get(0).getType_operation());
    }

    @Test
    public void automaticHistoryIsReadBackByDay() {
        Historique2Dao dao = new Historique2Dao(context);
        dao.open();
        // The same guard for the automatic table.
        if (!dao.ifNoteExist()) dao.addColumnNote();
        dao.ajoutTelGAuto(new Historique("2026-12-12 08:00:00", "Synchronisation automatique", "Auto", "Auto"));

        List<Historique> auto = dao.getAllCommentsByDate("2026-12-12");
        assertEquals(1, auto.size());
        assertEquals("Synchronisation automatique", auto.get(0).getDescription());
        // The next day returns nothing, so rows are filtered by day.
        assertEquals(0, dao.getAllCommentsByDate("2026-12-13").size());
    }

    @Test
    public void employeeOneIsStoredAndReadBack() {
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        // The arguments are login, machine as host:port, password and company, as the getters
        // below read them back.
        Employe employe = new Employe("marie", "127.0.0.1:8080", "secret", "soc1");
        employe.setImei("356938035643809");
        dao.AjoutEmploye(employe);

        // The first row of a fresh table gets id 1, the id the employee is read by.
        Employe stored = dao.getE(1);
        assertEquals("marie", stored.getLogin());
        assertEquals("127.0.0.1:8080", stored.getMachine());
        assertEquals("secret", stored.getMdp());
        assertEquals("soc1", stored.getSoc());
        assertEquals("356938035643809", stored.getImei());
    }

    @Test
    public void installAtVersion5IsUpgradedToWhatASyncStores() throws Exception {
        // Only the version-5 tables.
        install(5, VERSION_5);
        syncStoresTheOfficeData();
    }

    @Test
    public void installAtVersion7IsUpgradedToWhatASyncStores() throws Exception {
        // The version-5 tables plus the columns that versions 6 and 7 have.
        install(7, VERSION_5, VERSION_7);
        syncStoresTheOfficeData();
    }

    /** The database file as the app at that version left it, before Databases first opens it. */
    private void install(int version, String[]... tables) {
        // This must be the file name Databases opens; otherwise a new database would be created
        // and no upgrade would run.
        File file = context.getDatabasePath("sgd_sherpa_mobile_v36.sqlite");
        // The databases directory may not exist yet in a fresh test application.
        file.getParentFile().mkdirs();
        // Opened directly, so no create or upgrade step of the app runs on it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String[] statements : tables) {
            for (String sql : statements) db.execSQL(sql);
        }
        // setVersion writes the file's user_version, the version the app finds when it opens this
        // file.
        db.setVersion(version);
        // Closed, so the app opens the file itself.
        db.close();
    }

    /** Configuration, then a manual sync, on the upgraded file. */
    private void syncStoresTheOfficeData() throws Exception {
        // No edits, so the counts below are those of the server's own data.
        server = TestSupport.startServer(folder.getRoot());
        TestSupport.configureEmployee(server, TestSupport.PASSWORD);
        TestSupport.sync();

        // These are the counts of any full sync. The version-5 file had no couplage or employee
        // table, so their rows show that the upgrade created them.
        assertEquals(3, TestSupport.count("client"));
        assertEquals(4, TestSupport.count("agenda"));
        assertEquals(4, TestSupport.count("telegestion"));
        assertEquals(2, TestSupport.count("Message"));
        assertEquals(1, TestSupport.count("couplage"));
        assertEquals(1, TestSupport.count("Historique"));
        // The admin contact comes from the settings the sync saved on employee row 1.
        assertEquals("G1/bureau", new EmployeDao(context).getE(1).getContact_admin());
    }
}
