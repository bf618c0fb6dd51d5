/*
 * Declares one function that maps an input value to a result.
 */
package app.function2;

public interface MapFunction<T, R> {

    R apply(final T t);
}
