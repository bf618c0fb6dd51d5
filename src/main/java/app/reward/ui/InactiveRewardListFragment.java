/*
 * Reward list page for the REWARD_INACTIVE tab that adds the REDEEMED, EXPIRED and VOIDED status
 * filters to the adapter and keeps the redemption card visible.
 */
package app.reward.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rewarddata.Reward;

public class InactiveRewardListFragment extends RewardListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run first, because the base call creates rewardAdapter.
        super.onViewCreated(view, savedInstanceState);

        rewardAdapter.addStatusFilter(Reward.RewardStatus.REDEEMED);
        rewardAdapter.addStatusFilter(Reward.RewardStatus.EXPIRED);
        rewardAdapter.addStatusFilter(Reward.RewardStatus.VOIDED);
    }
}
