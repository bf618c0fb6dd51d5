/*
 * Authenticates each incoming TokenInfo through FacebookAuthService with a null key and wraps the
 * result in a Single, without checking the token source first.
 */
package app.auth.mapping;

import account.TokenInfo;

public final class AuthResultMapper implements io.reactivex.functions.Function {
    public final FacebookAuthService repository;

    @Override
    public final Object apply(Object obj) {
        return io.reactivex.Single.just(FacebookAuthService.authenticate(this.repository, (TokenInfo) obj, null));
    }

    public AuthResultMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
