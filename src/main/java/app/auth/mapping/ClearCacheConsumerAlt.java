/*
 * Raw-typed Consumer that ignores its input and nulls FacebookAuthService.cachedProfile, a static
 * field, after checking that the repository reference is non-null.
 */
package app.auth.mapping;

import java.util.Objects;

public final class ClearCacheConsumerAlt implements io.reactivex.functions.Consumer {
    public final FacebookAuthService repository;

    @Override
    public final void accept(Object obj) {
        FacebookAuthService facebookAuthService = this.repository;
        Objects.requireNonNull(facebookAuthService);
        FacebookAuthService.cachedProfile = null;
    }

    public ClearCacheConsumerAlt(FacebookAuthService repository) {
        this.repository = repository;
    }
}
