/*
 * Reads and writes rows of the fuel_station table through an SQLiteDatabase set after
 * construction. addDatum turns one FuelStationDatumProvider into a ContentValues row and inserts
 * it; getDatum and getDatumById query with the column array from getGetColumns and fill a new
 * FuelStationDatum from each cursor row by position. Every reading method closes its cursor before
 * returning. Only getCount checks that a database has been set; the other methods need setDB
 * called first.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FuelStationDataDB {
    private SQLiteDatabase db;
    
    public FuelStationDataDB() {
        db = null;
    }
    
    public void setDB(SQLiteDatabase db_) {
        db = db_;
    }
    
    /**
     * Counts rows with a COUNT(*) query; returns 0 if the cursor has no first row.
     */
    public int getCount() {
        if (db == null) {
            throw new InvalidUsageException(getClass().getName());
        }
        final Cursor cursor = db.query("fuel_station", new String[] {"COUNT(*)"},
                null, null, null, null, null);
        if ( cursor.moveToFirst() ) {
            final int count = cursor.getInt(0);
            cursor.close();
            return count;
        }

        cursor.close();
        return 0;
    }
    
    /**
     * obtains fuel station data already stored in the database
     * 
     * @param receiver
     *            User-defined function in which one datum, instance of {@link FuelStationDatum},
     *            is passed on each call of its {@link FuelStationDatumReceiver#onGetDatum} method.
     */
    public void getDatum(final FuelStationDatumReceiver receiver) {
        // No where clause or ordering is given, so every row is passed on, in whatever order the
        // query returns them.
        final String[] columns = getGetColumns();
        final Cursor cursor = db.query("fuel_station", columns, null, null, null,
                null, null);
        for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
            // A new object per row, so the receiver may keep each datum it gets.
            final FuelStationDatum station = new FuelStationDatum();
            initDatumWithGetCursor(station, cursor);
            receiver.onGetDatum(station);
        }
        
        cursor.close();
    }
    
    /**
     * obtains a fuel station datum specified by ID
     * 
     * @return the datum with specified ID; null if it doesn't exist
     */
    public FuelStationDatum getDatumById(long id) {
        final String[] columns = getGetColumns();
        // The id is bound as an argument, not written into the SQL; id 42 becomes whereArgs
        // {"42"}. Only the first matching row is returned.
        final String whereClause = String.format("%s = ?", "id");
        final String[] whereArgs = new String[] { Long.toString(id) };
        final Cursor cursor = db.query("fuel_station", columns, whereClause, whereArgs,
                null, null, null);
        final FuelStationDatum datum;
        if (cursor.moveToFirst()) {
            datum = new FuelStationDatum();
            initDatumWithGetCursor(datum, cursor);
        }
        else {
            datum = null;
        }
        
        cursor.close();
        
        return datum;
    }
    
    /*
     * add a fuel station datum to the database
     */
    public void addDatum(FuelStationDatumProvider provider) {
        // Fields that are not optional are stored as the provider returns them.
        final ContentValues values = new ContentValues();
        values.put("id", provider.getId());
        values.put("longitude", provider.getLongitude());
        values.put("latitude", provider.getLatitude());
        values.put("name", provider.getName());
        values.put("name_kana", provider.getNameKana());
        // Optional text fields are stored as "" instead of null, so reads give an empty string for
        // them.
        values.put("name_eng", emptyIfNull(provider.getNameEng()));
        values.put("postal_code", emptyIfNull(provider.getPostalCode()));
        values.put("address", provider.getAddress());
        values.put("address_kana", provider.getAddressKana());
        values.put("tel", provider.getTel());
        values.put("fillable_pressure",
                provider.getFillablePressure());
        values.put("type", provider.getType());
        values.put("status", provider.getStatus());
        values.put("opening_date", provider.getOpeningDate());
        values.put("opening_hours", provider.getOpeningHours());
        values.put("payment", provider.getPayment());
        values.put("url", emptyIfNull(provider.getUrl()));
        values.put("note", emptyIfNull(provider.getNote()));
        values.put("supply", emptyIfNull(provider.getSupply()));
        values.put("fee", emptyIfNull(provider.getFee()));
        values.put("update_date", provider.getUpdateDate());
        
        db.insert("fuel_station", null, values);
    }

    public void deleteAll() {
        // Null where clause removes every row of the table.
        db.delete("fuel_station", null, null);
    }

    /**
     * initializes a datum with Cursor obtained by |getDatum|
     */
    private static void initDatumWithGetCursor(FuelStationDatum datum, Cursor cursor) {
        datum.setId(cursor.getLong(0));
        datum.setLongitude(cursor.getDouble(1));
        datum.setLatitude(cursor.getDouble(2));
        datum.setName(cursor.getString(3));
        datum.setNameKana(cursor.getString(4));
        datum.setNameEng(cursor.getString(5));
        datum.setPostalCode(cursor.getString(6));
        datum.setAddress(cursor.getString(7));
        datum.setAddressKana(cursor.getString(8));
        datum.setTel(cursor.getString(9));
        datum.setFillablePressure(cursor.getString(10));
        datum.setType(cursor.getString(11));
        datum.setStatus(cursor.getInt(12));
        datum.setOpeningDate(cursor.getString(13));
        datum.setOpeningHours(cursor.getString(14));
        datum.setPayment(cursor.getString(15));
        datum.setUrl(cursor.getString(16));
        datum.setNote(cursor.getString(17));
        datum.setSupply(cursor.getString(18));
        datum.setFee(cursor.getString(19));
        datum.setUpdateDate(cursor.getLong(20));
    }
    
    /**
     * returns empty string "" if |str| is null,
     * and returns |str| itself otherwise
     */
    private String emptyIfNull(String str) {
        if (str == null) {
            return "";
        }

        return str;
    }
    
    /**
     * The array order fixes the cursor positions read by initDatumWithGetCursor; changing one
     * requires changing the other.
     */
    private static String[] getGetColumns() {
        final String[] columns = new String[23];

        columns[0] = "id";
        columns[1] = "longitude";
        columns[2] = "latitude";
        columns[3] = "name";
        columns[4] = "name_kana";
        columns[5] = "name_eng";
        columns[6] = "postal_code";
        columns[7] = "address";
        columns[8] = "address_kana";
        columns[9] = "tel";
        columns[10] = "fillable_pressure";
        /* index 11 is left null */
        columns[12] = "type";
        columns[13] = "status";
        columns[14] = "opening_date";
        columns[15] = "opening_hours";
        columns[16] = "payment";
        columns[17] = "url";
        columns[18] = "note";
        columns[19] = "supply";
        columns[20] = "fee";
        columns[21] = "update_date";

        columns[22] = "id_";
        
        return columns;
    }
}
