package app.reward.ui;

import android.os.Bundle;
import android.view.View;

import app.reward.data.Reward;

public class RewardTabFragment extends RewardListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super so the base list setup exists; this tab shows only active rewards.
        rewardsPresenter.setStatus(Reward.RewardStatus.ACTIVE);
    }
}
