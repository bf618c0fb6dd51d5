package app.loyalty.auth;

import io.reactivex.functions.Consumer;

/** Shows the progress dialog when the Facebook token exchange starts. */
public final class PhoneAuthStepConsumer implements Consumer<Object> {
    public final PhoneAuthSubscription owner;

    public PhoneAuthStepConsumer(PhoneAuthSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object disposable) {
        // Uses the views.LoginView field, which only the first constructor sets. With the other
        // constructor this stays null.
        if (owner.view != null) {
            owner.view.showLoading();
        }
    }
}
