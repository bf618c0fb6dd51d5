package app.loyalty.auth;

import io.reactivex.functions.Consumer;

/** Shows the login screen's loader when the login request starts. */
public final class LoginSubscribeConsumer implements Consumer<Object> {
    public final PhoneAuthSubscription owner;

    public LoginSubscribeConsumer(PhoneAuthSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object disposable) {
        // Only the contract.LoginView is told, not the owner's views.LoginView.
        if (owner.loginView != null) {
            owner.loginView.showLoading();
        }
    }
}
