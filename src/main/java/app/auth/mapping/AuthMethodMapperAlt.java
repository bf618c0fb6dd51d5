package app.auth.mapping;

import account.TokenInfo;
import exceptions.AuthException;

/**
 * Rejects tokens with no source before authenticating, so authenticate never sees a null source.
 */
public final class AuthMethodMapperAlt implements nf.c_2 {
    public final FacebookAuthService repository;
    public final String authKey;

    @Override
    public final Object apply(Object obj) {
        TokenInfo tokenInfo = (TokenInfo) obj;
        // The failure message is user-facing text; a non-null source authenticates with the stored
        // key.
        return tokenInfo.getTokenSource() == null ? jf.p.c(new AuthException("An error occurred. Unknown auth method.", null)) : jf.p.e(FacebookAuthService.authenticate(this.repository, tokenInfo, this.authKey));
    }

    public AuthMethodMapperAlt(FacebookAuthService repository, String authKey) {
        this.repository = repository;
        this.authKey = authKey;
    }
}
