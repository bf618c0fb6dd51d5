/*
 * Reports the forgot-password request to the ResetPasswordFragment held by its presenter. Both
 * outcomes first swap the loader back for the form, then show a dialog. On success it is a notice
 * whose dismissal runs ResetDismissListener; on error it shows the error text with retry and
 * cancel buttons. Nothing shows once the presenter has dropped its view.
 */
package app.loyalty.auth;

import android.view.View;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.observers.DisposableCompletableObserver;
import loyalty.auth.ResetDismissListener;
import loyalty.auth.ResetPasswordFragment;
import loyalty.auth.RetryDialogListener;
import my.com.tordenor.R;

/**
 * The reset mail went out: a dialog says so and, once closed, hands back to the host. On error the
 * form comes back with a dialog that can retry.
 */
public final class ForgotPasswordObserver extends DisposableCompletableObserver {
    public final ForgotPasswordSubscription owner;
    public final String email;

    public ForgotPasswordObserver(ForgotPasswordSubscription owner, String email) {
        this.owner = owner;
        this.email = email;
    }

    @Override
    public void onComplete() {
        ResetPasswordFragment fragment = restore();
        if (fragment != null) {
            // Any dismissal, by the button or by back, runs ResetDismissListener; the button
            // itself does nothing beyond closing the dialog.
            new MaterialAlertDialogBuilder(fragment.requireContext(), 0)
                    .setTitle(R.string.loyalty_auth_resetPassword_successTitle)
                    .setMessage(R.string.loyalty_auth_resetPassword_successDesc)
                    .setPositiveButton(R.string.general_continue, null)
                    .setOnDismissListener(new ResetDismissListener(fragment))
                    .show();
        }
    }

    @Override
    public void onError(Throwable e) {
        ResetPasswordFragment fragment = restore();
        if (fragment != null) {
            // Retry hands the fragment to RetryDialogListener, while cancel only closes the
            // dialog.
            new MaterialAlertDialogBuilder(fragment.requireContext(), 0)
                    .setMessage(e.getMessage())
                    .setCancelable(true)
                    .setPositiveButton(R.string.general_retry, new RetryDialogListener(fragment))
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }
    }

    private ResetPasswordFragment restore() {
        // Reads the presenter's view at callback time. It is null after dispose, and it must be a
        // ResetPasswordFragment or the cast fails.
        ResetPasswordFragment fragment = (ResetPasswordFragment) owner.view;
        if (fragment != null) {
            fragment.loadingIcon.setVisibility(View.GONE);
            fragment.contentContainer.setVisibility(View.VISIBLE);
        }
        return fragment;
    }
}
