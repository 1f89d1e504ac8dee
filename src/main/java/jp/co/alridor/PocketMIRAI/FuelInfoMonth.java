package jp.co.alridor.PocketMIRAI;

/**
 * One month's figures for the graphs: yen per km and km per kg.
 */
public class FuelInfoMonth {

	private int month;
	private double efficiencyYen;
	private double efficiencyKm;

	public FuelInfoMonth(int month, double efficiencyYen, double efficiencyKm) {
		this.month = month;
		this.efficiencyYen = efficiencyYen;
		this.efficiencyKm = efficiencyKm;
	}

	public int getMonth() {
		return month;
	}

	public double getEfficiencyYen() {
		return efficiencyYen;
	}

	public double getEfficiencyKm() {
		return efficiencyKm;
	}
}
