package app.auth.mapping;

import errors.ErrorHandler;
import errors.ServiceLocator;
import java.util.Objects;

/**
 * Error handler for a completion-only stream that treats HTTP 500 differently from other failures.
 */
public final class ServerErrorMapper implements nf.c_2 {
    public final FacebookAuthService repository;

    @Override
    public final Object apply(Object obj) {
        Throwable error = (Throwable) obj;
        // Every error that is not an HTTP 500 goes through the shared ErrorHandler, when one
        // exists, and still fails.
        if (!(error instanceof ki.o_2) || ((ki.o_2) error).m.a.o != 500) {
            ErrorHandler errorHandler = ServiceLocator.errorHandler;
            return jf.b_2.d(errorHandler != null ? errorHandler.handle(error) : error);
        }
        // An HTTP 500 completes normally and clears the cached profile.
        FacebookAuthService facebookAuthService = this.repository;
        Objects.requireNonNull(facebookAuthService);
        FacebookAuthService.cachedProfile = null;
        return sf.b_2.a;
    }

    public ServerErrorMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
