/*
 * Contract for fuel station data, wired through setters to a center interface, a data date, a DB
 * and a result-code converter. Single stations are looked up by numeric id. The whole set is
 * delivered to a ResultReceiver through onGetFuelStationDatum and onComplete. updateByRequest
 * reports its outcome as a BoolStringPair.
 */
package jp.co.alridor.PocketMIRAI;

public interface IFuelStationData {
	@SuppressWarnings("unused")
	public static interface ResultReceiver {
		void onGetFuelStationDatum(FuelStationDatum fuelStationInfo);
		void onComplete();
	}
	
	public long             getFuelStationDate();
	public FuelStationDatum getFuelStationById(long id);

	public BoolStringPair updateByRequest();

	public void getFuelStationSet(ResultReceiver receiver);

	public void setCenterIF            (GetFuelStationInfoCenterIF centerIF);
	public void setDataDate            (DataDate date);
	public void setDB                  (FuelStationDataDB db);
	public void setResultCodeConverter (ResultCodeConverter converter);
}
