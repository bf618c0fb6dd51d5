/*
 * Reward list page for the REWARD_REDEEMED tab: after the base onViewCreated creates the adapter,
 * it adds the REDEEMED status filter and hides the redemption-code card.
 */
package app.reward.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rewarddata.Reward;

public class ActiveRewardListFragment extends RewardListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rewardAdapter.addStatusFilter(Reward.RewardStatus.REDEEMED);
        redemptionCard.setVisibility(View.GONE);
    }
}
