/*
 * Mutable value for one forest point: id, growth, position, icon and display level. ForestDataDB
 * builds one for each query row using the id constructor and the setters.
 */
package jp.co.alridor.PocketMIRAI;

public class ForestDatum {
	private long id_;
	private int growth_;
	private double longitude_;
	private double latitude_;
	private int icon_;
	private int displayLevel_;
	
	public ForestDatum(long id) {
		id_ = id;
	}

	/**
	 * Leaves the id at 0 and the icon, growth and display level at 0 as well.
	 */
	public ForestDatum(double longitude, double latitude) {
		this.longitude_ = longitude;
		this.latitude_ = latitude;
	}
	
	public long getId() {
		return id_;
	}

	public int getGrowth() {
		return growth_;
	}

	public void setId(long id) {
		id_ = id;
	}

	public void setGrowth(int growth) {
		growth_ = growth;
	}
	
	public double getLongitude() {
		return longitude_;
	}

	public double getLatitude() {
		return latitude_;
	}
	
	public void setIcon(int icon) {
		icon_ = icon;
	}

	public int getIcon() {
		return icon_;
	}
	
	public void setDisplayLevel(int displayLevel) {
		displayLevel_ = displayLevel;
	}

	public int getDisplayLevel() {
		return displayLevel_;
	}


	public void setLongitude(double longitude) {
		longitude_ = longitude;
	}

	public void setLatitude(double latitude) {
		latitude_ = latitude;
	}
}
