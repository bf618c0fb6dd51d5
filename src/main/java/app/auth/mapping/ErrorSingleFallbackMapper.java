package app.auth.mapping;

import api3.ErrorHandler;
import api3.ServiceLocator;

/**
 * Turns a stream error into a failed result, routing it through the shared ErrorHandler when
 * present.
 */
public final class ErrorSingleFallbackMapper<T> implements io.reactivex.functions.Function<Throwable, io.reactivex.Single<T>> {

    @Override
    public final io.reactivex.Single<T> apply(Throwable obj) {
        ErrorHandler errorHandler = ServiceLocator.errorParser;
        // Without a registered ErrorHandler, the original throwable is passed on as is.
        return io.reactivex.Single.error(errorHandler != null ? errorHandler.parseThrowable(obj) : obj);
    }
}
