/*
 * Exposes one forest datum's id, coordinates, icon and display level.
 */
package jp.co.alridor.PocketMIRAI;

public interface IForestDatumProvider {
	public long getId();
	public double getLatitude();
	public double getLongitude();
	public int    getIcon();
	public int    getDisplayLevel();
}
