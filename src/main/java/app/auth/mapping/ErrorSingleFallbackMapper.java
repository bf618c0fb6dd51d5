package app.auth.mapping;

import errors.ErrorHandler;
import errors.ServiceLocator;

/**
 * Turns a stream error into a failed result, routing it through the shared ErrorHandler when
 * present.
 */
public final class ErrorSingleFallbackMapper implements nf.c_2 {

    @Override
    public final Object apply(Object obj) {
        ErrorHandler errorHandler = ServiceLocator.errorHandler;
        // Without a registered ErrorHandler, the original throwable is passed on as is.
        return jf.p.c(errorHandler != null ? errorHandler.handle((Throwable) obj) : (Throwable) obj);
    }
}
