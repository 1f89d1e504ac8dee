/*
 * Plain holder of a station's id, name, coordinates, kadou and pressure as public fields.
 */
package jp.co.alridor.PocketMIRAI;

class FuelStationInfo {

	public long id = 0;
	public String name = "";
	public double longitude = 0.0;
	public double latitude = 0.0;
	
	public int kadou = -1;						// operating state
	public String pressure = "";
	
	public FuelStationInfo() {}
}
