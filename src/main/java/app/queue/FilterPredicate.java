package app.queue;

import jf.h_2;

/**
 * Returns true for each element that should be kept.
 */
public interface FilterPredicate<T> extends h_2<T> {
    boolean test(T t);
}
