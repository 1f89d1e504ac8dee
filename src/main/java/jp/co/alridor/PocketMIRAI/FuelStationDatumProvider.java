/*
 * Read-only view of one station's fields, matching FuelStationDatum's getters, through which the
 * XML handler hands each parsed station to its delegate.
 */
package jp.co.alridor.PocketMIRAI;

public interface FuelStationDatumProvider {

	/**
	 * Types follow the parsed form: id and updateDate as long, coordinates as double, status as
	 * int, everything else as String.
	 */
	public abstract long getId();

	public abstract double getLongitude();

	public abstract double getLatitude();

	public abstract String getName();

	public abstract String getNameKana();

	public abstract String getNameEng();

	public abstract String getPostalCode();

	public abstract String getAddress();

	public abstract String getAddressKana();

	public abstract String getTel();

	public abstract String getFillablePressure();

	public abstract String getType();

	public abstract int getStatus();

	public abstract String getOpeningDate();

	public abstract String getOpeningHours();

	public abstract String getPayment();

	public abstract String getUrl();

	public abstract String getNote();

	public abstract String getSupply();

	public abstract String getFee();

	public abstract long getUpdateDate();

}
