/*
 * Defers handing a WorkSpec to a Scheduler until its next run time, using a RunnableScheduler as
 * the timer. A map keeps the pending runnable for each work id, so scheduling the same id again
 * cancels the earlier runnable first, and cancel removes one by id.
 */
package app.work;

import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

import app.work.core.Logger;

public class DelayedWorkTracker {

  static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

   final Scheduler processor;
  private final RunnableScheduler timer;

  /**
   * Maps work id to its pending runnable; an entry is not removed when its runnable fires, only by
   * a later schedule or cancel of that id.
   */
  private final Map runnables;

  public DelayedWorkTracker(Scheduler processor, RunnableScheduler timer) {
    this.processor = processor;
    this.timer = timer;
    this.runnables = new HashMap();
  }

  public void schedule(WorkSpec work) {
    // Removing the old runnable before posting a new one leaves at most one pending run per work
    // id.
    Runnable runnable = (Runnable) runnables.remove(work.id);
    if (runnable != null) {
      timer.cancel(runnable);
    }

    Runnable newRunnable = new Runnable() {
      @Override
      public void run() {
        Logger.get().debug(TAG, "Scheduling work " + work.id);
        processor.schedule(work);
      }
    };
    runnables.put(work.id, newRunnable);

    long now = System.currentTimeMillis();
    // Example: a next run time 5000 ms after now gives a delay of 5000 ms.
    long delay = work.calculateNextRunTime() - now;
    timer.scheduleWithDelay(delay, newRunnable);
  }

  public void cancel(String workSpecId) {
    Runnable runnable = (Runnable) runnables.remove(workSpecId);
    if (runnable != null) {
      timer.cancel(runnable);
    }
  }
}
