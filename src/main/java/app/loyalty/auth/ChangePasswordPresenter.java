package app.loyalty.auth;

import base.Disposable;
import login.verification.ServiceLocator;
import views.ChangePasswordView;

/**
 * Owns the change-password subscriptions. The view is released on dispose.
 */
public final class ChangePasswordPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final lf.b_2 disposables = new lf.b_2(0);
    public ChangePasswordView view;

    public ChangePasswordPresenter(ServiceLocator dependencies, ChangePasswordView view) {
        this.dependencies = dependencies;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
    }
}
