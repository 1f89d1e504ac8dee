/*
 * Callback interface through which a finished FuelStationDatum is handed over.
 */
package jp.co.alridor.PocketMIRAI;

public interface FuelStationDatumReceiver {
	public void onGetDatum(FuelStationDatum datum);
}
