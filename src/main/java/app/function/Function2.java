package app.function;

import kotlin.Function;

/**
 * A functional interface representing a function that takes two arguments and returns a result.
 *
 * @param <P1> The type of the first argument of the function.
 * @param <P2> The type of the second argument of the function.
 * @param <R>  The type of the result returned by the function.
 */
public interface Function2<P1, P2, R> extends Function<R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param param1 The first argument.
     * @param param2 The second argument.
     * @return The result of applying the function.
     */
    R apply(P1 param1, P2 param2);
}
