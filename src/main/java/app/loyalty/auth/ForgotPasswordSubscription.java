/*
 * Holds the forgot-password screen's view and its pending requests; observers read view to reach
 * the screen.
 */
package app.loyalty.auth;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;
import views.ResetPasswordView;

/** Presenter of the forgot-password screen (reset link by e-mail). */
public final class ForgotPasswordSubscription implements Disposable {
    public final ServiceLocator services;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ResetPasswordView view;

    public ForgotPasswordSubscription(ServiceLocator services, ResetPasswordView view) {
        this.services = services;
        this.view = view;
    }

    @Override
    public void dispose() {
        // Cancels pending requests, then drops the view so that late callbacks find null and skip
        // the UI.
        disposables.dispose();
        view = null;
    }
}
