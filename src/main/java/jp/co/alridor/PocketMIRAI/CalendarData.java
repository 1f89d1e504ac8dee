package jp.co.alridor.PocketMIRAI;

/**
 * What the power-supply screen shows: the data time ("yyyy/MM/dd HH:mm:ss"), the suppliable hours
 * and the hours that stay in reserve. The second date is not kept: the screen shows one.
 */
public class CalendarData {

	private String date;
	private float fuel;
	private float requirement;

	public CalendarData(String date, String date2, float fuel, float requirement) {
		this.date = date;
		this.fuel = fuel;
		this.requirement = requirement;
	}

	public String getDate() {
		return date;
	}

	public float getFuel() {
		return fuel;
	}

	public float getRequirement() {
		return requirement;
	}

	public void setRequirement(float requirement) {
		this.requirement = requirement;
	}
}
