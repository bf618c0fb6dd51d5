package app.loyalty.auth;

/** Ends the local session once the server has ended it; a failed request leaves it signed in. */
public final class LogoutCompletableObserver extends io.reactivex.observers.DisposableCompletableObserver {

    public final LogoutSubscription owner;

    public LogoutCompletableObserver(LogoutSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        // With the view detached nothing happens here, even though the server has ended the
        // session.
        if (owner.view != null) {
            owner.view.logout();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            owner.view.showLogoutError(e);
        }
    }
}
