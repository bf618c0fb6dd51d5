package app.loyalty.store;

import app.errors.ErrorHandler;
import app.errors.ServiceLocator;

import jf.p;

public final class ErrorFallback implements nf.c_2 {
    @Override
    public final Object apply(Object o) {
        Throwable th = (Throwable) o;
        ErrorHandler errorHandler = ServiceLocator.errorHandler;
        // When no handler is registered, the original throwable is passed on unchanged.
        return p.c(errorHandler != null ? errorHandler.handle(th) : th);
    }
}
