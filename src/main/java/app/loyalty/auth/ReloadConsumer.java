/*
 * Ignores the emitted value and asks the PhoneAuthSubscription's view to reload, doing nothing
 * once that view has been cleared.
 */
package app.loyalty.auth;

public final class ReloadConsumer implements io.reactivex.functions.Consumer<Object> {

    public final PhoneAuthSubscription owner;

    public ReloadConsumer(final PhoneAuthSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void accept(final Object o) {
        if (owner.view != null) {
            owner.view.reload();
        }
    }
}
