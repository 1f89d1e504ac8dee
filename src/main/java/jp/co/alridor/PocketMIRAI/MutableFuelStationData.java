/*
 * Extends FuelStationData and passes the database helper straight to its constructor.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * 給油所情報の管理
 * 
 */
public class MutableFuelStationData extends FuelStationData {

    public MutableFuelStationData(MxxxxDBHelper helper) {
        super(helper);
    }
    
}
