/*
 * Source of one parsed refill record; FuelData.processDatum reads each getter once and stores the
 * values as a fuelinfo row.
 */
package jp.co.alridor.PocketMIRAI;

public interface FuelInfoDatumProvider {
	public long getNo();
	public int getYear();
	public int getMonth();
	public int getDay();
	public int getHour();
	public int getMinute();
	public double getAmount();
	public int getPayment();
	public int getODO();
	public String getNote();
}
