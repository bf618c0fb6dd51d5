package app.loyalty.auth;

import base.Disposable;
import login.verification.ServiceLocator;
import views.MemberUpgradeView;

/**
 * Owns the upgrade subscriptions. Observers stop acting once dispose has cleared the view.
 */
public final class MemberUpgradePresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final lf.b_2 disposables = new lf.b_2(0);
    public MemberUpgradeView view;

    public MemberUpgradePresenter(ServiceLocator dependencies, MemberUpgradeView view) {
        this.dependencies = dependencies;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
    }
}
