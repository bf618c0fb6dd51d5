/*
 * A state flow whose current value can also be replaced through setValue.
 */
package app.flow;

public interface MutableStateFlow<T> extends StateFlow<T>, SharedFlow<T>, FlowCollector {
    void setValue(T t);
}
