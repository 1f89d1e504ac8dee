/*
 * Defines the app's SQLite schema through SQLiteOpenHelper. Each CREATE statement is built once at
 * class load with String.format, which pairs placeholders with column names by position. onCreate
 * runs the statements only when the named database file does not yet exist. forest_info and
 * fuelinfo also get a unique index on id, while fuel_station and data_date rely on their
 * UNIQUE(id) constraints.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MxxxxDBHelper extends SQLiteOpenHelper {
	public static final String FOREST_TABLE_NAME = "forest_info";
	public static final String DATA_DATE_TABLE_NAME = "data_date";
	public static final String FUEL_STATION_TABLE_NAME = "fuel_station";
	public static final String FUELINFO_TABLE_NAME = "fuelinfo";

	public static final int DATA_DATE_ID_FOREST = 1;
	public static final int DATA_DATE_ID_FUEL_STATION = 2;
	public static final int DATA_DATE_ID_FUELINFO = 3;
	public static final int DATA_DATE_ID_FOREST_RESET = 4;

	/**
	 * Schema version handed to SQLiteOpenHelper; a file stored with a lower version goes through
	 * onUpgrade instead of onCreate.
	 */
	public static int VERSION = 1;

	/**
	 * Columns by position: _id is the autoincrement row key and id is UNIQUE, so a second row with
	 * the same id violates the constraint. icon and display_level are INTEGER, and longitude and
	 * latitude are REAL.
	 */
	private static final String CREATE_FOREST_TABLE_STATEMENT = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER, %s REAL, %s REAL, UNIQUE(%s));",
					FOREST_TABLE_NAME, "_id", "id", "icon", "display_level", "longitude", "latitude", "id");

	private static final String CREATE_FOREST_TABLE_INDEX_STATEMENT = String.format(
			"CREATE UNIQUE INDEX IF NOT EXISTS %s_index ON %s(%s);",
			FOREST_TABLE_NAME, FOREST_TABLE_NAME, "id");

	/**
	 * The primary key here is named id_. The 22 names match clauses by position, so status and
	 * update_date are INTEGER, longitude and latitude are REAL, and every other column after
	 * latitude is TEXT. A new column needs both a clause and a name at the same place.
	 */
	private static final String CREATE_FUEL_STATION_TABLE_STATEMENT = String.format(
			"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s REAL, %s REAL, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, UNIQUE(%s));",
			FUEL_STATION_TABLE_NAME,
			"id_", "id", "longitude", "latitude", "name", "name_kana", "name_eng", "postal_code", "address", "address_kana", "tel", "fillable_pressure", "type", "status", "opening_date", "opening_hours", "payment", "url", "note", "supply", "fee", "update_date", "id");

	private static final String CREATE_FUELINFO_TABLE_STATEMENT = String
			.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s REAL, %s INTEGER, %s INTEGER, %s TEXT, UNIQUE(%s));",
					FUELINFO_TABLE_NAME, "_id", "id", "date", "amount", "payment", "odo", "note", "id");

	private static final String CREATE_FUELINFO_TABLE_INDEX_STATEMENT = String.format(
			"CREATE UNIQUE INDEX IF NOT EXISTS %s_index ON %s(%s);",
			FUELINFO_TABLE_NAME, FUELINFO_TABLE_NAME, "id");

	private static final String CREATE_DATA_DATE_TABLE_STATEMENT = "CREATE TABLE " + DATA_DATE_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, date INTEGER, UNIQUE(id));";

	public MxxxxDBHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction, so if any statement throws, nothing is
	 * created. Each index statement runs after the table it indexes, which must exist first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String createForestTable = CREATE_FOREST_TABLE_STATEMENT;
		Log.i("DB", createForestTable);
		String createFuelStationStatement = CREATE_FUEL_STATION_TABLE_STATEMENT;
		Log.i("DB", createFuelStationStatement);
		Log.i("DB", CREATE_DATA_DATE_TABLE_STATEMENT);
		String createFuelTableStatement = CREATE_FUELINFO_TABLE_STATEMENT;
		Log.i("DB", createFuelTableStatement);

		db.execSQL(createForestTable);
		db.execSQL(CREATE_FOREST_TABLE_INDEX_STATEMENT);

		db.execSQL(createFuelStationStatement);

		db.execSQL(CREATE_DATA_DATE_TABLE_STATEMENT);
		db.execSQL(createFuelTableStatement);
		db.execSQL(CREATE_FUELINFO_TABLE_INDEX_STATEMENT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
