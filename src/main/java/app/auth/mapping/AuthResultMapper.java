package app.auth.mapping;

import account.TokenInfo;

/**
 * Authenticates a token with no auth key and without checking its source.
 */
public final class AuthResultMapper implements nf.c_2 {
    public final FacebookAuthService repository;

    @Override
    public final Object apply(Object obj) {
        return jf.p.e(FacebookAuthService.authenticate(this.repository, (TokenInfo) obj, null));
    }

    public AuthResultMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
