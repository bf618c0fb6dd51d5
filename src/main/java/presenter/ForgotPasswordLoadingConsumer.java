/*
 * Consumer that swaps a reset-password form for its loading icon, ignoring the value it receives.
 */
package presenter;

import android.view.View;
import app.loyalty.auth.ForgotPasswordSubscription;
import io.reactivex.functions.Consumer;
import loyalty.auth.ResetPasswordFragment;

/** Shows the loader in place of the form while the reset mail is requested. */
public final class ForgotPasswordLoadingConsumer implements Consumer<Object> {
    public final ForgotPasswordSubscription owner;

    public ForgotPasswordLoadingConsumer(ForgotPasswordSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object disposable) {
        // owner.view must be a ResetPasswordFragment or null; when it is null, the screen is left
        // unchanged.
        ResetPasswordFragment fragment = (ResetPasswordFragment) owner.view;
        if (fragment != null) {
            fragment.loadingIcon.setVisibility(View.VISIBLE);
            fragment.contentContainer.setVisibility(View.GONE);
        }
    }
}
