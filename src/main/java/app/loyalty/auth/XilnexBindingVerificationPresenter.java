package app.loyalty.auth;

import app.analytics2.Analytics;
import base.Disposable;
import login.verification.ServiceLocator;
import views.XilnexBindingVerificationView;

/**
 * Logs a deferred analytics event when it is constructed and when it is disposed.
 */
public final class XilnexBindingVerificationPresenter implements Disposable {

    public ServiceLocator dependencies;
    public lf.b_2 disposables = new lf.b_2(0);
    public XilnexBindingVerificationView view;

    public XilnexBindingVerificationPresenter(final ServiceLocator dependencies,
                                              final XilnexBindingVerificationView view) {
        Analytics.flushDeferred("XilnexClientBindingVerificationPresenterImpl", "Constructed");
        this.dependencies = dependencies;
        this.view = view;
    }

    @Override
    public void dispose() {
        // Cancel subscriptions before clearing the view, then record the disposal.
        disposables.dispose();
        view = null;
        Analytics.flushDeferred("XilnexClientBindingVerificationPresenterImpl", "Disposed");
    }
}
