/*
 * Finishes a resend-verification-email request for ResendEmailPresenter on a
 * ResendVerificationFragment and hides the loading icon that ShowLoaderConsumer showed. Success
 * shows a non-cancelable dialog that includes the fragment's username. Failure shows the error
 * message with a retry button, so in both cases the user must press the button to leave.
 */
package app.loyalty.auth;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.view.View;

import loyalty.auth.DialogConfirmListener;
import loyalty.auth.DialogOkListener;
import loyalty.auth.ResendVerificationFragment;
import my.com.tordenor.R;

public final class ResendEmailObserver extends io.reactivex.observers.DisposableCompletableObserver {

    public final ResendEmailPresenter owner;

    public ResendEmailObserver(ResendEmailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.view != null) {
            final ResendVerificationFragment fragment = (ResendVerificationFragment) owner.view;
            View loadingView = fragment.loadingIcon;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            // The success string is formatted with fragment.username as its argument, so the
            // username held by the fragment appears in the message.
            String message = fragment.getString(R.string.loyalty_auth_resendEmailVerification_successDesc, fragment.username);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.general_dismiss, new DialogOkListener(fragment));
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            final ResendVerificationFragment fragment = (ResendVerificationFragment) owner.view;
            View loadingView = fragment.loadingIcon;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            String message = e.getMessage();
            builder.setMessage(message);
            // Retry passes the fragment to DialogConfirmListener. setCancelable(false) blocks
            // back-press and outside taps, which leaves the button as the only exit.
            builder.setPositiveButton(R.string.general_retry, new DialogConfirmListener(fragment));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
