/*
 * Vehicle state holder with paired setters and getters for supplyable durations, drivable
 * distance, fuel, last ACC OFF time, power consumption setting and location. It is wired to a
 * GetVehicleInfoCenterIF and a VehicleDatumStorage. updateByRequest returns a BoolStringPair
 * result, loadFromStorage reads values back, and commit takes a received flag. Setters accept
 * values and storage separately, so a caller sets fields first and then commits them.
 */
package jp.co.alridor.PocketMIRAI;

import java.util.Calendar;
import java.util.Date;

public interface IVehicleInfo {
	public void   setCenterIF(GetVehicleInfoCenterIF centerIF);
	public void   setSuppliableDuration(double value);
	public void   setDrivableDistance(int distance);
	public void   setFuel(int fuelForLevel);
	public void   setLastACCOFF(Calendar cal);
	public void   setSuppliableDurationSafe(double suppliableDurationSafe);
	public void   setPowerConsumptionSetting(double consumption);
	public void   setStorage(VehicleDatumStorage storage);
	public void   setLocationLat( double lat);
	public void   setLocationLon( double lon);
	public BoolStringPair updateByRequest();
	/**
	 * InvalidUsageException extends RuntimeException, so this throws clause documents the case
	 * without forcing callers to catch it.
	 */
	public void   commit(boolean isReceived) throws InvalidUsageException;
	public void   loadFromStorage();
	public double getSuppliableDuration();
	public int    getDrivableDistance();
	public int    getFuelRemaining();
	/**
	 * The same last ACC OFF value is also exposed as a Calendar through getLastACCOFFCalendar.
	 */
	public Date  getLastACCOFF();
	public Calendar  getLastACCOFFCalendar();
	public double getSuppliableDurationSafe();
	public double getPowerConsumptionSetting();
	public double getLocationLat();
	public double getLocationLon();
	public int getDrivableDistanceOuhuku();
}
