package app.function;

import kotlin.Function;

/**
 * A functional interface representing a function that takes three arguments and returns a result.
 *
 * @param <P1> The type of the first argument of the function.
 * @param <P2> The type of the second argument of the function.
 * @param <P3> The type of the third argument of the function.
 * @param <R>  The type of the result returned by the function.
 */
public interface Function3<P1, P2, P3, R> extends Function<R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param param1 The first argument.
     * @param param2 The second argument.
     * @param param3 The third argument.
     * @return The result of applying the function.
     */
    R apply(P1 param1, P2 param2, P3 param3);
}
