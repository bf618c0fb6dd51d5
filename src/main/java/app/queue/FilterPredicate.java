/*
 * Flowable subscriber that adds a boolean test applied to each value.
 */
package app.queue;

import io.reactivex.FlowableSubscriber;

public interface FilterPredicate<T> extends FlowableSubscriber<T> {
    boolean test(T t);
}
