/*
 * Minimal queue contract: offer adds a value, poll takes one, plus isEmpty and clear.
 */
package app.queue;

public interface SimpleQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T value);

    T poll();
}
