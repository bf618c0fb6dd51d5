/*
 * Puts a XilnexBindingVerificationFragment into its loading state for
 * XilnexBindingVerificationPresenter by showing progressLoader and hiding contentContainer with
 * GONE. XilnexVerificationObserver calls showContent on either outcome to leave that state, and
 * nothing happens here once the view is cleared.
 */
package app.loyalty.auth;

import android.view.View;

import loyalty.auth.XilnexBindingVerificationFragment;

public final class ShowFormConsumer implements io.reactivex.functions.Consumer<Object> {

    public final XilnexBindingVerificationPresenter owner;

    public ShowFormConsumer(XilnexBindingVerificationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            final XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) owner.view;
            View loadingView = fragment.progressLoader;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            View contentView = fragment.contentContainer;
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }
}
