/*
 * Stores one long per integer id, with four named int ids from 1 to 4 for use as keys.
 */
package jp.co.alridor.PocketMIRAI;

public interface DataDate
{
    int FUELINFO = 3;
    int FUEL_STATION = 2;
    int FOREST = 1;
    int FOREST_RESET = 4;

    void setDataDate(int id, long date);

    boolean hasDataDate(int id);

    void insertDate(int id, long date);

    void updateDate(int id, long date);

    long getDate(int id);
}
