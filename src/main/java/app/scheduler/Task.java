/*
 * Runnable base that holds a time and a task context; the default constructor uses time 0 and
 * NON_BLOCKING.
 */
package app.scheduler;

public abstract class Task implements Runnable {
	public long time;
	public TaskContext queue;

	public Task(long time, TaskContext queue) {
		this.time = time;
		this.queue = queue;
	}

	public Task() {
		this(0, SchedulerConstants.NON_BLOCKING);
	}
}
