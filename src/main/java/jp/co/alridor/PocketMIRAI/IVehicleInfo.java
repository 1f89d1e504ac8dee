package jp.co.alridor.PocketMIRAI;

import java.util.Calendar;
import java.util.Date;

/**
 * Vehicle state is held through setters and persisted through commit and the storage object.
 */
public interface IVehicleInfo {
	public void   setCenterIF(GetVehicleInfoCenterIF centerIF);
	public void   setSuppliableDuration(double value);
	public void   setDrivableDistance(int distance);
	public void   setFuel(int fuelForLevel);
	public void   setLastACCOFF(Calendar cal);
	public void   setSuppliableDurationSafe(double d);
	public void   setPowerConsumptionSetting(double d);
	public void   setStorage(VehicleDatumStorage storage);
	public void   setLocationLat( double d);
	public void   setLocationLon( double d);
	public BoolStringPair updateByRequest();
	/**
	 * InvalidUsageException is unchecked, so callers are not forced to catch it.
	 */
	public void   commit(boolean isReceived) throws InvalidUsageException;
	public void   loadFromStorage();
	public double getSuppliableDuration();
	public int    getDrivableDistance();
	public int    getFuelRemaining();
	/**
	 * The same last ACC OFF value is also exposed as a Calendar through getLastACCOFF2.
	 */
	public Date  getLastACCOFF();
	public Calendar  getLastACCOFF2();
	public double getSuppliableDurationSafe();
	public double getPowerConsumptionSetting();
	public double getLocationLat();
	public double getLocationLon();
	public int getDrivableDistanceOuhuku();
}
