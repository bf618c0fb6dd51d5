package app.auth.mapping;

import api3.ErrorHandler;
import api3.ServiceLocator;

/**
 * Generic error-to-Single mapper that keeps the stream's type T: the error is reparsed through
 * ServiceLocator.errorParser when present, else emitted unchanged.
 */
public final class ErrorSingleMapper<T> implements io.reactivex.functions.Function<Throwable, io.reactivex.Single<T>> {

    @Override
    public final io.reactivex.Single<T> apply(Throwable obj) {
        ErrorHandler errorHandler = ServiceLocator.errorParser;
        return io.reactivex.Single.error(errorHandler != null ? errorHandler.parseThrowable(obj) : obj);
    }
}
