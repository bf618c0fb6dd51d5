package app.loyalty.auth;

import io.reactivex.observers.DisposableSingleObserver;
import login.verification.AuthResult;

/** Hands the login result, or its error, to the login screen while it is attached. */
public final class LoginObserver extends DisposableSingleObserver<AuthResult> {
    public final PhoneAuthSubscription owner;

    public LoginObserver(PhoneAuthSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(AuthResult result) {
        // After dispose loginView is null and the result is dropped. The owner's view field is not
        // used here.
        if (owner.loginView != null) {
            owner.loginView.onAuthenticated(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.loginView != null) {
            owner.loginView.onLoginError(e);
        }
    }
}
