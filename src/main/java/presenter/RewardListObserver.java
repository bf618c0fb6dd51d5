/*
 * Single observer that loads rewards into the list adapter, keeping the full list and showing only
 * the rewards that pass the status filters.
 */
package presenter;

import android.view.View;

import java.util.List;

import app.reward.ui.RewardListFragment;
import io.reactivex.observers.DisposableSingleObserver;
import my.com.tordenor.R;
import reward.campaign.ui.RewardListAdapter;
import rewarddata.Reward;

/**
 * Fills the reward list with the loaded rewards whose status the list's filters accept (all of them
 * when it has none), or shows the failure.
 */
public final class RewardListObserver extends DisposableSingleObserver<List<Reward>> {
    private final CataloguePresenter presenter;

    public RewardListObserver(CataloguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Reward> list) {
        RewardListFragment view = (RewardListFragment) presenter.listView;
        view.loadingIndicator.hide();
        view.contentContainer.setVisibility(View.VISIBLE);
        RewardListAdapter adapter = view.rewardAdapter;
        // allRewards keeps every reward and rewards holds the filtered subset; both are rebuilt
        // from scratch on each result.
        adapter.allRewards.clear();
        adapter.allRewards.addAll(list);
        adapter.rewards.clear();
        for (Reward reward : list) {
            // With filters holding only status A and rewards with statuses A, B, A, two rewards
            // are shown; an empty filter set lets all three through.
            if (adapter.statusFilters.isEmpty() || adapter.statusFilters.contains(reward.status)) {
                adapter.rewards.add(reward);
            }
        }
        adapter.notifyDataSetChanged();
        // This checks the filtered list, so the message also appears when rewards loaded but none
        // passed the filters.
        if (adapter.rewards.isEmpty()) {
            view.alertView.showMessage(view.getString(R.string.loyalty_reward_noActiveContent));
        }
    }

    @Override
    public void onError(Throwable e) {
        ((RewardListFragment) presenter.listView).showError(e);
    }
}
