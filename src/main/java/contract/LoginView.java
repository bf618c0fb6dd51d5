/*
 * Callbacks a password login presenter drives: loading, success with its result, or failure.
 */
package contract;

import login.verification.AuthResult;

/** The password login screen. */
public interface LoginView {
    void onAuthenticated(AuthResult result);
    void onLoginError(Throwable error);
    void showLoading();
}
