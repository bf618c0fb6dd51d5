/*
 * Clears the static FacebookAuthService.cachedProfile on run. The cache is shared across all
 * instances, and the held repository only has to be non-null.
 */
package app.auth.mapping;

import java.util.Objects;

public final class ClearCacheActionAlt implements io.reactivex.functions.Action {
    public final FacebookAuthService repository;

    @Override
    public final void run() {
        FacebookAuthService facebookAuthService = this.repository;
        Objects.requireNonNull(facebookAuthService);
        FacebookAuthService.cachedProfile = null;
    }

    public ClearCacheActionAlt(FacebookAuthService repository) {
        this.repository = repository;
    }
}
