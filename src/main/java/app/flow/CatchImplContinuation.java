/*
 * Holds the saved state of a suspended catchImpl call: L$0 keeps the shared reference cell, label
 * the resume point and result the value delivered on resumption.
 */
package app.flow;

import kotlinx.coroutines.flow.FlowKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = 156, m = "catchImpl")
public final class CatchImplContinuation<T> extends ContinuationImpl {
    public Ref.ObjectRef L$0;
    public int label;
    public Object result;

    public CatchImplContinuation(Continuation<? super CatchImplContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this object as a resumption, so catchImpl reuses this saved
        // state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return FlowKt.catchImpl(null, null, this);
    }
}
