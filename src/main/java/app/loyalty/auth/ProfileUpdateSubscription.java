package app.loyalty.auth;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;
import views.LoadingErrorView;

/**
 * The profile-edit screen's update presenter: holds the services and the POST accounts/Update request that
 * ProfileSubmitClickListener starts, until the screen goes.
 */
public final class ProfileUpdateSubscription implements Disposable {
    public final ServiceLocator services;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public LoadingErrorView view;

    public ProfileUpdateSubscription(ServiceLocator services, LoadingErrorView view) {
        this.services = services;
        this.view = view;
    }

    @Override
    public void dispose() {
        // clear, not dispose: running requests end but the composite stays open, so a later
        // request still runs.
        disposables.clear();
        // Callbacks check the view for null to tell that the screen has gone.
        view = null;
    }
}
