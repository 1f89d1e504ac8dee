/*
 * Checked exception that FuelInfo and FuelData throw when amounts, dates or odometer readings fail
 * their checks.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * 給油量・給油金額・ODOなどの燃費計算に必要な情報が欠けていたら例外を投げる。
 *
 */
public class FuelInfoException extends Exception {

	private static final long serialVersionUID = 1L;

}
