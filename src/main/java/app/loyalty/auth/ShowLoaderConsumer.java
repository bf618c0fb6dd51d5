/*
 * Shows the loading icon of a ResendVerificationFragment for ResendEmailPresenter, and skips it
 * when the view is cleared or the icon is unbound. ResendEmailObserver hides the icon again.
 */
package app.loyalty.auth;

import android.view.View;

import loyalty.auth.ResendVerificationFragment;

public final class ShowLoaderConsumer implements io.reactivex.functions.Consumer<Object> {

    public final ResendEmailPresenter owner;

    public ShowLoaderConsumer(ResendEmailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            View loadingView = ((ResendVerificationFragment) owner.view).loadingIcon;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
