/*
 * Adapts an Entry callback and its argument array into a Runnable; run passes the stored array,
 * unchanged, to the callback.
 */
package jp.co.alridor.PocketMIRAI;

public class ThreadEntry implements Runnable {
	public static interface Entry {
		public void run(Object[] arguments);
	}

	private Object[] arguments_ = null;
	private Entry entry_ = null;

	public ThreadEntry(Entry entry, Object[] arguments) {
		arguments_ = arguments;
		entry_ = entry;
	}

	@Override
	public void run() {
		entry_.run(arguments_);
	}
}
