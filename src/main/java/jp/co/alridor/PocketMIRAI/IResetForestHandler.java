/*
 * Resets forest data and reports success plus a message as a BoolStringPair.
 */
package jp.co.alridor.PocketMIRAI;

public interface IResetForestHandler {
	public BoolStringPair resetForest();
}
