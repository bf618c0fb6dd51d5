package navigation;

import login.verification.AuthResult;

/** Host that ends the flow with a sign-in result. */
public interface AuthResultListener {
    void onAuthResult(AuthResult result);

    /**
     * Sign-in stopped because the account for username is not verified yet.
     */
    void onAccountNotVerified(String username);

    /** A new account that came with its own sign-in. */
    void onResult(AuthResult result);
}
