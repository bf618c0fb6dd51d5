package app.function;

import kotlin.Function;

/**
 * An interface representing a function that takes six arguments and returns a result.
 *
 * @param <P1> The type of the first argument of the function.
 * @param <P2> The type of the second argument of the function.
 * @param <P3> The type of the third argument of the function.
 * @param <P4> The type of the fourth argument of the function.
 * @param <P5> The type of the fifth argument of the function.
 * @param <P6> The type of the sixth argument of the function.
 * @param <R>  The type of the result returned by the function.
 */
public interface Function6<P1, P2, P3, P4, P5, P6, R> extends Function<R> {
}
