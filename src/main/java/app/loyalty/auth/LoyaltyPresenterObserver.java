/*
 * Forwards the single AuthResult or error from a PhoneAuthSubscription's request to its view,
 * through onAuthResult or showError, and drops both once the view is null.
 */
package app.loyalty.auth;

import login.verification.AuthResult;

public final class LoyaltyPresenterObserver extends io.reactivex.observers.DisposableSingleObserver<Object> {

    public final PhoneAuthSubscription owner;

    public LoyaltyPresenterObserver(PhoneAuthSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        // Any success value other than an AuthResult throws ClassCastException here.
        AuthResult authResult = (AuthResult) o;
        if (owner.view != null) {
            owner.view.onAuthResult(authResult);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            owner.view.showError(e);
        }
    }
}
