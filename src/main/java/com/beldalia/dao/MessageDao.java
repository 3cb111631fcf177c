/*
 * Stores messages in the Message table and converts between Message objects and rows.
 * getContentValues turns a Message into column values for inserts. cursorToComment rebuilds a
 * Message from a row read with allColumns, and the order of allColumns fixes the cursor indexes.
 * open() sets the shared sqLiteDatabase handle to a writable database and read() sets it to a
 * readable one, so methods that use the field directly need one of them called first.
 * getCountMessageNonLu and message_existe call open() themselves, and update fetches its own
 * writable handle. The lu column holds 0 for unread and 1 once update or lu marks a row.
 */
package com.beldalia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldalia.modeles.Message;
import com.beldalia.util.Databases;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDao {

    public static final String COLUMN_ABSENCE = "abscence";
    public static final String COLUMN_INTERV_PLUS_PROCH = "interv_plus_proche";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMPLOYE = "id_aux";
    public static final String COLUMN_CLIENT = "id_usg";
    public static final String COLUMN_SUJET = "sujet";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_DIR = "direction";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_LU = "lu";
    public static final String COLUMN_IDGD = "idGD";

    public static final String TABLE_MESSAGE = "Message";

    /**
     * Fails if the table already exists; DATABASE_CREATE builds the same columns with IF NOT
     * EXISTS so it can run against a database that already has the table.
     */
    public static final String TABLE_CREATE = "create table  "+ TABLE_MESSAGE +
            "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_EMPLOYE
            + " text not null ,"
            + COLUMN_CLIENT
            + " text not null ,"
            + COLUMN_SUJET
            + " text ,"
            + COLUMN_NOTE
            + " text ,"
            + COLUMN_DIR
            + " text ,"
            + COLUMN_DATE
            + " text ,"
            + COLUMN_LU
            + " INTEGER DEFAULT 0,"
            + COLUMN_IDGD
            + "  INTEGER DEFAULT 0"+
            ", "
            + COLUMN_ABSENCE
            + " text"+
            ", "
            + COLUMN_INTERV_PLUS_PROCH
            + " text"+
            ") ;";

    public static final String DATABASE_CREATE = "create table IF NOT EXISTS "+ TABLE_MESSAGE +
            "("
            + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_EMPLOYE
            + " text not null ,"
            + COLUMN_CLIENT
            + " text not null ,"
            + COLUMN_SUJET
            + " text ,"
            + COLUMN_NOTE
            + " text ,"
            + COLUMN_DIR
            + " text ,"
            + COLUMN_DATE
            + " text ,"
            + COLUMN_LU
            + " INTEGER DEFAULT 0,"
            + COLUMN_IDGD
            + "  INTEGER DEFAULT 0"+
            ", "
            + COLUMN_ABSENCE
            + " text"+
            ", "
            + COLUMN_INTERV_PLUS_PROCH
            + " text"+
            ") ;";

    /**
     * Handle used by most queries; it stays null until open() or read() assigns it, and methods
     * that use it before then throw NullPointerException.
     */
    private SQLiteDatabase sqLiteDatabase;

    private Databases databases;

    /**
     * Projection for every query that feeds cursorToComment. Its order, not the table's, sets
     * indexes 0 to 10, so here date is 4 and note is 5 even though note comes before date in the
     * table.
     */
    public static final String[] allColumns = { COLUMN_ID ,
            COLUMN_EMPLOYE,
            COLUMN_CLIENT,
            COLUMN_SUJET,
            COLUMN_DATE,
            COLUMN_NOTE,
            COLUMN_DIR,
            COLUMN_LU,
            COLUMN_IDGD,
            COLUMN_ABSENCE,
            COLUMN_INTERV_PLUS_PROCH
    };

    public MessageDao(Context context) {
        databases = Databases.getInstance(context);
    }
    
    public void open() throws SQLException{
        sqLiteDatabase = databases.getWritableDatabase();
    }

    /**
     * Delegates to the Databases helper while this DAO keeps its sqLiteDatabase reference, so call
     * open() or read() again before querying after a close.
     */
    public void close() {
        databases.close();
    }
    
    public void read() {
    	sqLiteDatabase = databases.getReadableDatabase();
    }

    /**
     * Returns every row with the cursor moved to the first one and left open for the caller to
     * close; on an empty table moveToFirst returns false and the cursor is empty.
     */
    public Cursor liste() {
        Cursor c = sqLiteDatabase.query(TABLE_MESSAGE, allColumns, null, null, null, null, null);
        c.moveToFirst();
        return c;
    }

  /**
   * Counts rows whose lu is 0 by loading them with the full projection and reading getCount. It
   * opens a writable handle itself, so it works without a prior open().
   */
  public  Integer getCountMessageNonLu()
        {
            this.open();
            Cursor result = sqLiteDatabase.query(TABLE_MESSAGE, allColumns,COLUMN_LU + "=0",null,null,null,null);
            int count = result.getCount();
            result.close();
            return count;
        }

    private ContentValues getContentValues(final Message comment)
    {
        final ContentValues values = new ContentValues();
        // The current time is formatted only as the fallback date for a message that comes without
        // one.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String now = sdf.format(new Date());

        // A received message keeps its own date, so message_existe finds it again on the next sync
        values.put(COLUMN_DATE, comment.getDatem() == null || comment.getDatem().isEmpty() ? now : comment.getDatem());
        // _id is never put, so SQLite assigns it on insert. getA goes to id_usg and getDe goes to
        // id_aux, which is the same mapping cursorToComment reads back.
        values.put(COLUMN_CLIENT,comment.getA());
        values.put(COLUMN_EMPLOYE, comment.getDe());
        values.put(COLUMN_NOTE, comment.getMessage());
        values.put(COLUMN_SUJET, comment.getObjet());
        values.put(COLUMN_DIR,comment.getType());
        // statut is written straight to lu, so a Message inserted with statut 1 is stored as
        // already read.
        values.put(COLUMN_LU, comment.getStatut());
        values.put(COLUMN_IDGD, comment.getIdGD());
        values.put(COLUMN_ABSENCE, comment.getAbscence());
        values.put(COLUMN_INTERV_PLUS_PROCH, comment.getInterv_plus_proche());

        return values;
    }

    /**
     * insert returns the new row id or -1 on failure, and autoincrement ids start at 1, so the
     * result is true only when a row was added.
     */
    public boolean ajoutMes(Message comment)
    {

        final ContentValues values = getContentValues(comment);
        return sqLiteDatabase.insert(TABLE_MESSAGE, null, values) > 0;
    }

    public Message getE(int id)
    {
        Message newComment = new Message();
        // The id is concatenated into the selection, and only the first matching row is used.
        Cursor cursor = sqLiteDatabase.query(TABLE_MESSAGE, allColumns, COLUMN_ID+" = "+id, null, null, null, null);

        cursor.moveToFirst();

        // With no match, the blank Message created above comes back instead of null, so callers
        // cannot detect absence with a null test.
        if (cursor.getCount() > 0) {
            return cursorToComment(cursor);
        }

        return newComment;
    }


    /**
     * Loads every row and compares each with the given message through Message.equals, so what
     * counts as a duplicate depends entirely on that method.
     */
    public boolean message_existe(Message message){
       this.open();
       Cursor cursor = sqLiteDatabase.query(TABLE_MESSAGE,allColumns,null,null,null,null,null);
       ArrayList<Message> mess = new ArrayList<>();
       Boolean exists = false;
       cursor.moveToFirst();
       while (!cursor.isAfterLast()) {
           Message comment = cursorToComment(cursor);
           if(message.equals(comment)){
               exists = true;
               // Moving to the last row and then one past it makes isAfterLast true, which ends
               // the loop after the first match. The moveToNext that follows keeps the cursor past
               // the end.
               cursor.moveToLast();
               cursor.moveToNext();
           }
           cursor.moveToNext();
       }
       cursor.close();
       return exists;
    }
    
    /**
     * Returns all messages newest first, ordered by descending _id rather than by the date text.
     */
    public List<Message> getAllComments(){
        List<Message> comments = new ArrayList<Message>();

        Cursor cursor = sqLiteDatabase.query(TABLE_MESSAGE,allColumns,null,null ,null, null,COLUMN_ID + " DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Message comment = cursorToComment(cursor);
            comments.add(comment);
            cursor.moveToNext();
        }
        // Assure-toi de bien fermer le curseur !
        cursor.close();
        
        return comments;
    }
    /**
     * Collects the value at index 8 of allColumns, which is idGD, for every row in descending _id
     * order; an empty table gives an empty list.
     */
    public ArrayList<Integer> getIdsLu(){
        ArrayList<Integer> ids = new ArrayList<Integer>();

        Cursor cursor = sqLiteDatabase.query(TABLE_MESSAGE,allColumns,null,null ,null, null,COLUMN_ID + " DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Integer id = cursor.getInt(8);
            ids.add(id);
            cursor.moveToNext();
        }
        // Assure-toi de bien fermer le curseur !
        cursor.close();
        return ids;
    }

    private Message cursorToComment(Cursor cursor)
    {
        Message comment = new Message();
        comment.setId(cursor.getInt(0));
        comment.setDe(cursor.getString(1));
        comment.setA(cursor.getString(2));
        comment.setObjet(cursor.getString(3));
        comment.setDatem(cursor.getString(4));
        comment.setMessage(cursor.getString(5));
        comment.setType(cursor.getString(6));
        comment.setStatut(cursor.getInt(7));
        comment.setIdGD(cursor.getInt(8));
        comment.setAbscence(cursor.getString(9));
        comment.setInterv_plus_proche(cursor.getString(10));

        return comment;
    }

    /**
     * Marks the row read with a raw UPDATE on its own writable handle, so open() is not needed.
     * Any exception is caught and only logged, so the caller gets no result. lu(id) makes the same
     * change through bound arguments and reports whether a row matched.
     */
    public void update(int id)
    {
    	 try
    	 {
    		 sqLiteDatabase=databases.getWritableDatabase();
             String stmt = "UPDATE Message set lu = 1  where _id = "+id;
             sqLiteDatabase.execSQL(stmt);
             Log.d("UPDATE MSG","OK");
    	 }catch(Exception e)
    	 {
    		 Log.d("UPDATE MSG","OK");
    	 }
    }
    
    /**
     * Deletes every message, because a null where clause matches all rows.
     */
    public void vider()
    {
        sqLiteDatabase.delete(TABLE_MESSAGE, null, null);
    }
    
  /**
   * True only when a row with that _id existed and was removed.
   */
  public boolean supprimer(int id)
  {
      return sqLiteDatabase.delete(TABLE_MESSAGE, COLUMN_ID + " = ? ", new String[]{ String.valueOf(id) }) > 0;
  }

    /**
     * Needs open() first, unlike update. SQLite counts matched rows even when lu is already 1, so
     * this returns false only when no row has that _id.
     */
    public boolean lu(int id)
    {
        String where_clause = COLUMN_ID + " = ? ";
        String[] where_args = { String.valueOf(id) };

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_LU, 1);
        return sqLiteDatabase.update(TABLE_MESSAGE,cv,where_clause,where_args)>0;
    }

 /**
  * Returns the first stored message for which Message.egale reports a match with mes, or null when
  * none does; unlike getE, absence is signalled by null here.
  */
 public Message getByMes(Message mes){
	 Cursor cursor = sqLiteDatabase.query(TABLE_MESSAGE, allColumns, null, null, null, null, null);
	 cursor.moveToFirst();
	 while (!cursor.isAfterLast()) {
	     Message comment = cursorToComment(cursor);
	     if(comment.egale(mes)){
	    	 cursor.moveToLast();
	    	 cursor.moveToNext();
	    	 cursor.close();
	    	 return comment;
	     }
	     cursor.moveToNext();
	 }
	 cursor.close();
	 return null;
 }


}
