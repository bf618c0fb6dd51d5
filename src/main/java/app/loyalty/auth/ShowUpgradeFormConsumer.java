/*
 * Moves MemberUpgradeActivity into its loading state for MemberUpgradePresenter by showing
 * loadingView and hiding the content, form and action views with GONE.
 * MemberUpgradeSuccessObserver restores these views, and all four are used without null checks.
 */
package app.loyalty.auth;

import android.view.View;

import my.com.tordenor.activity.MemberUpgradeActivity;

public final class ShowUpgradeFormConsumer implements io.reactivex.functions.Consumer<Object> {

    public final MemberUpgradePresenter owner;

    public ShowUpgradeFormConsumer(MemberUpgradePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            MemberUpgradeActivity activity = (MemberUpgradeActivity) owner.view;
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.contentView.setVisibility(View.GONE);
            activity.formView.setVisibility(View.GONE);
            activity.actionView.setVisibility(View.GONE);
        }
    }
}
