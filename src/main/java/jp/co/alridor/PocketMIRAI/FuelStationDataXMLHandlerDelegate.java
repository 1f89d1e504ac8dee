/*
 * Callback that receives each parsed station from the XML handler.
 */
package jp.co.alridor.PocketMIRAI;

public interface FuelStationDataXMLHandlerDelegate {

	public abstract void processStationInfo(FuelStationDatumProvider provider);

}
