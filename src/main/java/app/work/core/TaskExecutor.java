/*
 * Runs Runnables either at once through execute or later through scheduleDelayed.
 */
package app.work.core;

public interface TaskExecutor {

    public void scheduleDelayed(long delay, Runnable command);

    public void execute(Runnable command);
}
