/*
 * Keeps the view and the subscriptions for the member upgrade screen. MemberUpgradeSuccessObserver
 * and ShowUpgradeFormConsumer act only while view is set, and dispose cancels every stored
 * subscription before clearing it.
 */
package app.loyalty.auth;

import base.Disposable;
import login.verification.ServiceLocator;
import contract.MemberUpgradeView;

public final class MemberUpgradePresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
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
