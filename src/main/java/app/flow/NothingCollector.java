/*
 * A collector for flows that must not emit: any call to emit ends by throwing.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NothingCollector implements FlowCollector<Object> {
    @Override
    public Object emit(Object obj, Continuation<? super Unit> continuation) {
        // Always fails with a NullPointerException.
        throw null;
    }
}
