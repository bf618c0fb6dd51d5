/*
 * Completes a binding verification started for XilnexBindingVerificationPresenter, and returns the
 * fragment from its loading state with showContent whichever way it ends. A UserProfile result
 * goes, with the fragment's username, to its SkipListener if one is set. An error is shown in a
 * non-cancelable dialog whose dismiss button uses DismissDialogListenerThree.
 */
package app.loyalty.auth;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.loyalty.auth.listener.SkipListener;
import login.verification.AccountRequest;
import loyalty.auth.DismissDialogListenerThree;
import loyalty.auth.XilnexBindingVerificationFragment;
import my.com.tordenor.R;

public final class XilnexVerificationObserver extends io.reactivex.observers.DisposableSingleObserver<AccountRequest.UserProfile> {

    public final XilnexBindingVerificationPresenter owner;

    public XilnexVerificationObserver(XilnexBindingVerificationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(AccountRequest.UserProfile result) {
        if (owner.view != null) {
            final XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) owner.view;
            fragment.showContent();
            SkipListener listener = fragment.listener;
            // With no listener attached, the content is shown but the result is not passed
            // anywhere.
            if (listener != null) {
                listener.onVerificationSuccess(fragment.username, result);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            final XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) owner.view;
            fragment.showContent();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            String message = e.getMessage();
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.general_dismiss, new DismissDialogListenerThree());
            builder.show();
        }
    }
}
