/*
 * Gates an action to at most once per INTERVAL, using times from an injected TimeSupplier. isOK
 * passes until record is first called; after that it passes only once INTERVAL has elapsed since
 * the latest record.
 */
package jp.co.alridor.PocketMIRAI;

public class IntervalConstraint {
	/**
	 * 5 * 60 * 1000 = 300000; this is compared against differences of getNow values, so getNow
	 * must use the same unit.
	 */
	public static final long INTERVAL = 5 * 60 * 1000; // 5 min
	
	private TimeSupplier time;
	private boolean      timeRecorded;
	private long         recordedTime;
	
	public IntervalConstraint(TimeSupplier time) {
		// A null supplier fails immediately, with the class name as the message, instead of
		// failing later in isOK or record.
		if (time == null) throw new RuntimeException(this.getClass().getName());
		
		this.time         = time;
		this.timeRecorded = false;
		this.recordedTime = 0;
	}
	
	public boolean isOK() {
		// Before any record, there is no reference time, so the first check always passes.
		if (!timeRecorded) return true;
		
		// Example: record at 1000, so isOK at 300999 is false and at 301000 is true, since the
		// bound is inclusive.
		return (time.getNow() - recordedTime >= INTERVAL);
	}
	
	/**
	 * Each call replaces the reference time, restarting the full interval.
	 */
	public void record() {
		this.timeRecorded = true;
		this.recordedTime = time.getNow();
	}
}
