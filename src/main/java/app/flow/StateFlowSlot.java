/*
 * Marks a StateFlowImpl slot as taken or free through its _state field: null means free, and
 * Symbols.NONE means freshly allocated.
 */
package app.flow;

import app.common.ContinuationArrays;
import app.coroutines.Symbols;
import app.flow.internal.AbstractSharedFlowSlot;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StateFlowSlot extends AbstractSharedFlowSlot<StateFlowImpl<?>> {
    /**
     * The updater finds _state by name and requires it to be volatile, so renaming that field or
     * changing its type fails when the class initializes.
     */
    public static final AtomicReferenceFieldUpdater<StateFlowSlot, Object> stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateFlowSlot.class, Object.class, "_state");
    private volatile Object _state = null;

    @Override
    public final Continuation<Unit>[] freeLocked(StateFlowImpl<?> flow) {
        stateUpdater.set(this, null);
        // Freeing hands back the shared empty array, so no continuations are resumed.
        return ContinuationArrays.EMPTY_RESUMES;
    }

    @Override
    public final boolean allocateLocked(StateFlowImpl<?> flow) {
        AtomicReferenceFieldUpdater<StateFlowSlot, Object> updater = stateUpdater;
        if (updater.get(this) != null) {
            return false;
        }
        updater.set(this, Symbols.NONE);
        return true;
    }
}
