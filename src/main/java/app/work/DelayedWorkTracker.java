package app.work;

import app.workmodel.WorkSpec;

import java.util.HashMap;
import java.util.Map;

import app.workbase.Logger;
import app.workbase.RunnableScheduler;

public class DelayedWorkTracker {

  static final String TAG = Logger.tag("DelayedWorkTracker");

   final WorkProcessor processor;
  private final RunnableScheduler timer;

  private final Map runnables;

  public DelayedWorkTracker(WorkProcessor processor, RunnableScheduler timer) {
    this.processor = processor;
    this.timer = timer;
    this.runnables = new HashMap();
  }

  public void schedule(WorkSpec work) {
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
    long delay = work.nextRunTime() - now;
    timer.scheduleWithDelay(delay, newRunnable);
  }

  public void cancel(String workSpecId) {
    Runnable runnable = (Runnable) runnables.remove(workSpecId);
    if (runnable != null) {
      timer.cancel(runnable);
    }
  }
}
