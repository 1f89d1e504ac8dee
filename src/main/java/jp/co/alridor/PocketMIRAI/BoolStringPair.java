/*
 * Pairs a success flag with a message that AppData reports as the error cause.
 */
package jp.co.alridor.PocketMIRAI;

public class BoolStringPair {
	public boolean first;
	public String second;
	public BoolStringPair(boolean first, String second) {
		this.first = first;
		this.second = second;
	}
}
