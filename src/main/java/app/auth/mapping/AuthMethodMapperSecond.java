package app.auth.mapping;

import account.TokenInfo;
import login.verification.AuthResult;
import errors.AuthException;

/**
 * Rejects tokens with no source before authenticating, so authenticate never sees a null source.
 */
public final class AuthMethodMapperSecond implements io.reactivex.functions.Function<TokenInfo, io.reactivex.Single<AuthResult>> {
    public final FacebookAuthService repository;
    public final String authKey;

    @Override
    public final io.reactivex.Single<AuthResult> apply(TokenInfo obj) {
        TokenInfo tokenInfo = obj;
        // The failure message is user-facing text; a non-null source authenticates with the stored
        // key.
        return tokenInfo.getTokenSource() == null ? io.reactivex.Single.error(new AuthException("An error occurred. Unknown auth method.", null)) : io.reactivex.Single.just(FacebookAuthService.authenticate(this.repository, tokenInfo, this.authKey));
    }

    public AuthMethodMapperSecond(FacebookAuthService repository, String authKey) {
        this.repository = repository;
        this.authKey = authKey;
    }
}
