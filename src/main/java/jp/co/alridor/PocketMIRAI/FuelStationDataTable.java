package jp.co.alridor.PocketMIRAI;

/**
 * Column name constants for stored station data. Every name except id and id_ matches a field of
 * FuelStationDatum and a getter of FuelStationDatumProvider. Renaming a constant changes the
 * column it refers to, so stored data written under the old name is no longer found by code using
 * the new one.
 */
public class FuelStationDataTable {
	
	/** id*/
	public static final String COL_ID = "id";
	
	/** id_ */
	public static final String COL_ID_ = "id_";
	
	/** longitude*/
	public static final String COL_LONGITUDE = "longitude";
	
	/** latitude*/
	public static final String COL_LATITUDE = "latitude";
	
	/** station name*/
	public static final String COL_NAME = "name";
	
	/** station name, kana */
	public static final String COL_NAME_KANA = "name_kana";
	
	/** station name, English */
	public static final String COL_NAME_ENG = "name_eng";
	
	/** address, postalCode*/
	public static final String COL_POSTALCODE = "postal_code";
	
	/** address*/
	public static final String COL_ADDRESS = "address";

	/** address, kana*/
	public static final String COL_ADDRESS_KANA = "address_kana";

	/** tel*/
	public static final String COL_TEL = "tel";
	
	/** fillable pressure */
	public static final String COL_FILLABLE_PRESSURE = "fillable_pressure";
	
	/** type */
	public static final String COL_TYPE = "type";
	
	/** status */
	public static final String COL_STATUS = "status";
	
	/** opening date */
	public static final String COL_OPENING_DATE = "opening_date";

	/** opening hours */
	public static final String COL_OPENING_HOURS = "opening_hours";
	
	/** payment */
	public static final String COL_PAYMENT = "payment";
	
	/** url */
	public static final String COL_URL = "url";
	
	/** note */
	public static final String COL_NOTE = "note";
	
	/** supply */
	public static final String COL_SUPPLY = "supply";
	
	/** fee */
	public static final String COL_FEE = "fee";
	
	/** update date */
	public static final String COL_UPDATEDATE = "update_date";
	
}
