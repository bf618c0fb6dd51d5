package app.loyalty.auth;

import base.Disposable;
import contract.ProfileView;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;

/**
 * Owns the logout request (POST accounts/Logout) of the profile tab. Its caller chains the request;
 * LogoutProgressConsumer and LogoutCompletableObserver report it to the view.
 */
public final class LogoutSubscription implements Disposable {

    public final ServiceLocator service;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ProfileView view;

    public LogoutSubscription(ServiceLocator service, ProfileView view) {
        this.service = service;
        this.view = view;
    }

    @Override
    public void dispose() {
        // A logout added to disposables reports nothing once this runs. The view is dropped
        // afterwards.
        disposables.dispose();
        view = null;
    }
}
