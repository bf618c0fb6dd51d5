/*
 * Swipe-to-refresh handler for ReferralFragment: clears the campaign presenter's cache, reloads
 * the campaign and referred people, then stops the refresh spinner.
 */
package app.referral;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.loyalty.auth.TokenRequestSubscription;

public final class ReferralRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ReferralFragment fragment;

    public ReferralRefreshListener(ReferralFragment referralFragment) {
        this.fragment = referralFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        ReferralFragment referralFragment = this.fragment;
        TokenRequestSubscription campaignPresenter = referralFragment.campaignPresenter;
        if (campaignPresenter != null) {
            campaignPresenter.clearCache();
        }
        referralFragment.loadCampaign();
        referralFragment.loadReferredPeople();
        // Runs right after both loads are started, so the spinner hides without waiting for their
        // results.
        referralFragment.swipeRefreshLayout.setRefreshing(false);
    }
}
