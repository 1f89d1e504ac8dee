/*
 * Stores forest points in the SQLite table forest_info and reads them back for a map viewport. A
 * query passes each matching row to the receiver as a ForestDatum, on the calling thread, and then
 * calls onComplete. add inserts and falls back to update when the insert throws. setDB must be
 * called before any other method.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ForestDataDB implements IForestDataDB {
	private SQLiteDatabase dbImpl;

	@Override
	public void getForestWithDisplayLevel(double westLongitude, double eastLongitude,
			double southLatitude, double northLatitude, int displayLevel,
			IForestData.ResultReceiver receiver) {
		// The order matches the placeholders in the query: display-level mask, west and east
		// longitude, then south and north latitude.
		String [] queryArgs = new String[] {
				Integer.toString(displayLevel),
				Double.toString(westLongitude),
				Double.toString(eastLongitude),
				Double.toString(southLatitude),
				Double.toString(northLatitude)};		
		String queryString = getGetQueryString();
		Cursor cursor = dbImpl.rawQuery(queryString, queryArgs);
		boolean hasData = cursor.moveToFirst();
		while (hasData) {
			// Column indexes follow the SELECT order: 0 is _id, 1 id, 2 longitude, 3 latitude, 4
			// icon and 5 display_level.
			ForestDatum forestDatum = new ForestDatum(cursor.getLong(1));
			forestDatum.setDisplayLevel(cursor.getInt(5));
			forestDatum.setIcon(cursor.getInt(4));
			forestDatum.setLongitude(cursor.getDouble(2));
			forestDatum.setLatitude(cursor.getDouble(3));
			receiver.onGetForestDatum(forestDatum);
			hasData = cursor.moveToNext();
		}
		// The cursor is closed before onComplete, so a receiver can start another query from that
		// callback.
		cursor.close();
		receiver.onComplete();			
	}

	@Override
	public void setDB(SQLiteDatabase dbImpl) {
		this.dbImpl = dbImpl;
	}	

	@Override
	public boolean add(IForestDatumProvider datum) {
		ContentValues values = new ContentValues();
		values.put(ForestDataTable.COL_ID, datum.getId());
		values.put(ForestDataTable.COL_DISPLAY_LEVEL, datum.getDisplayLevel());
		values.put(ForestDataTable.COL_ICON, datum.getIcon());
		values.put(ForestDataTable.COL_LONGITUDE, datum.getLongitude());
		values.put(ForestDataTable.COL_LATITUDE, datum.getLatitude());
		try {
			dbImpl.insertOrThrow(ForestDataTable.TABLE_NAME, null, values);
			return true;
		} catch (SQLException e) {
			// An SQL error on insert, such as a duplicate id, becomes an update of the existing
			// row, and the method returns false.
			this.update(datum);
		}
		return false;
	}

	@Override
	public void remove(long id) {
		String whereClause = String.format("%s = ?", ForestDataTable.COL_ID);
		String [] whereArgs = new String [] {Long.toString(id)};
		dbImpl.delete(ForestDataTable.TABLE_NAME, whereClause, whereArgs);
	}

	@Override
	public void update(IForestDatumProvider datum) {
		ContentValues values = new ContentValues();
		values.put(ForestDataTable.COL_ID, datum.getId());
		values.put(ForestDataTable.COL_DISPLAY_LEVEL, datum.getDisplayLevel());
		values.put(ForestDataTable.COL_ICON, datum.getIcon());
		values.put(ForestDataTable.COL_LONGITUDE, datum.getLongitude());
		values.put(ForestDataTable.COL_LATITUDE, datum.getLatitude());
		// The id is bound as its decimal text and matched against the id column, not _id.
		String [] whereArgs = new String [] {String.format("%d", datum.getId())};
		String whereClause = String.format("%s = ?", ForestDataTable.COL_ID);
		dbImpl.update(ForestDataTable.TABLE_NAME, values, whereClause, whereArgs);
	}

	// 緯度経度,ID,表示レベルに対するコンディション
	private static String getGetQueryString() {
		// A row matches when bit display_level is set in the mask argument and its position lies
		// inside the box, with both bounds inclusive. For example, mask 6 (binary 110) matches
		// levels 1 and 2. When west is greater than east, no row matches.
		return String.format("SELECT DISTINCT %s, %s, %s, %s, %s, %s FROM %s WHERE ( ( ( 1 << %s ) & ? ) <> 0 ) AND ( %s BETWEEN ? AND ? ) AND ( %s BETWEEN ? AND ? )", 
				ForestDataTable.COL_ID_, ForestDataTable.COL_ID, ForestDataTable.COL_LONGITUDE, ForestDataTable.COL_LATITUDE, ForestDataTable.COL_ICON, ForestDataTable.COL_DISPLAY_LEVEL, ForestDataTable.TABLE_NAME, ForestDataTable.COL_DISPLAY_LEVEL, 
				ForestDataTable.COL_LONGITUDE, ForestDataTable.COL_LATITUDE);
	}
}
