/*
 * Reward list fragment that, after the parent's view setup, adds the active status to its reward
 * adapter's filters.
 */
package app.reward.ui;

import android.os.Bundle;
import android.view.View;

import rewarddata.Reward;

public class RewardTabFragment extends RewardListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rewardAdapter.addStatusFilter(Reward.RewardStatus.ACTIVE);
    }
}
