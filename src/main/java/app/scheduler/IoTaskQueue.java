/*
 * Lock-free queue typed to Task elements; it adds nothing to its base class.
 */
package app.scheduler;

import internal.LockFreeTaskQueue;

public final class IoTaskQueue extends LockFreeTaskQueue<Task> {

}
