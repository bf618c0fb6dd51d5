package navigation;

import login.verification.AuthMethod;

/** Host that opens the forgot-password step. */
public interface LoginNavigator {
    /**
     * method tells which kind of identifier username holds.
     */
    void onForgotPassword(AuthMethod method, String username);
}
