/*
 * Names the forest_info table and its columns. _id and id are separate; add, update and remove all
 * key on id.
 */
package jp.co.alridor.PocketMIRAI;

public class ForestDataTable {
	public static final String TABLE_NAME = "forest_info";
	public static final String COL_ID_ = "_id";
	public static final String COL_ID = "id";
	public static final String COL_DISPLAY_LEVEL = "display_level";
	public static final String COL_ICON = "icon";
	public static final String COL_LONGITUDE = "longitude";
	public static final String COL_LATITUDE = "latitude";
}
