/*
 * Reads and writes the fuelinfo table through an SQLiteDatabase that setDB must supply before any
 * other call. Rows are returned as FuelInfo objects built from the id, date, amount, payment, odo
 * and note columns, either all of them in ascending date order through a FuelDatumReceiver or only
 * the latest one.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.TimeZone;

public class FuelDataDB {
	
	public FuelDataDB(){ 
		db = null;
	}
	
	public void setDB( SQLiteDatabase db ){
		this.db = db;
	}
		
	public int getCount(){
	    String[] columns = new String[] { "COUNT(*)" };
	    Cursor c = db.query("fuelinfo", columns, null, null, null, null, null);
	
	    if(c.moveToFirst()){
			int count = c.getInt(0);
			c.close();
			return count;
		}
	
		c.close();
		// Throws when the count query returns no row instead of reporting zero.
		throw new RuntimeException(getClass().getName());
	}
	
	public void getDatum( FuelDatumReceiver receiver ){
		String[] columns = getGetDatumColumns();
		String order = String.format("%s ASC", "date" );
		Cursor c = db.query("fuelinfo", columns, null, null, null, null, order);
	
	    boolean hasRow = c.moveToFirst();
	    while( hasRow ){
	        receiver.onGetDatum( getDatumForCursor( c ));
	        hasRow = c.moveToNext(); 
	    }
	    c.close();
	    
	    // onComplete comes after the cursor is closed and after every row has been delivered.
	    receiver.onComplete();
	}
	
	public FuelInfo getRecentDatum(){
		String[] columns = getGetDatumColumns();
		// Keeps rows whose date equals the largest date; among ties the smallest id is returned
		// because of the ascending order and the limit of 1. An empty table gives null.
		String where = String.format("%s = (SELECT MAX(%s) FROM %s)", "date", "date", "fuelinfo" );
		String order = String.format("%s ASC", "id" );
		Cursor c = db.query("fuelinfo", columns, where, null, null, null, order, "1");
	
		FuelInfo resultInfo = null;
		if(c.moveToFirst()){
			resultInfo = getDatumForCursor( c ); 
		}
		
		c.close();
		return resultInfo;
	}
	
	public void addDatum( long id, int year, int month, int day, int hour, int minute, double amount, int payment, int odo, String note ){
		// Fields are set in GMT after clear(), so seconds and milliseconds are zero and the stored
		// value does not depend on the device's zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
	    cal.clear();
	    cal.set(Calendar.YEAR, year);
	    // Calendar months count from 0, so month 1 becomes 0.
	    cal.set(Calendar.MONTH, month - 1 );
	    cal.set(Calendar.DAY_OF_MONTH, day);
	    cal.set(Calendar.HOUR_OF_DAY, hour);
	    cal.set(Calendar.MINUTE, minute);
	
	    if( note == null ){
	        note = "";
	    }
	
	    ContentValues cv = new ContentValues();
	    cv.put( "id", id );
	    // Stored as whole seconds since the epoch; getDatumForCursor later passes this column to
	    // FuelInfo as its date.
	    cv.put( "date", cal.getTimeInMillis() / 1000 );
	    cv.put( "amount", amount );
	    cv.put( "payment", payment );
	    cv.put( "odo", odo );
	    cv.put( "note", note );
	
	    db.insert( "fuelinfo", null, cv );
	}
	
	public void deleteAll(){
		db.delete("fuelinfo", null, null);
	}

	private static FuelInfo getDatumForCursor( Cursor c ){
		// Column 0 (_id) is skipped; indexes 1 to 6 follow getGetDatumColumns in order.
		return new FuelInfo( c.getLong(1), c.getLong( 2 ), c.getDouble( 3 ), c.getInt( 4 ), c.getInt( 5 ), c.getString( 6 ));
	}
	
	private static String[] getGetDatumColumns(){
		return new String[] { "_id", "id", "date", "amount", "payment", "odo", "note" };
	}
	
	private SQLiteDatabase db;
}
