/*
 * Holds the dependencies, CompositeDisposable and view for the referral points count.
 * CountdownObserver and CountdownStateConsumer read view, and dispose nulls it after cancelling
 * the subscriptions, so they then do nothing.
 */
package app.loyalty.auth;

import base.Disposable;
import login.verification.ServiceLocator;
import views.CountdownView;

public final class CountdownPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final io.reactivex.disposables.CompositeDisposable disposables;

    public CountdownView view;

    public CountdownPresenter(final ServiceLocator dependencies, final CountdownView view) {
        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        this.dependencies = dependencies;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
    }
}
