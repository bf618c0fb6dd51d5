/*
 * Stores one emitted value in the shared cell, then stops the flow.
 */
package app.flow;

import kotlinx.coroutines.flow.internal.AbortFlowException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

public final class ResultCollector implements FlowCollector<Object> {
    public final Ref.ObjectRef owner;

    public ResultCollector(Ref.ObjectRef owner) {
        this.owner = owner;
    }

    @Override
    public Object emit(Object obj, Continuation<? super Unit> continuation) {
        this.owner.element = obj;
        // The exception carries this collector as its owner, so the catching code can tell this
        // abort apart from others.
        throw new AbortFlowException(this);
    }
}
