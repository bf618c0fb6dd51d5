package app.scheduler;

import android.support.v4.media.StringBuilderOutline;

import coroutines.DebugNames;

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
		// Renders as Task[<class>@<hex address>, <time>, <queue>].
		StringBuilder sb = StringBuilderOutline.builder("Task[");
		sb.append(DebugNames.simpleClassName(block));
		sb.append('@');
		sb.append(DebugNames.hexAddress(block));
		sb.append(", ");
		sb.append(time);
		sb.append(", ");
		sb.append(queue);
		sb.append(']');
		return sb.toString();
	}
}
