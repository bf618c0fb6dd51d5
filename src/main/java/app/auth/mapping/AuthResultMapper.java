package app.auth.mapping;

import account.TokenInfo;
import login.verification.AuthResult;

/**
 * Authenticates a token with no auth key and without checking its source.
 */
public final class AuthResultMapper implements io.reactivex.functions.Function<TokenInfo, io.reactivex.Single<AuthResult>> {
    public final FacebookAuthService repository;

    @Override
    public final io.reactivex.Single<AuthResult> apply(TokenInfo obj) {
        return io.reactivex.Single.just(FacebookAuthService.authenticate(this.repository, obj, null));
    }

    public AuthResultMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
