package app.function;

import kotlin.Function;

/**
 * A functional interface representing a function that takes one argument and returns a result.
 *
 * @param <P1> The type of the argument of the function.
 * @param <R>  The type of the result returned by the function.
 */
public interface Function1<P1, R> extends Function<R> {

    /**
     * Applies this function to the given argument.
     *
     * @param param1 The first argument.
     * @return The result of applying the function.
     */
    R apply(P1 param1);
}
