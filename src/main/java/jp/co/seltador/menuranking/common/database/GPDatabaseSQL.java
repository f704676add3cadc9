/*
 * Reads and writes rows of the information table set up by BaseDatabase. Most methods open the
 * database, run one insert, delete, update, rebuild or query, and close it again, so each call
 * stands alone. getDataById is the exception: it uses the inherited db handle without calling
 * open(), so it needs an earlier open() with no close() in between, and it hands the cursor to the
 * caller. getAllData turns each row into an Information through cursorToInfo.
 */
package jp.co.seltador.menuranking.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.Information;

public class GPDatabaseSQL extends BaseDatabase {

	private static final String TAG = "GPDatabaseSQL";

	public GPDatabaseSQL(Context ctx) {
		super(ctx);
		
	}
	
	//---insert a title into the database---
    public boolean insertItem(String information_date, String information_body, String information_url, String information_title){
    	boolean bool = false;
    	try{
	    	open();
	    	ContentValues intValues = new ContentValues();
	    	intValues.put(KEY_INFO_DATE, information_date);
	    	intValues.put(KEY_INFO_BODY, information_body);
	    	intValues.put(KEY_INFO_URL, information_url);
	    	intValues.put(KEY_INFO_TITLE, information_title);
	    	// insert returns the new row id, or -1 on error, so a positive value means success;
	    	// the id itself is not passed back.
	    	bool = db.insert(DATABASE_NAME, null, intValues)>0;
	    	close();
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		DLog.d(TAG, "Insert Fail");
		}
    	
    	return bool;
    }
    
    //---delete a title whereId---
    public boolean deleteItemWhereID(int id){
    	open();
    	// delete returns the number of rows removed, so true means at least one row had this id.
    	boolean del = db.delete(DATABASE_NAME, KEY_ID + "=" + id, null) > 0;
    	close();
    	return del;
    }
    
    //---delete a title where Information Date---
    public boolean deleteItemWhereInfoDate(String information_date){
    	open();
    	// a null value matches no row
    	boolean del = information_date != null && db.delete(DATABASE_NAME, KEY_INFO_DATE + "=?", new String[] {information_date}) > 0;
    	close();
    	return del;
    }
    
    //---delete a title where Information Body---
    public boolean deleteItemWhereInfoBody(String information_body){
    	open();
    	// The body is bound as a ? argument, so its text needs no escaping.
    	boolean del = information_body != null && db.delete(DATABASE_NAME, KEY_INFO_BODY + "=?", new String[] {information_body}) > 0;
    	close();
    	return del;
    }
    
    //---delete a title where Information Url---
    public boolean deleteItemWhereInfoUrl(String information_url){
    	open();
    	boolean del = information_url != null && db.delete(DATABASE_NAME, KEY_INFO_URL + "=?", new String[] {information_url}) > 0;
    	close();
    	return del;
    }
    
    //---remove all table---
    public void refreshTable(){
    	open();
		// The create statement repeats the one in BaseDatabase, so a column change must be made in
		// both places; the rebuild leaves the table empty.
		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_NAME);
		db.execSQL("create table "+DATABASE_NAME+" (id integer primary key autoincrement, "+KEY_INFO_DATE+" text, "+KEY_INFO_BODY+" text, "+KEY_INFO_URL+" text, "+KEY_INFO_TITLE+" text);");
		close();
    }
    
    public ArrayList<Information> getAllData() {
    	
		this.open();
		ArrayList<Information> listInfo = new ArrayList<Information>();
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_NAME,
					new String[] {
							KEY_ID,
							KEY_INFO_DATE, 
							KEY_INFO_BODY, 
							KEY_INFO_URL,
							KEY_INFO_TITLE}, 
							null, null, null, null, null);
			
			if(cursor==null){
				return listInfo;
			}else{
				DLog.e(TAG,"cursor.getCount():"+cursor.getCount());
				if(cursor.getCount() > 0){
					    // moveToFirst and the do-while visit each row once; with zero rows the
					    // list stays empty.
					    if( cursor.moveToFirst() ){
					    	do{
					    		Information info = cursorToInfo(cursor);
								listInfo.add(info);
							} while (cursor.moveToNext());
					    }
					}
			}
		} catch (Exception e) {
			// On an error the rows read so far are returned, and the finally block closes cursor
			// and database on every path, including the early return.
			DLog.e(TAG,""+e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			this.close();
		}
		return listInfo;

	}
    
    /**
     * Columns are looked up by name, so their order in the query does not matter; the id is
     * selected but not copied into the Information.
     */
    private Information cursorToInfo(Cursor cursor) {
		Information info = new Information();
		info.setInformation_body(cursor.getString(cursor.getColumnIndex(KEY_INFO_BODY)));
		info.setInformation_date(cursor.getString(cursor.getColumnIndex(KEY_INFO_DATE)));
		info.setInformation_title(cursor.getString(cursor.getColumnIndex(KEY_INFO_TITLE)));
		info.setUrl(cursor.getString(cursor.getColumnIndex(KEY_INFO_URL)));
		return info;
	}
    
  //---retrieves a particular title---
    public Cursor getDataById(long rowId)
    {
        // Runs on the current handle without open(). With no match, moveToFirst returns false and
        // the cursor has no row; the caller must close it.
        Cursor mCursor =
                db.query(DATABASE_NAME, new String[] {
	    		KEY_ID, 
	        	KEY_INFO_DATE, 
	        	KEY_INFO_BODY, 
	        	KEY_INFO_URL,
	        	KEY_INFO_TITLE}, 
	        	KEY_ID + "=" + rowId, 
	        	null,
                null, 
                null, 
                null);
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    //---update a title---
    public boolean updateData(long rowId, String information_date, String information_body, String information_url, String information_title)
    {
        ContentValues intValues = new ContentValues();
    	intValues.put(KEY_INFO_DATE, information_date);
    	intValues.put(KEY_INFO_BODY, information_body);
    	intValues.put(KEY_INFO_URL, information_url);
    	intValues.put(KEY_INFO_TITLE, information_title);
    	open();
    	// Every column is overwritten, nulls included; true means a row with this id was changed.
    	boolean update = db.update(DATABASE_NAME, intValues, KEY_ID + "=" + rowId, null) > 0;
    	close();
    	return update;
    }
}
