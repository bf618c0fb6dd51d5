/*
 * Receives the values of a flow one at a time through the suspending emit.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {
    Object emit(T t, Continuation<? super Unit> continuation);
}
