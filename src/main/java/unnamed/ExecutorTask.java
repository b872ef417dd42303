/*
 * Task that hands its pendingTask to that runnable's own executor. A rejection is reported through
 * the runnable's handler instead of being thrown.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionException;

public final class ExecutorTask extends BaseTask {

   public ExecutorRunnable pendingTask;

   @Override
   public final void onCancel()
   {
      Cancellable task = pendingTask;
      if (task != null) {
         task.cancel();
      }
   }

   @Override
   public final void onRelease(int reason)
   {
      current = null;

      // Only reason 1 drops pendingTask; any other reason leaves it set.
      if (reason == 1) {
         pendingTask = null;
      }
   }

   @Override
   public final void onEvent(int code, Object result)
   {}
   @Override
   public final void submitTask()
   {
      ExecutorRunnable task = pendingTask;

      // Nothing is submitted while pendingTask is null.
      if (task != null) {
         try {
            task.executor.execute(task);
         } catch (RejectedExecutionException e) {
            // The rejection goes to the handler, so submitTask itself does not throw it.
            task.handler.report(e);
         }
      }
   }

   public ExecutorTask(TaskScheduler scheduler, boolean repeatable, boolean priority)
   {
      super(scheduler, repeatable, priority);
   }
}
