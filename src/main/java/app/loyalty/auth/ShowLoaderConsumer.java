package app.loyalty.auth;

import android.view.View;

import loyalty.auth.ResendVerificationFragment;

/**
 * Shows the loader while the resend request runs. ResendEmailObserver hides it again.
 */
public final class ShowLoaderConsumer implements nf.b_2 {

    public final ResendEmailPresenter owner;

    public ShowLoaderConsumer(ResendEmailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            View loadingView = ((ResendVerificationFragment) owner.view).loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
