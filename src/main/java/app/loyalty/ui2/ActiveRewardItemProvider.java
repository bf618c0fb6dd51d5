package app.loyalty.ui2;

import my.com.tordenor.R;

import reward.campaign.ui.RewardListAdapter;

/**
 * Reward list adapter that uses the active reward grid item layout.
 */
public final class ActiveRewardItemProvider extends RewardListAdapter {

    @Override
    public final int getItemLayout(int viewType) {
        // Every view type, known or not, maps to the same grid item layout.
        switch (viewType) {
            default:
                return R.layout.loyalty_reward_active_grid_item;
        }
    }
}
