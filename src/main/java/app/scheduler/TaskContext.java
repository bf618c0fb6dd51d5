package app.scheduler;

/**
 * What a Task runs under: RunnableTask calls afterTask once its block has run, and WorkQueue counts
 * task mode 1 as blocking.
 */
public interface TaskContext {
	/**
	 * Called once, after the task's block has run.
	 */
	void afterTask();

	/**
	 * 1 counts as blocking; any other value does not.
	 */
	int getTaskMode();
}
