/*
 * Retry handler for the profile's username. It reloads the membership, shows the username loading
 * icon and hides the retry action, skipping either view when it is null.
 */
package app.loyalty.ui2;

import android.view.View;

import my.com.tordenor.fragment.ProfileFragment;

/**
 * Reload the membership and show the username loading state
 */
public final class ProfileRetryClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    public ProfileRetryClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMembership();

        if (fragment.usernameLoadingIcon != null) {
            fragment.usernameLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (fragment.usernameRetry != null) {
            fragment.usernameRetry.setVisibility(View.GONE);
        }
    }
}
