package views;

import login.verification.AuthResult;

/** The sign-in method screen, as the Facebook token exchange reports to it. */
public interface LoginView {
    void onAuthResult(AuthResult result);

    void showError(Throwable error);

    void showLoading();

    /**
     * The flag is passed through unchanged; the implementer decides its effect.
     */
    void handleFacebookToken(String token, boolean isEAuthenticationService);
}
