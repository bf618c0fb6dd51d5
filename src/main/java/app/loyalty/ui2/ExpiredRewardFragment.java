/*
 * Reward list narrowed to EXPIRED rewards by adding a status filter to the inherited adapter,
 * after the parent's view setup has run.
 */
package app.loyalty.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reward.ui.ActiveRewardListFragment;

import rewarddata.Reward;

/**
 * Listing of expired rewards.
 */
public class ExpiredRewardFragment extends ActiveRewardListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rewardAdapter.addStatusFilter(Reward.RewardStatus.EXPIRED);
    }

}
