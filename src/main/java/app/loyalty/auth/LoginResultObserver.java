/*
 * Reports the OTP login check to the screen held by AuthSubscriptionHolder. Success goes to the
 * fragment's host without touching the loader. Failure restores the form and shows the error
 * message in a dialog that can only be dismissed.
 */
package app.loyalty.auth;

import android.view.View;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.observers.DisposableSingleObserver;
import login.verification.AuthResult;
import loyalty.auth.OtpLoginFragment;
import my.com.tordenor.R;

/** Hands a verified OTP login to the host, or shows why it failed and brings the form back. */
public final class LoginResultObserver extends DisposableSingleObserver<AuthResult> {
    public final AuthSubscriptionHolder owner;

    public LoginResultObserver(AuthSubscriptionHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(AuthResult result) {
        OtpLoginFragment fragment = owner.fragment();
        // With no screen or no host, the result is dropped.
        if (fragment != null && fragment.host != null) {
            fragment.host.onAuthResult(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        OtpLoginFragment fragment = owner.fragment();
        // Once the presenter is disposed there is no screen to restore or show a dialog on.
        if (fragment == null) {
            return;
        }
        if (fragment.loadingIcon != null) {
            fragment.loadingIcon.setVisibility(View.GONE);
        }
        if (fragment.contentContainer != null) {
            fragment.contentContainer.setVisibility(View.VISIBLE);
        }
        // The form is restored first so it is visible once the dialog closes; the button only
        // closes the dialog.
        new MaterialAlertDialogBuilder(fragment.requireContext(), 0)
                .setMessage(e.getMessage())
                .setCancelable(true)
                .setPositiveButton(R.string.general_dismiss, null)
                .show();
    }
}
