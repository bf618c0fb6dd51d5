package t5;

import api3.ErrorHandler;
import api3.ServiceLocator;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;

/**
 * Turns a failed store lookup into the app's error, as ErrorFallback does for lists.
 */
public final class k1_2<T> implements Function<Throwable, MaybeSource<T>> {
    @Override
    public final MaybeSource<T> apply(Throwable th) {
        // Read on each failure, so a parser registered later is still used.
        ErrorHandler errorHandler = ServiceLocator.errorParser;
        // Without a parser, the original error passes through unchanged.
        return Maybe.error(errorHandler != null ? errorHandler.parseThrowable(th) : th);
    }
}
