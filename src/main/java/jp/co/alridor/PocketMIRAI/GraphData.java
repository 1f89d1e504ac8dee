package jp.co.alridor.PocketMIRAI;

/**
 * One bar of a monthly graph. A value of -1 marks a month without data.
 */
public class GraphData {

	private int year;
	private int month;
	private double value;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
