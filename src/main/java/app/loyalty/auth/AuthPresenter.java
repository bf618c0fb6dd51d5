/*
 * Holds the dependencies, view and router for the auth screen, together with a
 * CompositeDisposable. dispose cancels the stored subscriptions and clears both view and router,
 * so later callbacks that check them find null.
 */
package app.loyalty.auth;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;
import views.AuthRouter;
import views.AuthView;

public final class AuthPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final CompositeDisposable disposables;
    public AuthView view;
    public AuthRouter router;

    public AuthPresenter(final ServiceLocator dependencies, final AuthView view, final AuthRouter router) {
        this.disposables = new CompositeDisposable();
        this.dependencies = dependencies;
        this.view = view;
        this.router = router;
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
        router = null;
    }
}
