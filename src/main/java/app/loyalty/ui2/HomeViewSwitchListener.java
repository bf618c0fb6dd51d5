/*
 * Click listener for retrying the earn-point description. It asks the HomeFragment to reload the
 * membership card, then shows the description loading icon and hides the retry action. Either view
 * may be null, and then it is skipped.
 */
package app.loyalty.ui2;

import android.view.View;

import my.com.tordenor.fragment.HomeFragment;

/**
 * Retry loading membership card and show the earn point description loading state
 */
public final class HomeViewSwitchListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public HomeViewSwitchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The reload is started before the views change, so the loading icon shows while the
        // request runs.
        fragment.loadMembershipCard();

        if (fragment.earnPointDescLoadingIcon != null) {
            fragment.earnPointDescLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (fragment.earnPointDescRetryAction != null) {
            fragment.earnPointDescRetryAction.setVisibility(View.GONE);
        }
    }
}
