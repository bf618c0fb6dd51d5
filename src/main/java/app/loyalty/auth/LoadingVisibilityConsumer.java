/*
 * Hides the OTP form behind its loader when called. The argument is not read.
 */
package app.loyalty.auth;

import android.view.View;
import io.reactivex.functions.Consumer;
import loyalty.auth.OtpLoginFragment;

/** Shows the loader in place of the form while the code is being checked. */
public final class LoadingVisibilityConsumer implements Consumer<Object> {
    public final AuthSubscriptionHolder owner;

    public LoadingVisibilityConsumer(AuthSubscriptionHolder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object disposable) {
        // Null once the presenter is disposed. Each view is also checked, so a missing view is
        // skipped.
        OtpLoginFragment fragment = owner.fragment();
        if (fragment != null) {
            if (fragment.loadingIcon != null) {
                fragment.loadingIcon.setVisibility(View.VISIBLE);
            }
            if (fragment.contentContainer != null) {
                fragment.contentContainer.setVisibility(View.GONE);
            }
        }
    }
}
