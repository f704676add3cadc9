/*
 * Keeps one SQLite table of information records (date, body, URL, title) behind an
 * SQLiteOpenHelper. It gives subclasses the column keys, the shared db handle and an open/close
 * pair. DATABASE_NAME is used both as the database file name and as the table name. Callers call
 * open() before touching db and close() afterwards; close() drops the handle, so the next open()
 * fetches a new writable database from the helper.
 */
package jp.co.seltador.menuranking.common.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.seltador.menuranking.command.log.DLog;

/**
 * ＤＢ処理の基本クラスの作る
 * 
 * テーブル名を定義
 * create, upgrade
 */
public class BaseDatabase {

	
	/** The tag */
	public static final String TAG = "#BaseDatabase";

    // Column key
    public static final String KEY_ID = "id";
    public static final String KEY_INFO_DATE = "information_date";
    public static final String KEY_INFO_BODY = "information_body";
    public static final String KEY_INFO_URL = "information_url";
    public static final String KEY_INFO_TITLE = "information_title";
	
    /**
     * Given to the helper as the file name and also used as the table name in the create statement
     * and in the subclass queries, so changing it renames both.
     */
    protected final String DATABASE_NAME = "SELTADOR_PHOTO_SQLITE_DB";
    /**
     * Passed to the helper; raising it makes the helper run onUpgrade on a database created with a
     * lower number.
     */
    private final int DATABASE_VERSION = 1;
    
    private final String CreateTable(){
    			return "create table "+DATABASE_NAME+" (id integer primary key autoincrement, "+KEY_INFO_DATE+" text, "+KEY_INFO_BODY+" text, "+KEY_INFO_URL+" text, "+KEY_INFO_TITLE+" text);";
    		}
    
	protected DatabaseHelper DBHelper;
	protected SQLiteDatabase db;
	Context context;

    public BaseDatabase(Context ctx)
    {
        this.context = ctx;
        if(DBHelper==null)	DBHelper = new DatabaseHelper(context);
    }

    private class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
        	try {
        		// An SQLException is only printed here, so a failed create never reaches whoever
        		// called getWritableDatabase.
        		db.execSQL( CreateTable() );
        	} catch (SQLException e) {
    			e.printStackTrace();
        	}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            DLog.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS contacts");
            onCreate(db);
        }
    }    
        
    //---opens the database---
    public BaseDatabase open() throws SQLException
    {
    	// The helper is asked only while no handle is held, so repeated open() calls share one
    	// handle until close().
    	if(db==null) db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---    
    public void close()
    {
    	if (db!=null) {
			db = null;
			DBHelper.close();
		}
    }    
}
