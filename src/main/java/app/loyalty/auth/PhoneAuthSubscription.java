/*
 * Holds one of two view kinds for a sign-in flow, plus its pending requests; observers check their
 * view for null before using it.
 */
package app.loyalty.auth;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;
import views.LoginView;

/** Presenter of a sign-in request (password login, or the Facebook token exchange). */
public final class PhoneAuthSubscription implements Disposable {
    public final ServiceLocator services;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public LoginView view;
    public contract.LoginView loginView;

    public PhoneAuthSubscription(ServiceLocator services, LoginView view) {
        this.services = services;
        this.view = view;
    }

    /**
     * Each constructor sets only its own view and leaves the other one null.
     */
    public PhoneAuthSubscription(ServiceLocator services, contract.LoginView loginView) {
        this.services = services;
        this.loginView = loginView;
    }

    @Override
    public void dispose() {
        // Cancels requests and clears both views, so later callbacks do nothing.
        disposables.dispose();
        view = null;
        loginView = null;
    }
}
