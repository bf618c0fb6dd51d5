/*
 * Rx Action that, when run, hides the fragment's resend cooldown label with GONE and shows the
 * resend button in its place.
 */
package loyalty.auth;

import android.view.View;

import io.reactivex.functions.Action;

public final class ErrorStateRunnable implements Action {
    public final OtpLoginFragment fragment;

    public ErrorStateRunnable(OtpLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.resendCooldownText.setVisibility(8);
        fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
