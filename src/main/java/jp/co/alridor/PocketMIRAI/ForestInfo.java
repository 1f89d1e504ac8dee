/*
 * Plain mutable holder for one forest point's growth, position, icon and display level, all
 * starting at zero.
 */
package jp.co.alridor.PocketMIRAI;

class ForestInfo {
	public int growth = 0;	
	public double longitude = 0;
	public double latitude = 0;
	public int icon = 0;	
	public int displayLevel = 0;
	
	public ForestInfo() {
	}	
}
