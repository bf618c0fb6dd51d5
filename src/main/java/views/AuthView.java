package views;

import login.verification.AuthResult;

/** The sign-in method screen: results of the Facebook token exchange; a lookup result has no next step here. */
public interface AuthView extends ClientBindingRequestView {
    void onAuthResult(AuthResult result);
    void showRetryError(Throwable error);
    void showLoading();

    @Override
    default void showProgressDialog() {
        showLoading();
    }

    @Override
    default void onPhoneLookupResult(String identifier, boolean registered) {}
}
