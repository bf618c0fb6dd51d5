package presenter;

import app.reward.ui.RewardListFragment;
import io.reactivex.disposables.CompositeDisposable;
import loyalty.RewardRepository;

/**
 * Holds a typed-code redemption started from the reward list, so it can be cancelled.
 */
public class RedeemPresenter {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final RewardRepository repository;
    public final RewardListFragment view;

    public RedeemPresenter(RewardRepository repository, RewardListFragment view) {
        this.repository = repository;
        this.view = view;
    }

    /**
     * clear() cancels a redemption in flight but leaves the presenter able to start another.
     */
    public final void dispose() {
        disposables.clear();
    }
}
