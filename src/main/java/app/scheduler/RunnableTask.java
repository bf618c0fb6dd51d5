/*
 * Task that runs a wrapped Runnable and then notifies its context.
 */
package app.scheduler;

import kotlinx.coroutines.DebugStringsKt;

public final class RunnableTask extends Task {
	public final Runnable block;

	public RunnableTask(Runnable block, long time, TaskContext queue) {
		super(time, queue);
		this.block = block;
	}

	@Override
	public void run() {
		try {
			block.run();
		} finally {
			queue.afterTask();
		}
	}

	public String toString() {
		// Produces text such as Task[SimpleName@hexAddress, time, context].
		StringBuilder sb = new StringBuilder("Task[");
		sb.append(DebugStringsKt.getClassSimpleName(block));
		sb.append('@');
		sb.append(DebugStringsKt.getHexAddress(block));
		sb.append(", ");
		sb.append(time);
		sb.append(", ");
		sb.append(queue);
		sb.append(']');
		return sb.toString();
	}
}
