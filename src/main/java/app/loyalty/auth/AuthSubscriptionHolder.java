package app.loyalty.auth;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.ServiceLocator;
import loyalty.auth.OtpLoginFragment;
import views.OtpLoginView;
import views.PhoneChallengeView;

/** Presenter of the OTP login screen: the code request and the code check. */
public final class AuthSubscriptionHolder implements Disposable {
    public final ServiceLocator service;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public OtpLoginView view;
    public PhoneChallengeView challengeView;

    public AuthSubscriptionHolder(ServiceLocator service, OtpLoginView view, PhoneChallengeView challengeView) {
        this.service = service;
        this.view = view;
        this.challengeView = challengeView;
    }

    /** The screen while it is attached, else null. */
    public OtpLoginFragment fragment() {
        // Assumes the view is an OtpLoginFragment. After dispose the view is null, so this returns
        // null.
        return (OtpLoginFragment) view;
    }

    @Override
    public void dispose() {
        // Requests are disposed first, and the views are then dropped, so late callbacks find
        // nothing to update.
        disposables.dispose();
        view = null;
        challengeView = null;
    }
}
