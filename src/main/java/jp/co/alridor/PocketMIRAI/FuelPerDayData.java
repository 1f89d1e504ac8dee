/*
 * Holds the display strings of one memo-list row plus its long id; FuelPerDayAdapter reads them
 * when it draws the row.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * This class stores one row of the memo list.
 */
public class FuelPerDayData {
    private String date;
    private String cosp;
    private String dist;
    /**
     * Null until setMemo runs; the adapter calls length() on it, so it must be set, even to "",
     * before the row is shown.
     */
    private String memo;
    private long id;
    
    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return date;
    }
    public void setCosp(String cosp) {
        this.cosp = cosp;
    }
    public String getCosp() {
        return cosp;
    }
    public void setDist(String dist) {
        this.dist = dist;
    }
    public String getDist() {
        return dist;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
}
