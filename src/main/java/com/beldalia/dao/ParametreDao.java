/*
 * Defines the Parametre key/value table, in which both columns are required and declared
 * varchar(50). It also gives callers a writable or readable handle from the Databases helper, or
 * closes that helper.
 */
package com.beldalia.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.beldalia.util.Databases;

public class ParametreDao {

    // Database fields
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    public static final String TABLE_PARAMETRE = "Parametre";

    public static final String TABLE_CREATE = "create table  "+ TABLE_PARAMETRE +
            "(" + COLUMN_ID 
            + " integer primary key autoincrement, "
            + COLUMN_KEY
            + " varchar(50) not null ,"
            + COLUMN_VALUE
            + " varchar(50) not null"+
            ") ;";

    private SQLiteDatabase sqLiteDatabase;

    private Databases databases;

    public ParametreDao(Context context) {
        databases = Databases.getInstance(context);
    }

    /**
     * This constructor and the one taking a click listener leave databases null, so open, read and
     * close would throw NullPointerException while isOpen returns false.
     */
    public ParametreDao() {}

    public ParametreDao(View.OnClickListener onClickListener) {}
    
    public void open() throws SQLException{
    	sqLiteDatabase = databases.getWritableDatabase();
    	Log.d("DEBUG", "open DB");
    }
    /**
     * Returns false when no helper exists; otherwise it asks the helper for its writable database
     * and reports whether that database is open.
     */
    public boolean isOpen() throws SQLException{
    	if(databases != null){
    		if(databases.getWritableDatabase() != null){
    			return databases.getWritableDatabase().isOpen();
    		}else{
    			return false;
    		}
    	}else{
    		return false;
    	}
    }
    public void close() {
        databases.close();
    }
    
    public void read() {
    	sqLiteDatabase = databases.getReadableDatabase();
    }
}
