package app.scheduler;

import context.CoroutineContext;
import coroutines.CoroutineDispatcher;

/**
 * Dispatches every block to the shared scheduler as a blocking task.
 */
public final class DefaultDispatcher extends CoroutineDispatcher {

	public static final DefaultDispatcher instance = new DefaultDispatcher();

	@Override
	public void dispatch(CoroutineContext context, Runnable block) {
		SchedulerDispatcher coroutineScheduler = SharedScheduler.dispatcher;
		ParallelismLimit blocking = SchedulerConstants.BLOCKING;
		// The context is ignored. Every block goes to the shared scheduler under the BLOCKING
		// context.
		coroutineScheduler.scheduler.dispatch(block, blocking, false);
	}
}
