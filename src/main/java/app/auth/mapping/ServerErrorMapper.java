/*
 * Handles errors in a Completable chain. A Retrofit HttpException with status 500 is absorbed.
 * Every other throwable is turned into an error Completable, first parsed by
 * ServiceLocator.errorParser when that is set.
 */
package app.auth.mapping;

import api3.ErrorHandler;
import api3.ServiceLocator;
import java.util.Objects;

public final class ServerErrorMapper implements io.reactivex.functions.Function {
    public final FacebookAuthService repository;

    @Override
    public final Object apply(Object obj) {
        Throwable error = (Throwable) obj;
        // A non-HTTP error and an HTTP error with any other status, such as 404, both take this
        // branch and leave the cache untouched.
        if (!(error instanceof retrofit2.HttpException) || ((retrofit2.HttpException) error).code() != 500) {
            ErrorHandler errorHandler = ServiceLocator.errorParser;
            return io.reactivex.Completable.error(errorHandler != null ? errorHandler.parseThrowable(error) : error);
        }
        // An HTTP 500 completes normally and clears the cached profile.
        FacebookAuthService facebookAuthService = this.repository;
        Objects.requireNonNull(facebookAuthService);
        FacebookAuthService.cachedProfile = null;
        return io.reactivex.Completable.complete();
    }

    public ServerErrorMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
