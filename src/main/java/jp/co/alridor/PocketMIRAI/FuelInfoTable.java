/*
 * String constants naming the columns of the fuel-record table, so queries and inserts share one
 * spelling of each column.
 */
package jp.co.alridor.PocketMIRAI;

/*
 * 燃費記録テーブル定義
 */
public class FuelInfoTable {
    /**
     * Differs from COL_ID only by the leading underscore; the two constants name separate columns.
     */
    public static final String COL_ID_              = "_id";
    
    public static final String COL_ID               = "id";
    public static final String COL_DATE             = "date";

    public static final String COL_ODO              = "odo";
    public static final String COL_DISTANCE         = "distance";
    public static final String COL_AMOUNT           = "amount";
    public static final String COL_PAYMENT          = "payment";
    public static final String COL_NOTE             = "note";
    
    public static final String COL_EFFICIENCY_KM    = "fuel_efficiency_in_km";
    public static final String COL_EFFICIENCY_YEN   = "fuel_efficiency_in_yen";
}
