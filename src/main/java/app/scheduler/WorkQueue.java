/*
 * Fixed ring buffer of 128 task slots, addressed by producer and consumer counters masked with
 * 127. It keeps a running count of blocking tasks, meaning tasks whose context mode is 1. offer
 * adds tasks and poll takes them in counter order. tryStealTask can empty a single slot by
 * compare-and-set without moving either counter, and poll later skips that empty slot. The field
 * updaters give atomic access to the volatile fields.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class WorkQueue {
	public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater;
	public final AtomicReferenceArray<Task> buffer;

	private volatile int consumerIndex;

	private volatile Object lastScheduledTask;
	public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");

	private volatile int producerIndex;
	public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");

	private volatile int blockingTasksInBuffer;
	public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");

	public WorkQueue() {
		AtomicReferenceArray<Task> atomicReferenceArray = new AtomicReferenceArray<>(128);
		this.buffer = atomicReferenceArray;
		this.lastScheduledTask = null;
		this.producerIndex = 0;
		this.consumerIndex = 0;
		this.blockingTasksInBuffer = 0;
	}

	static {
		AtomicIntegerFieldUpdater atomicIntegerFieldUpdaterNewUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");
		blockingTasksInBufferUpdater = atomicIntegerFieldUpdaterNewUpdater;
	}

	/**
	 * Adds the task to the buffer; hands the task back when the buffer is full.
	 */
	public final Task offer(Task task) {
		// At most 127 slots hold tasks; when the buffer is full, the caller keeps the task.
		if (size() == 127) {
			return task;
		}
		if (task.queue.getTaskMode() == 1) {
			blockingTasksInBufferUpdater.incrementAndGet(this);
		}
		int i = producerIndexUpdater.get(this) & 127;
		// A slot that is still occupied belongs to a poll that has advanced consumerIndex but not
		// yet cleared the slot, so wait for it.
		while (this.buffer.get(i) != null) {
			Thread.yield();
		}
		this.buffer.lazySet(i, task);
		producerIndexUpdater.incrementAndGet(this);
		return null;
	}

	public final Task poll() {
		int i;
		while (true) {
			AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = consumerIndexUpdater;
			int i2 = atomicIntegerFieldUpdater.get(this);
			i = 0;
			// The counters may overflow, but int subtraction and masking still agree because 128
			// divides 2^32; for example, producerIndex 130 maps to slot 2.
			if (i2 - producerIndexUpdater.get(this) == 0) {
				return null;
			}
			int i3 = i2 & 127;
			if (atomicIntegerFieldUpdater.compareAndSet(this, i2, i2 + 1)) {
				Task andSet = this.buffer.getAndSet(i3, null);
				// A null slot was taken by tryStealTask, so the loop goes on to claim the next
				// index.
				if (andSet != null) {
					if (andSet.queue.getTaskMode() == 1) {
						i = 1;
					}
					if (i != 0) {
						blockingTasksInBufferUpdater.decrementAndGet(this);
					}
					return andSet;
				}
			}
		}
	}

	public final Task tryStealTask(int i, boolean z) {
		int i2 = i & 127;
		Task task = this.buffer.get(i2);
		if (task == null) {
			return null;
		}
		boolean z2 = task.queue.getTaskMode() == 1;
		// A task is taken only when its blocking flag matches z, and only if no other thread
		// cleared the slot first.
		if (z2 != z || !this.buffer.compareAndSet(i2, task, null)) {
			return null;
		}
		if (z2) {
			blockingTasksInBufferUpdater.decrementAndGet(this);
		}
		return task;
	}

	public final int size() {
		return producerIndexUpdater.get(this) - consumerIndexUpdater.get(this);
	}
}
