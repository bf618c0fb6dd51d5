package app.function;

import kotlin.Function;

/**
 * A functional interface representing a function that takes zero arguments and returns a result.
 *
 * @param <R> The type of the result returned by the function.
 */
public interface ZeroArgFunction<R> extends Function<R> {

    /**
     * Applies this function.
     *
     * @return The result of applying the function.
     */
    R get();
}
