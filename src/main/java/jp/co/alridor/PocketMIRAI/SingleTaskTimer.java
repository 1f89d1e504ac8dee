/*
 * Runs one Runnable on a handler, once per scheduling, guarded by a generation id. Each schedule
 * bumps id and posts a DirectListener that carries the new id. callback runs the task only while
 * that id still matches. Any later reset, validate or invalidate also bumps id, so earlier posts
 * become no-ops. reset schedules a run INTERVAL ms after the supplied time. validate reposts a
 * pending run, at once if its time has passed. dispose stops the timer for good.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Handler;

public class SingleTaskTimer {
  public static final long INTERVAL = 15000; // ms

  private int id;
  private TimeSupplier time;
  private boolean invalid;
  private AbstractHandler handler;
  private long execTime;
  private boolean execTimeValid;
  private Runnable runnable;

  public SingleTaskTimer(Runnable runnable, AbstractHandler handler, TimeSupplier time) {
    if (runnable == null || handler == null || time == null) {
      throw new RuntimeException(this.getClass().getName());
    }
    id = 0;
    invalid = false;
    this.runnable = runnable;
    this.handler = handler;
    this.time = time;
    resetExecTime();
  }

  public synchronized void dispose() {
    invalid = true;
  }

  public synchronized int reset() {
    if (invalid) return 0;
    doReset(time.getNow() + INTERVAL);
    return id;
  }

  public synchronized int validate() {
    if (invalid) return 0;
    if (!execTimeValid) return 0;
    final long now = time.getNow();
    // Compares by difference: execTime 20000 and now 21000 give 1000, which is not negative, so
    // the run is posted at once.
    if (now - execTime >= 0L) {
      doResetNow();
    } else {
      doReset(execTime);
    }
    return id;
  }

  public synchronized void invalidate() {
    // Only bumps id: the pending post is ignored, but execTime stays valid, so validate can post
    // it again.
    id++;
  }

  public synchronized void callback(int id) {
    if (invalid) return;
    // Zero is what reset and validate return when nothing was scheduled, so that value never
    // triggers a run.
    if (id == 0) return;
    if (this.id != id) return;
    // Cleared before running, so a validate during or after this run schedules nothing.
    resetExecTime();
    runnable.run();
  }

  private void doReset(long execTime) {
    id++;
    this.execTime = execTime;
    execTimeValid = true;
    final Runnable runnable = new DirectListener(this, id);
    // postAtTime reads the time on the handler's clock, so TimeSupplier must use that clock too;
    // for HandlerImpl that is uptime millis.
    handler.postAtTime(runnable, this.execTime);
  }

  private void doResetNow() {
    id++;
    resetExecTime();
    final Runnable runnable = new DirectListener(this, id);
    handler.post(runnable);
  }

  private void resetExecTime() {
    execTime = 0L;
    execTimeValid = false;
  }

  private static class DirectListener implements Runnable {
    private SingleTaskTimer owner;
    private int id;

    public DirectListener(SingleTaskTimer owner, int id) {
      this.owner = owner;
      this.id = id;
    }

    public void run() {
      owner.callback(id);
    }
  }

  public static class HandlerImpl implements AbstractHandler {
    /**
     * The no-argument Handler binds to the Looper of the thread that creates HandlerImpl, so
     * callbacks run on that thread.
     */
    private Handler handler = new Handler();
    public void post(Runnable runnable) {
      handler.post(runnable);
    }

    public void postAtTime(Runnable runnable, long uptimeMillis) {
      handler.postAtTime(runnable, uptimeMillis);
    }
  }
}
