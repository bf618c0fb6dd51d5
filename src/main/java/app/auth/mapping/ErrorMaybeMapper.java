package app.auth.mapping;

import api3.ErrorHandler;
import api3.ServiceLocator;

/**
 * Converts a throwable into a failed Completable. ServiceLocator.errorParser is read on every
 * call, and the error is parsed when the parser is set and passed unchanged otherwise.
 */
public final class ErrorMaybeMapper implements io.reactivex.functions.Function<Throwable, io.reactivex.Completable> {

    @Override
    public final io.reactivex.Completable apply(Throwable obj) {
        ErrorHandler errorHandler = ServiceLocator.errorParser;
        return io.reactivex.Completable.error(errorHandler != null ? errorHandler.parseThrowable(obj) : obj);
    }
}
