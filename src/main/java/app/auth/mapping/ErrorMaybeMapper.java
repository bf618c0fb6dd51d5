package app.auth.mapping;

import errors.ErrorHandler;
import errors.ServiceLocator;

/**
 * Same error routing as the single-value mappers, but producing the other result type.
 */
public final class ErrorMaybeMapper implements nf.c_2 {

    @Override
    public final Object apply(Object obj) {
        ErrorHandler errorHandler = ServiceLocator.errorHandler;
        // Without a registered ErrorHandler, the original throwable is passed on unchanged.
        return jf.b_2.d(errorHandler != null ? errorHandler.handle((Throwable) obj) : (Throwable) obj);
    }
}
