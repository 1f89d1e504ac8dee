/*
 * Reports milliseconds since boot, not counting deep sleep, from SystemClock.uptimeMillis.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.SystemClock;

public class TimeSupplierImpl implements TimeSupplier {
	@Override
	public long getNow() {
		return SystemClock.uptimeMillis();
	}
}
