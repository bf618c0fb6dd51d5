/*
 * Wraps a StateFlow and forwards getValue and collect to it unchanged. Callers holding this type
 * see the same values, but the type has no setter for changing them.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ReadOnlyStateFlow<T> implements StateFlow<T>, Flow<T> {
    public final StateFlow<T> upstream;

    public ReadOnlyStateFlow(StateFlow<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    public T getValue() {
        return this.upstream.getValue();
    }

    @Override
    public Object collect(FlowCollector<? super T> flowCollector, Continuation<? super Unit> continuation) {
        return this.upstream.collect(flowCollector, continuation);
    }
}
