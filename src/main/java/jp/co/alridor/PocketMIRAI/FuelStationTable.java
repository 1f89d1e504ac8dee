/*
 * Column names for a stored station record: id, latitude, longitude and name.
 */
package jp.co.alridor.PocketMIRAI;

public class FuelStationTable {
	public static final String COL_ID   = "id";   //記録ID
	public static final String COL_LAT  = "latitude"; //緯度
	public static final String COL_LON  = "longitude";  //経度
	public static final String COL_NAME = "name";      //記録タイトル
}
