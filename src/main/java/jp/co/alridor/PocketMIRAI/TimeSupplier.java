/*
 * Supplies a current time value as a long; TimeSupplierImpl backs it with the system clock.
 */
package jp.co.alridor.PocketMIRAI;

public interface TimeSupplier {
	public long getNow();
}
