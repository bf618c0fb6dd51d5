package app.auth.mapping;

import api3.ErrorHandler;
import api3.ServiceLocator;

/**
 * Raw-typed error handler: casts the input to Throwable and returns an error Single, parsed by
 * ServiceLocator.errorParser when one is set.
 */
public final class ErrorSingleFallbackMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        ErrorHandler errorHandler = ServiceLocator.errorParser;
        return io.reactivex.Single.error(errorHandler != null ? errorHandler.parseThrowable((Throwable) obj) : (Throwable) obj);
    }
}
