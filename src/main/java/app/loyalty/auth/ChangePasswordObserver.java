/*
 * Receives the outcome of a password change for ChangePasswordPresenter and updates its
 * ChangePasswordFragment. Completion hides the loading state and shows a success dialog, and an
 * error goes to the fragment's showError. Both paths do nothing once dispose has cleared the
 * presenter's view.
 */
package app.loyalty.auth;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import loyalty.auth.CancelClickListener;

import loyalty.auth.ChangePasswordFragment;
import my.com.tordenor.R;

public final class ChangePasswordObserver extends io.reactivex.observers.DisposableCompletableObserver {

    public final ChangePasswordPresenter owner;

    public ChangePasswordObserver(ChangePasswordPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.view != null) {
            final ChangePasswordFragment fragment = (ChangePasswordFragment) owner.view;
            fragment.hideLoading();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireActivity(), 0);
            builder.setTitle(R.string.loyalty_auth_editProfile_changePassword_dialog_successTitle);
            builder.setMessage(R.string.loyalty_auth_editProfile_changePassword_dialog_successDescription);
            builder.setPositiveButton(R.string.loyalty_auth_editProfile_changePassword_dialog_backToProfileButton, new CancelClickListener(fragment));
            // Not cancelable, so the dialog closes only through its button, which hands the
            // fragment to CancelClickListener.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            ((ChangePasswordFragment) owner.view).showError(e);
        }
    }
}
