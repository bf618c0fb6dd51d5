/*
 * Holds the saved state of a suspended first call: L$0 is the cell the ResultCollector writes
 * into, L$1 that collector, and label and result the resume point and value.
 */
package app.flow;

import kotlinx.coroutines.flow.FlowKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = 183, m = "first")
public final class FirstContinuation<T> extends ContinuationImpl {
    public Ref.ObjectRef L$0;
    public ResultCollector L$1;
    public int label;
    public Object result;

    public FirstContinuation(Continuation<? super FirstContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells first to resume from this saved state rather than begin a new
        // collection.
        this.label |= Integer.MIN_VALUE;
        return FlowKt.first(null, this);
    }
}
