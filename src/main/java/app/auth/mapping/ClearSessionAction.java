package app.auth.mapping;

import java.util.Objects;

/**
 * Drops the service-wide cached profile, and the points screens' cached history, when the upstream
 * step completes.
 */
public final class ClearSessionAction implements io.reactivex.functions.Action {
    public final FacebookAuthService repository;

    @Override
    public final void run() {
        FacebookAuthService facebookAuthService = this.repository;
        // Fails fast if no service was supplied, even though the cache field is static.
        Objects.requireNonNull(facebookAuthService);
        FacebookAuthService.cachedProfile = null;
        app.points.Injector.repository = null;
    }

    public ClearSessionAction(FacebookAuthService repository) {
        this.repository = repository;
    }
}
