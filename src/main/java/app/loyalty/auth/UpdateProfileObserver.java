/*
 * Reports the end of a profile update for ProfileUpdateSubscription on an UpdateProfileFragment.
 * Both outcomes first dismiss the fragment's loading dialog if one exists. Success then logs an
 * analytics event with the fragment's profile and shows a confirmation dialog, while failure shows
 * the error message with a dismiss button.
 */
package app.loyalty.auth;

import android.app.Dialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.analytics2.Analytics;
import loyalty.auth.ProfileDismissListener;
import loyalty.auth.UpdateProfileFragment;
import my.com.tordenor.R;

public final class UpdateProfileObserver extends io.reactivex.observers.DisposableCompletableObserver {

    public final ProfileUpdateSubscription owner;

    public UpdateProfileObserver(ProfileUpdateSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.view != null) {
            final UpdateProfileFragment fragment = (UpdateProfileFragment) owner.view;
            Dialog dialog = fragment.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            Analytics.logEvent("loyalty:auth:editProfile:updateProfile-success", fragment.profile);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            String message = fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_successDesc);
            builder.setMessage(message);
            // The follow-up runs from the dismiss listener, not from the button. The button has a
            // null listener and simply closes the dialog, and any close, including back-press
            // since the dialog stays cancelable, runs ProfileDismissListener with the fragment.
            builder.setOnDismissListener(new ProfileDismissListener(fragment));
            builder.setPositiveButton(fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_successButton), null);
            builder.show();
        }
    }

    @Override
    public void onError(final Throwable e) {
        if (owner.view != null) {
            final UpdateProfileFragment fragment = (UpdateProfileFragment) owner.view;
            Dialog dialog = fragment.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
            String message = e.getMessage();
            builder.setMessage(message);
            builder.setPositiveButton(R.string.general_dismiss, null);
            builder.setCancelable(true);
            builder.show();
        }
    }
}
