/*
 * Task context that reports its construction-time size as the task mode; afterTask does nothing.
 */
package app.scheduler;

public final class ParallelismLimit implements TaskContext {
	public final int size;

	public ParallelismLimit(int size) {
		this.size = size;
	}

	@Override
	public void afterTask() {

	}

	@Override
	public int getTaskMode() {
		return size;
	}
}
