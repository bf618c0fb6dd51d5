/*
 * Tab that lists only active rewards in a grid. The framework calls createAdapter for the
 * grid-item adapter and createLayoutManager for the grid. onViewCreated then narrows the adapter
 * to ACTIVE status.
 */
package app.loyalty.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reward.ui.RewardTabFragment;

import my.com.tordenor.R;

import reward.campaign.ui.RewardListAdapter;

import rewarddata.Reward;

/**
 * Active rewards laid out as a grid, with three columns on tablets and two otherwise.
 */
public class ActiveRewardFragment extends RewardTabFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the ACTIVE filter is added once the base class has
        // finished its view setup.
        rewardAdapter.addStatusFilter(Reward.RewardStatus.ACTIVE);
    }

    @Override
    public final RewardListAdapter createAdapter() {
        return new ActiveRewardItemProvider();
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager() {
        // The column count comes from the isTablet boolean resource: 3 when it is true, otherwise
        // 2.
        return new GridLayoutManager(requireContext(), getResources().getBoolean(R.bool.isTablet) ? 3 : 2);
    }
}
