package app.auth.mapping;

import account.TokenInfo;
import api2.ApiService;
import login.verification.AuthResult;

/**
 * The auth repository: the loyalty API client, and the member profile cached after the last load.
 */
public final class FacebookAuthService {
    public static Object cachedProfile;
    public static long cachedAtMillis;
    public final ApiService client;

    public FacebookAuthService(ApiService client) {
        this.client = client;
    }

    /** Turns a token answer into the session result of a sign-in under authKey (the username). */
    public static AuthResult authenticate(FacebookAuthService service, TokenInfo tokenInfo, String authKey) {
        return new AuthResult(true, authKey, tokenInfo.getToken(), tokenInfo.getUserId(),
                tokenInfo.getTokenSource(), null, tokenInfo.getExpiryDate());
    }
}
