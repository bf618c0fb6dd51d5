/*
 * Owns the subscriptions and the view reference shared by the change-password callbacks. dispose
 * cancels the subscriptions and nulls view, which ChangePasswordObserver and ProfileLoadedConsumer
 * check before touching the fragment.
 */
package app.loyalty.auth;

import base.Disposable;
import login.verification.ServiceLocator;
import views.ChangePasswordView;

public final class ChangePasswordPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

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
