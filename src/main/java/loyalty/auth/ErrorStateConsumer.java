/*
 * Rx error handler that, on any error, hides the fragment's resend cooldown label and shows the
 * resend button, so a new code can be requested.
 */
package loyalty.auth;

import android.view.View;

import io.reactivex.functions.Consumer;

public final class ErrorStateConsumer implements Consumer {
    public final OtpLoginFragment fragment;

    public ErrorStateConsumer(OtpLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        fragment.resendCooldownText.setVisibility(8);
        fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
