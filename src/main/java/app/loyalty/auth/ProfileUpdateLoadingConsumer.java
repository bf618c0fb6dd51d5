package app.loyalty.auth;

import loyalty.auth.UpdateProfileFragment;

/**
 * Shows the profile-edit screen's loading dialog when the update request starts.
 */
public final class ProfileUpdateLoadingConsumer implements io.reactivex.functions.Consumer<Object> {
    public final ProfileUpdateSubscription owner;

    public ProfileUpdateLoadingConsumer(ProfileUpdateSubscription owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        // The view is null after dispose, so a late start shows nothing. The cast assumes an
        // UpdateProfileFragment.
        if (owner.view != null) {
            ((UpdateProfileFragment) owner.view).loadingDialog.show();
        }
    }
}
