/*
 * Tracks one collector's position in a SharedFlowImpl, where an index of -1 means the slot is
 * free.
 */
package app.flow;

import app.coroutines.CancellableContinuationImpl;
import app.flow.internal.AbstractSharedFlowSlot;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SlotAllocator extends AbstractSharedFlowSlot<SharedFlowImpl<?>> {
    public long index = -1;
    public CancellableContinuationImpl baseQueue;

    @Override
    public final Continuation<Unit>[] freeLocked(SharedFlowImpl<?> flow) {
        long oldIndex = this.index;
        this.index = -1L;
        this.baseQueue = null;
        // freeLocked returns whatever continuations updateCollectorIndexLocked hands back for the
        // released index.
        return flow.updateCollectorIndexLocked(oldIndex);
    }

    @Override
    public final boolean allocateLocked(SharedFlowImpl<?> flow) {
        long current = this.index;
        // An index of 0 or more means the slot is already taken, so allocation fails.
        if (current >= 0) {
            return false;
        }
        long replayIndex = flow.replayIndex;
        // A new collector starts at the replay index. With minCollectorIndex 10 and replayIndex 7,
        // the minimum drops to 7.
        if (replayIndex < flow.minCollectorIndex) {
            flow.minCollectorIndex = replayIndex;
        }
        this.index = replayIndex;
        return true;
    }
}
