/*
 * Click listener for retrying the membership card username. It reloads the card through
 * HomeFragment, then hides the username and its retry action and shows the loading icon. Each view
 * is touched only when it is non-null, so a layout without one of them still works.
 */
package app.loyalty.ui2;

import android.view.View;

import my.com.tordenor.fragment.HomeFragment;

/**
 * Retry loading membership card and show the username loading state
 */
public final class HomeViewToggleListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public HomeViewToggleListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMembershipCard();

        if (fragment.membershipCardUsername != null) {
            fragment.membershipCardUsername.setVisibility(View.GONE);
        }
        if (fragment.membershipCardUsernameLoadingIcon != null) {
            fragment.membershipCardUsernameLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (fragment.membershipCardUsernameRetryAction != null) {
            fragment.membershipCardUsernameRetryAction.setVisibility(View.GONE);
        }
    }
}
