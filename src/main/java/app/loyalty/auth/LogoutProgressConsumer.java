/*
 * Called with the request's subscription, which it ignores, and forwards the start of the request
 * to the view.
 */
package app.loyalty.auth;

/** Tells the profile tab that the logout request started. */
public final class LogoutProgressConsumer implements io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {

    public final LogoutSubscription owner;

    public LogoutProgressConsumer(LogoutSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void accept(io.reactivex.disposables.Disposable disposable) {
        // The view is null after LogoutSubscription.dispose, so nothing is shown then.
        if (owner.view != null) {
            owner.view.showLogoutProgress();
        }
    }
}
