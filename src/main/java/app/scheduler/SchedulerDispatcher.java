/*
 * Coroutine dispatcher that owns a CoroutineScheduler built from its constructor arguments. It
 * submits every dispatched block to that scheduler in non-blocking mode.
 */
package app.scheduler;

import context.CoroutineContext;
import coroutines.ExecutorCoroutineDispatcher;

public class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
	public CoroutineScheduler scheduler;

	public SchedulerDispatcher(int size, int maxPoolSize, long idleInterval, String schedulerName) {
		scheduler = new CoroutineScheduler(size, maxPoolSize, idleInterval, schedulerName);
	}

	@Override
	public final void dispatch(CoroutineContext context, Runnable block) {
		CoroutineScheduler coroutineScheduler = scheduler;
		// The context argument is ignored; only the block is scheduled.
		coroutineScheduler.dispatch(block, SchedulerConstants.NON_BLOCKING, false);
	}
}
