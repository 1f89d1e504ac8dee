/*
 * Posting interface: run a task now, or at a given uptime in milliseconds.
 */
package jp.co.alridor.PocketMIRAI;

public interface AbstractHandler {
	public void post(Runnable r);
	public void postAtTime(Runnable r, long uptimeMillis);
}
