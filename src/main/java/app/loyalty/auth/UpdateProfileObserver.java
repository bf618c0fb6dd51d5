package app.loyalty.auth;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import app.analytics2.Analytics;
import loyalty.auth.ProfileDismissListener;
import loyalty.auth.UpdateProfileFragment;
import my.com.tordenor.R;

/**
 * Reports a profile update. Both paths first close the loading dialog.
 */
public final class UpdateProfileObserver extends cg.a_2 {

    public final ProfileUpdateSubscription owner;

    public UpdateProfileObserver(ProfileUpdateSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        if (owner.view != null) {
            final UpdateProfileFragment fragment = (UpdateProfileFragment) owner.view;
            Dialog dialog = fragment.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // The success event is logged with the submitted profile.
            Analytics.logEvent("loyalty:auth:editProfile:updateProfile-success", fragment.profile);
            m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
            String message = fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_successDesc);
            AlertController.b_2 params = builder.a_5;
            params.f = message;
            // The dismiss listener runs however the dialog closes, because the button itself has
            // no listener.
            params.n = new ProfileDismissListener(fragment);
            builder.i(fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_successButton), null);
            builder.d();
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
            m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
            String message = e.getMessage();
            builder.a_5.f = message;
            builder.h(R.string.general_dismiss, null);
            // Errors can be cancelled, unlike the success path.
            builder.a_5.m = true;
            builder.d();
        }
    }
}
