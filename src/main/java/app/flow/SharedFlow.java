/*
 * A flow meant for several collectors; it only redeclares collect.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SharedFlow<T> extends Flow<T> {
    @Override
    Object collect(FlowCollector<? super T> flowCollector, Continuation<? super Unit> continuation);
}
