package app.auth.mapping;

import errors.ErrorHandler;
import errors.ServiceLocator;

/**
 * Turns a stream error into a failed result, first routing it through the shared ErrorHandler if
 * one is registered.
 */
public final class ErrorSingleMapper implements nf.c_2 {

    @Override
    public final Object apply(Object obj) {
        ErrorHandler errorHandler = ServiceLocator.errorHandler;
        // With no ErrorHandler registered, the original throwable is passed on unchanged.
        return jf.p.c(errorHandler != null ? errorHandler.handle((Throwable) obj) : (Throwable) obj);
    }
}
