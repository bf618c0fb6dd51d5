/*
 * Simple queue that redeclares poll without adding any members.
 */
package app.queue;

public interface PollableQueue<T> extends SimpleQueue<T> {
    @Override
    T poll();
}
