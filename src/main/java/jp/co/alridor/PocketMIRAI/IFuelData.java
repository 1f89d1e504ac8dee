/*
 * Contract for fuel data that is wired to a center interface and a FuelDataDB through its setters.
 * Monthly and most-recent results are returned directly. Full results are pushed to a
 * ResultReceiver, which gets FuelInfo values through onGetFuelDatum and a final onComplete.
 * getFuelInfo can throw the checked FuelInfoException; getRawFuelInfo declares none.
 */
package jp.co.alridor.PocketMIRAI;

public interface IFuelData {
	public static interface ResultReceiver {
		void onGetFuelDatum(FuelInfo fuelInfo);
		void onComplete();
	}
	
	public MonthlyFuelInfoList getMonthlyFuelInfo() throws FuelInfoException;
	public FuelInfo            getRecentDatum()     throws FuelInfoException;

	public BoolStringPair updateByRequest();
	public void           getFuelInfo(ResultReceiver receiver) throws FuelInfoException;
	public void           getRawFuelInfo(ResultReceiver receiver);

	public void setCenterIF(GetFuelInfoCenterIF centerIF);
	public void setDB      (FuelDataDB db);
}
