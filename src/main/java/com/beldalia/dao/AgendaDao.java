/*
 * Stores and queries scheduled service slots in the SQLite "agenda" table: start and end times, a
 * date, a service label, an employee id, a client id, a status, an observation and a web id. A
 * caller builds it with a Context and must call open() or read() to set the shared sqLiteDatabase
 * handle before most other methods, which use that handle without checking it. Rows become Agenda
 * objects through cursorToComment. Several lookups load the TelegestionDao record for each agenda
 * id and use its validity flag and arrival time to pick the slot that matches a given clock time.
 * ifIdWebExist and addColumnIdWeb check for and add the Id_Web column, which the creation
 * statement does not declare.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Agenda;
import com.beldalia.modeles.Telegestion;
import com.beldalia.util.Databases;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgendaDao {

    public static final String TABLE_AGENDA = "agenda";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TD = "time_debut";
    public static final String COLUMN_TF = "time_fin";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_PRESTATION = "prestation";
    public static final String COLUMN_IDE = "idEmploye";
    public static final String COLUMN_IDC = "idClient";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_OBSERVATION = "observation";
    public static final String COLUMN_ID_WEB = "Id_Web";

    /**
     * Status defaults to 1 and observation to a single space. The statement has no Id_Web column,
     * so on a fresh table addColumnIdWeb must run before any insert or query that names Id_Web.
     */
    public static final String DATABASE_CREATE = "create table  agenda(_id integer primary key autoincrement, " +
            "time_debut text not null ," +
            "time_fin text not null ," +
            "date text not null ," +
            "prestation text not null ," +
            "idEmploye integer not null , " +

            "idClient integer not null," +

            "status integer default 1 not null," +

            "observation text default ' ',FOREIGN KEY(idClient) REFERENCES client(_id),FOREIGN KEY(idEmploye) REFERENCES employe(_id) );";


    /**
     * Null until open(), read(), ifIdWebExist() or addColumnIdWeb() assigns it. Those last two
     * replace whatever handle was set before.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Databases databases;

    /**
     * The order matters: cursorToComment reads by position, 0 to 8, so the first nine entries must
     * stay in table order. Queries that pass this array need the Id_Web column to exist.
     */
    public static final String[] allColumns = {COLUMN_ID, COLUMN_TD, COLUMN_TF, COLUMN_DATE, COLUMN_PRESTATION, COLUMN_IDE, COLUMN_IDC, COLUMN_STATUS, COLUMN_OBSERVATION, COLUMN_ID_WEB};
    private final Context context;

    /**
     * The context is kept so that methods which check telegestion records can build their own
     * TelegestionDao.
     */
    public AgendaDao(Context context) {
        databases = Databases.getInstance(context);
        this.context = context;
    }

    public void open() throws SQLException {
        sqLiteDatabase = databases.getWritableDatabase();
    }

    /**
     * Checks the helper's writable database, not the sqLiteDatabase field, so the result says
     * nothing about whether open() or read() was called on this object.
     */
    public boolean isOpen() throws SQLException {
        return (null != databases) && (null != databases.getWritableDatabase()) && (databases.getWritableDatabase().isOpen());
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the columns
     * used by every query here.
     */
    public String[] getAllColumns() {
        return allColumns;
    }

    /**
     * Closes the shared helper. The sqLiteDatabase field still holds the old handle, so open() or
     * read() is needed before the next query.
     */
    public void close() {
        databases.close();
    }

    public void read() {
        sqLiteDatabase = databases.getReadableDatabase();
    }

    /**
     * The cursor is left on its first row and belongs to the caller, who must close it.
     */
    public Cursor liste() {
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM agenda", null);
        c.moveToFirst();
        return c;
    }

    /**
     * Scans every row and compares it with Agenda.equals, so the cost grows with the table and
     * "exists" means whatever that equals method defines.
     */
    public boolean agenda_existe(Agenda c) {

        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Agenda comment = cursorToComment(cursor);
            if (c.equals(comment)) {
                // Moving to last then next puts the cursor after the end; it is closed before
                // returning.
                cursor.moveToLast();
                cursor.moveToNext();
                cursor.close();
                return true;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return false;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure. That is mapped to 0, so a result of 0 means no
     * row was added.
     */
    public long ajoutAgenda(Agenda a) {
        long insertId = sqLiteDatabase.insert("agenda", null, getValues(a));
        return insertId > 0 ? insertId : 0;
    }

    // set values
    private ContentValues getValues(Agenda a) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TD, a.getTime_deb());
        values.put(COLUMN_TF, a.getTime_fin());
        values.put(COLUMN_DATE, a.getDate());
        values.put(COLUMN_PRESTATION, a.getPrestation());
        values.put(COLUMN_IDE, a.getId_Usg());
        values.put(COLUMN_IDC, a.getId_Aux());
        values.put(COLUMN_STATUS, a.getStatus());
        values.put(COLUMN_OBSERVATION, a.getObservation());
        values.put(COLUMN_ID_WEB, a.getId_Web());
        return values;
    }

    /**
     * Looks up by the local _id and maps only the first row of the result.
     */
    public Agenda getE(int id) {
        Cursor cursor = sqLiteDatabase.query(
                TABLE_AGENDA, allColumns, COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);

        cursor.moveToFirst();

        // With no matching row, the cursor is closed and null is returned.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        Agenda a = cursorToComment(cursor);
        cursor.close();
        return a;
    }

    /**
     * deleting row
     */
    public boolean delete(int idUserPost) {
        // The id is concatenated into the where clause. The result is true when at least one row
        // was removed.
        return sqLiteDatabase.delete(TABLE_AGENDA, COLUMN_ID + " = " + idUserPost, null) > 0;
    }

    /**
     * update agenda
     */
    public int update(int id, ContentValues values) {
        // Returns the number of rows changed by the update. This is 0 when no row has that _id.
        return sqLiteDatabase.update(TABLE_AGENDA, values, (COLUMN_ID + " = " + id), null);
    }

    /**
     * Narrows the candidates with SQL on the date column first, then returns the first row that
     * equals obj. Returns null when no row on that date matches.
     */
    public Agenda getSingle(Agenda obj) {

        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_DATE + " = ? ", new String[]{obj.getDate()}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Agenda comment = cursorToComment(cursor);
            if (comment.equals(obj)) {
                cursor.moveToLast();
                cursor.moveToNext();
                return comment;
            }
            cursor.moveToNext();
        }
        return null;
    }

    public List<Agenda> getAllComments() {

        List<Agenda> comments = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Agenda comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return comments;
    }

    /**
     * Reads by column position, so the cursor must use allColumns order or SELECT * order, which
     * match. Id_Web at position 9 is not copied, so the returned object keeps the web id set by
     * the constructor.
     */
    private Agenda cursorToComment(Cursor cursor) {
        Agenda comment = new Agenda(null, 0, 0, null, null, null);
        comment.setId_agenda(cursor.getInt(0));
        comment.setTime_deb(cursor.getString(1));
        comment.setTime_fin(cursor.getString(2));
        comment.setDate(cursor.getString(3));
        comment.setPrestation(cursor.getString(4));
        comment.setId_Usg(cursor.getInt(5));
        comment.setId_Aux(cursor.getInt(6));
        comment.setStatus(cursor.getInt(7));
        comment.setObservation(cursor.getString(8));
        Log.d("CURSOR => ", cursor.toString());

        return comment;
    }

    /**
     * Fetches only the date column of every row and counts exact string matches in Java. No LIKE
     * or prefix matching takes place.
     */
    public int getCountAgenda(String daty) {
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, new String[]{COLUMN_DATE}, null, null, null, null, null);
        cursor.moveToFirst();
        int a = 0;
        while (!cursor.isAfterLast()) {
            String data = cursor.getString(0);
            if (data.equals(daty))
                a++;
            cursor.moveToNext();
        }
        cursor.close();
        return a;
    }

    /**
     * numCli is matched against the idEmploye column. The date is then compared exactly, as in
     * getCountAgenda.
     */
    public int getCountAgendaByCli(String daty, String numCli) {
        String[] param = new String[]{numCli};
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, new String[]{COLUMN_DATE}, COLUMN_IDE + " = ?", param, null, null, null);
        cursor.moveToFirst();
        int a = 0;
        while (!cursor.isAfterLast()) {
            String data = cursor.getString(0);
            if (data.equals(daty))
                a++;
            cursor.moveToNext();
        }
        cursor.close();
        return a;
    }

    /**
     * Returns end minus start in milliseconds and prints all three values to standard output. For
     * example, 10:00 to 10:30 gives 1,800,000. An end before the start gives a negative result.
     */
    public long calculDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        return different;
    }

    /**
     * get list agenda filtre par date
     */
    public List<Agenda> getListAgenda(String annee_mois_jour) {

        List<Agenda> agendas = new ArrayList<>();
        Cursor cursor = null;
        // The length decides the match mode. A full year-month-day value of ten characters is
        // matched exactly and ordered by start time. A shorter value, such as a seven-character
        // year-month, is matched anywhere inside the date through LIKE, and the result is not
        // ordered.
        if (annee_mois_jour.length() > 8) {
            cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_DATE + " = ?",
                    new String[]{annee_mois_jour}, null, null, COLUMN_TD + " ASC");
        } else {

            cursor = sqLiteDatabase.rawQuery("select * from agenda where " + COLUMN_DATE + " LIKE ? ", new String[]{"%" + annee_mois_jour + "%"});

        }
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Agenda comment = cursorToComment(cursor);
            agendas.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return agendas;
    }

    public Agenda getAgendaByidContact(int an_emp, int mois_emp, int jour_emp, int id_cli, String Time) {

        // Builds the date in the stored format by padding month and day, so year, month 3 and day
        // 7 give "year-03-07".
        String mois = convert(String.valueOf(mois_emp));

        String date = an_emp + "-" + mois + "-" + convert(String.valueOf(jour_emp));
        String[] param = new String[]{String.valueOf(id_cli)};
        List<Agenda> agendas = new ArrayList<>();
        // id_cli is matched against idEmploye. The date is then checked row by row against column
        // 3.
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_IDE + " = ? ", param, null, null, null);
        cursor.moveToFirst();
        Log.d("AGENDA_TG", String.valueOf(cursor.getCount()));
        while (!cursor.isAfterLast()) {
            Log.d("VS", date + " " + Time + " vs " + cursor.getString(3) + " " + cursor.getString(1));
            Agenda a = null;
            if (date.equals(cursor.getString(3))) {

                a = cursorToComment(cursor);
                SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                try {
                    Date d = SDF.parse(a.getTime_deb());
                    Date f = SDF.parse(a.getTime_fin());
                    // Only hours take part in the test below; minutes are dropped. A value that
                    // fails "HH:mm" parsing is caught and logged, and that row is skipped.
                    Date h = SDF.parse(Time);
                    int hr = h.getHours();
                    int d_hr = d.getHours();
                    int f_hr = f.getHours();
                    Log.d("Diff", String.valueOf(hr - d_hr));
                    // A row matches when Time falls in its start hour, or when Time's hour is
                    // strictly between the start and end hours. For a 09:00 to 12:00 slot, 10:45
                    // matches (10-9>0 and 12-10>0), 09:50 matches on the same hour, and 12:10 does
                    // not (12-12 is 0).
                    if (hr - d_hr == 0 || (f_hr - hr > 0 && hr - d_hr > 0)) {
                        agendas.add(a);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            cursor.moveToNext();

        }
        Log.d("AGENDAS_LENGTH", String.valueOf(agendas.size()));
        if (agendas.size() > 0) {
            return agendas.get(0);
        }

        // With no match, an Agenda built with default values is returned instead of null, so
        // callers must inspect its fields to detect a miss.
        return new Agenda(null, 0, 0, null, null, null);
    }

    /**
     * Left-pads a one-character number to two digits: "7" becomes "07" and "12" is returned
     * unchanged. Longer or empty strings pass through as they are.
     */
    private String convert(String nombre) {
        if (nombre.length() == 1) {
            return "0" + nombre;
        } else {
            return nombre;
        }
    }


    /**
     * Removes every row of the agenda table. Telegestion records are not touched.
     */
    public void vider() {
        sqLiteDatabase.delete(TABLE_AGENDA, null, null);
    }

    /**
     * Returns all rows whose idEmploye equals idE, in the order the query returns them.
     * deleteByContact uses this list.
     */
    public List<Agenda> getAgendaByidContact(String idE) {
        List<Agenda> agendas = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_IDE + " = ?", new String[]{idE}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Agenda comment = cursorToComment(cursor);
            agendas.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return agendas;
    }


    public int getCountAgendaFait(String date) {
        String[] param = new String[]{date};
        // Only the ids of the rows on that date are read. Each id is then checked against its
        // telegestion record.
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, new String[]{COLUMN_ID}, COLUMN_DATE + " = ?", param, null, null, null);
        cursor.moveToFirst();
        int a = 0;
        TelegestionDao tDao = new TelegestionDao(context);
        tDao.open();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            Telegestion tel = tDao.getByIdAgenda(id);
            String res = tel.getValidite();
            // Only a validity of exactly "o" counts. Any other value, including one that contains
            // "o", is not counted.
            if (res.equals("o"))
                a++;
            cursor.moveToNext();
        }
        cursor.close();

        return a;
    }

    /**
     * Looks at the rows of one date in start-time order and considers only those whose telegestion
     * validity contains "n". It returns the first one whose start or end is close to Time, or null
     * if none is.
     */
    public Agenda getAgendaByDateTimes(String AG_Date, String Time) {
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_DATE + " = ? ", new String[]{AG_Date}, null, null, COLUMN_TD + " ASC");
        cursor.moveToFirst();
        TelegestionDao tDao = new TelegestionDao(context);
        tDao.open();
        while (!cursor.isAfterLast()) {
            Agenda a = cursorToComment(cursor);
            SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");

            Telegestion tel = tDao.getByIdAgenda(a.getId_agenda());
            if (tel.getValidite().contains("n")) {
                Log.d("AGENDA", tel.getValidite());

                try {
                    Date d = SDF.parse(a.getTime_deb());
                    Date f = SDF.parse(a.getTime_fin());
                    Date h = SDF.parse(Time);
                    int hr = h.getHours();
                    int mn = h.getMinutes();
                    int f_hr = f.getHours();
                    int f_mn = f.getMinutes();
                    int d_hr = d.getHours();
                    int d_mn = d.getMinutes();
                    // Times are turned into seconds from midnight using hours and minutes only.
                    // For example, 09:20 gives 33600.
                    long seconds_f = f_hr * 60 * 60 + f_mn * 60;
                    long seconds_d = d_hr * 60 * 60 + d_mn * 60;
                    long seconds_h = hr * 60 * 60 + mn * 60;
                    // Worked example for a 09:00 to 11:00 slot: Time 09:20 is 1200 s from the
                    // start, within 1800, so the slot is returned. Time 10:00 is 3600 s from both
                    // ends, so the slot is skipped even though 10:00 lies inside it.
                    long diff_mn_deb = Math.abs(seconds_h - seconds_d);
                    long diff_mn_f = Math.abs(seconds_h - seconds_f);
                    // heure a moins de 30 minutes du debut ou de la fin
                    if (diff_mn_deb <= 30 * 60 || diff_mn_f <= 30 * 60) {
                        cursor.moveToLast();
                        cursor.moveToNext();
                        return a;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.moveToNext();
        }

        return null;
    }

    //dep&arr agenda by datetime
    public Agenda getAgendaByDateTimesDep(String AG_Date, String Time) {
        open();

        List<Agenda> agendas = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_DATE + " = ?  AND " + COLUMN_STATUS + " <> 2 ", new String[]{AG_Date}, null, null, COLUMN_TD + " ASC");
        cursor.moveToFirst();
        TelegestionDao tDao = new TelegestionDao(context);
        tDao.open();
        Log.d("AGENDA_TG_getAByDT", Time);
        int i = 0;
        long temp = 0;
        int index = -1;

        while (!cursor.isAfterLast()) {
            Agenda a = cursorToComment(cursor);
            Log.d("AGENDA DEB", a.getTime_deb());
            Log.d("AGENDA FIN", a.getTime_fin());
            SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss");

            Telegestion tel = tDao.getByIdAgenda(a.getId_agenda());
            if (tel.getValidite().contains("n")) {

                // "--:--" marks a record with no arrival time yet. Such a slot is returned at once
                // when Time is within 15 minutes (900 s) of its start or end, even if a
                // later-arrival candidate was already found.
                if (tel.getHeureArrive().equals("--:--")) {
                    try {

                        Date d = SDF.parse(a.getTime_deb());
                        Date f = SDF.parse(a.getTime_fin());
                        Date h = SDF.parse(Time);
                        int f_hr = f.getHours();
                        int f_mn = f.getMinutes();
                        int d_hr = d.getHours();
                        int d_mn = d.getMinutes();
                        int hr = h.getHours();
                        int mn = h.getMinutes();
                        long seconds_f = f_hr * 60 * 60 + f_mn * 60;
                        long diff_mn_f;
                        long seconds_d = d_hr * 60 * 60 + d_mn * 60;
                        long seconds_h = hr * 60 * 60 + mn * 60;//== HEURE
                        long diff_mn_deb = Math.abs(seconds_h - seconds_d);

                        diff_mn_f = Math.abs(seconds_h - seconds_f);
                        Log.d("Diff", (seconds_h - seconds_d) + " , " + (seconds_h - seconds_f));
                        if (diff_mn_deb <= 15 * 60 || diff_mn_f <= 15 * 60) {
                            cursor.moveToLast();
                            cursor.moveToNext();
                            return a;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // garde l'agenda dont l'heure d'arrivee est la plus tardive
                    try {
                        Date f = SDF.parse(tel.getHeureArrive());

                        int f_hr = f.getHours();
                        int f_mn = f.getMinutes();

                        long seconds_f = f_hr * 60 * 60 + f_mn * 60;

                        // i counts every row of the cursor, so temp is seeded from an arrival time
                        // only when this branch runs on the very first row; otherwise it starts at
                        // 0. Because the test uses >=, ties go to the later row. For example,
                        // arrivals 08:30 (30600 s) then 10:15 (36900 s) leave index on the second
                        // row.
                        if (i == 0) {
                            temp = seconds_f;
                        }
                        Log.d("TEMPVSHF", temp + " VS " + seconds_f);
                        if (seconds_f >= temp) {
                            temp = seconds_f;
                            index = i;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }
            // Every row is added, whatever its branch, so index lines up with the row's position
            // in the cursor and in agendas.
            agendas.add(a);
            i++;
            cursor.moveToNext();
        }
        // Null is returned when no row with a recorded arrival time was kept and no row fell
        // within the 15-minute window.
        if (agendas.size() > 0 && index != -1) {
            return agendas.get(index);
        }

        return null;
    }

    //dep&arr agenda by datetime
    public Agenda getAgendaByDateTimesArrive(String AG_Date, String Time) {
        // Works like getAgendaByDateTimes, but opens the database itself, skips status 2 and uses
        // a 15-minute window. For a 14:00 to 16:00 slot, Time 15:50 is 600 s from the end, so the
        // slot is returned.
        open();

        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_DATE + " = ? AND " + COLUMN_STATUS + " <> 2 ", new String[]{AG_Date}, null, null, COLUMN_TD + " ASC");
        cursor.moveToFirst();
        TelegestionDao tDao = new TelegestionDao(context);
        tDao.open();
        while (!cursor.isAfterLast()) {
            Agenda a = cursorToComment(cursor);
            SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");

            Telegestion tel = tDao.getByIdAgenda(a.getId_agenda());
            if (tel.getValidite().contains("n")) {
                Log.d("AGENDA", tel.getValidite());

                try {
                    Date d = SDF.parse(a.getTime_deb());
                    Date f = SDF.parse(a.getTime_fin());
                    Date h = SDF.parse(Time);
                    int hr = h.getHours();
                    int mn = h.getMinutes();
                    int f_hr = f.getHours();
                    int f_mn = f.getMinutes();
                    int d_hr = d.getHours();
                    int d_mn = d.getMinutes();


                    long seconds_f = f_hr * 60 * 60 + f_mn * 60;
                    long seconds_d = d_hr * 60 * 60 + d_mn * 60;
                    long seconds_h = hr * 60 * 60 + mn * 60;
                    long diff_mn_deb = Math.abs(seconds_h - seconds_d);
                    long diff_mn_f = Math.abs(seconds_h - seconds_f);
                    Log.d("Diff", String.valueOf(seconds_h - seconds_d) + " , " + String.valueOf(seconds_h - seconds_f));
                    if (diff_mn_deb <= 15 * 60 || diff_mn_f <= 15 * 60) {
                        cursor.moveToLast();
                        cursor.moveToNext();
                        return a;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.moveToNext();
        }

        return null;
    }

    /**
     * Returns the first row on AG_Date whose start equals hDéperture or whose end equals hArrive,
     * to the minute. Any nonzero difference fails the test. Unlike the other time lookups, it does
     * not check telegestion records.
     */
    public Agenda getAgendaByDateTime(String AG_Date, String hDéperture, String hArrive) {

        Log.d("daty => ", AG_Date);
        Cursor cursor = sqLiteDatabase.query(TABLE_AGENDA, allColumns, COLUMN_DATE + " = ? ", new String[]{AG_Date}, null, null, null);
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
            Agenda a = cursorToComment(cursor);
            SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");

            try {
                Date d = SDF.parse(a.getTime_deb());
                Date f = SDF.parse(a.getTime_fin());
                Date hD = SDF.parse(hDéperture);
                Date hF = SDF.parse(hArrive);
                long f_time = f.getHours() * 60 * 60 + f.getMinutes() * 60;
                long f2_time = hF.getHours() * 60 * 60 + hF.getMinutes() * 60;
                long d_time = d.getHours() * 60 * 60 + d.getMinutes() * 60;
                long d2_time = hD.getHours() * 60 * 60 + hD.getMinutes() * 60;
                long without_s_diff = Math.abs(d2_time - d_time);
                long with_s_diff = Math.abs(f2_time - f_time);


                // For example, a row starting at 08:00 with hDéperture 08:00 gives without_s_diff
                // 0 and is returned, whatever its end time.
                if (0 == without_s_diff || 0 == with_s_diff) {
                    cursor.moveToLast();
                    cursor.moveToNext();
                    return a;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


            cursor.moveToNext();
        }

        return null;
    }

    // delete agenda by contact
    public boolean deleteByContact(int id) {
        TelegestionDao tDao = new TelegestionDao(context);
        tDao.open();
        int verif = 0;
        List<Agenda> agendasAsup = getAgendaByidContact(String.valueOf(id));
        for (Agenda a : agendasAsup) {
            //delete telegestion referance idagenda
            if (tDao.deleteByIdAgenda(a.getId_agenda())) {
                if (delete(a.getId_agenda())) {
                    verif++;
                }
            }
        }
        // True only when every listed row was removed. With no rows, 0 equals 0 and the result is
        // true. A row whose telegestion deletion fails stays in place and makes the result false.
        return verif == agendasAsup.size();

    }

    /**
     * get agenda by Id_Web
     */

    public Agenda getOneById(int id_web) {
        Cursor cursor = sqLiteDatabase.query(
                TABLE_AGENDA, allColumns, COLUMN_ID_WEB + " = ?", new String[]{String.valueOf(id_web)}, null, null, null);

        cursor.moveToFirst();

        if (cursor.getCount() <= 0) {
            return null;
        }
        Agenda a = cursorToComment(cursor);
        cursor.close();
        return a;
    }

    /**
     * update agenda
     */
    public int updateAgendaById(Agenda a) {
        // Every row whose Id_Web equals a.getId_Web() is overwritten with all of a's fields. The
        // result is the count of rows changed; 0 means no row carried that web id.
        return sqLiteDatabase.update(TABLE_AGENDA, getValues(a), (COLUMN_ID_WEB + " = " + a.getId_Web()), null);
    }

    /*
     *  Colonne Id_Web : si existe return true sinon false
     * */
    public boolean ifIdWebExist() {
        // Replaces the shared handle with a readable one as a side effect. Later writes go through
        // this handle until open() is called again.
        sqLiteDatabase = databases.getReadableDatabase();

        Cursor mCursor = null;
        boolean id_web_exist = false;

        try {
            // LIMIT 0 returns no rows but still exposes the column names, which is all
            // getColumnIndex needs. It returns -1 when Id_Web is absent.
            mCursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_AGENDA
                    + " LIMIT 0", null);
            int colum_id_web = mCursor.getColumnIndex(COLUMN_ID_WEB);

            if (colum_id_web != -1)
                id_web_exist = true;

        } catch (Exception ignored) {
        } finally {

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return id_web_exist;
    }

    /* *************************  ajout colonne Id_Web dans table agenda *****************************
     *  Ajout champ id_web si non existe
     * */
    public void addColumnIdWeb() {
        try {
            // Also switches the shared handle to the writable database.
            sqLiteDatabase = databases.getWritableDatabase();
            // Adds the column as a nullable integer. When the column already exists, SQLite
            // rejects the statement; the exception is swallowed and the table stays as it was.
            sqLiteDatabase.execSQL("ALTER TABLE agenda ADD " + COLUMN_ID_WEB + " integer");
            Log.d("AGND", "ID_WEB");
        } catch (Exception e) {

        }

    }

}
