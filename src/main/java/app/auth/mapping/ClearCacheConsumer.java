/*
 * Clears the static cached profile on FacebookAuthService for every value it accepts. The argument
 * is ignored, and a null repository throws before the cache is touched.
 */
package app.auth.mapping;

import java.util.Objects;

public final class ClearCacheConsumer implements io.reactivex.functions.Consumer<Object> {
    public final FacebookAuthService repository;

    @Override
    public final void accept(Object obj) {
        FacebookAuthService facebookAuthService = this.repository;
        Objects.requireNonNull(facebookAuthService);
        FacebookAuthService.cachedProfile = null;
    }

    public ClearCacheConsumer(FacebookAuthService repository) {
        this.repository = repository;
    }
}
