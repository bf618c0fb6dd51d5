package app.scheduler;

import kotlinx.coroutines.scheduling.TasksKt;

/**
 * The two task contexts and the scheduler's largest pool, as Task and the dispatchers read them.
 */
public final class SchedulerConstants {
	/**
	 * Mode 0 is non-blocking and mode 1 blocking, matching how WorkQueue reads TaskContext.
	 */
	public static final ParallelismLimit NON_BLOCKING = new ParallelismLimit(0);
	public static final ParallelismLimit BLOCKING = new ParallelismLimit(1);
	// kotlinx-coroutines' own bound, read from kotlinx.coroutines.scheduler.max.pool.size.
	public static final int MAX_POOL_SIZE = TasksKt.MAX_POOL_SIZE;
}
