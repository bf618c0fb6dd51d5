/*
 * Raw-typed token-to-AuthResult step: the input is cast to TokenInfo, and a missing token source
 * becomes an AuthException error.
 */
package app.auth.mapping;

import account.TokenInfo;
import errors.AuthException;

public final class AuthMethodMapperAlt implements io.reactivex.functions.Function {
    public final FacebookAuthService repository;
    public final String authKey;

    @Override
    public final Object apply(Object obj) {
        TokenInfo tokenInfo = (TokenInfo) obj;
        // authenticate is called eagerly inside apply; Single.just wraps the value it already
        // returned, so no work waits for subscription.
        return tokenInfo.getTokenSource() == null ? io.reactivex.Single.error(new AuthException("An error occurred. Unknown auth method.", null)) : io.reactivex.Single.just(FacebookAuthService.authenticate(this.repository, tokenInfo, this.authKey));
    }

    public AuthMethodMapperAlt(FacebookAuthService repository, String authKey) {
        this.repository = repository;
        this.authKey = authKey;
    }
}
