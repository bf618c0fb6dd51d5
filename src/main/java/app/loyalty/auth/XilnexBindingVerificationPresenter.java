/*
 * Keeps the dependencies, view and CompositeDisposable for binding verification, and reports its
 * construction and its disposal to Analytics.flushDeferred under the same tag. dispose cancels the
 * stored subscriptions and clears view before the second report, so ShowFormConsumer and
 * XilnexVerificationObserver stop touching the fragment.
 */
package app.loyalty.auth;

import app.analytics2.Analytics;
import base.Disposable;
import login.verification.ServiceLocator;
import io.reactivex.disposables.CompositeDisposable;
import views.BindingVerificationView;

public final class XilnexBindingVerificationPresenter implements Disposable {

    public ServiceLocator dependencies;
    public CompositeDisposable disposables = new CompositeDisposable();
    public BindingVerificationView view;

    public XilnexBindingVerificationPresenter(final ServiceLocator dependencies,
                                              final BindingVerificationView view) {
        Analytics.flushDeferred("XilnexClientBindingVerificationPresenterImpl", "Constructed");
        this.dependencies = dependencies;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
        Analytics.flushDeferred("XilnexClientBindingVerificationPresenterImpl", "Disposed");
    }
}
