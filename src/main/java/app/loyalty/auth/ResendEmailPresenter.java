/*
 * Carries the dependencies, view and CompositeDisposable for resending a verification email.
 * ShowLoaderConsumer and ResendEmailObserver read view, and dispose cancels the subscriptions and
 * then sets view to null, so they stop updating the fragment.
 */
package app.loyalty.auth;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;
import views.ResendVerificationView;

public final class ResendEmailPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final CompositeDisposable disposables;

    public ResendVerificationView view;

    public ResendEmailPresenter(final ServiceLocator dependencies,
                                final ResendVerificationView view) {
        this.disposables = new CompositeDisposable();
        this.dependencies = dependencies;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
    }
}
