/*
 * Subscribe hook that puts the reward list into its loading state, the reverse of what
 * RewardListObserver.onSuccess does.
 */
package presenter;

import android.view.View;

import app.reward.ui.RewardListFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Shows the reward list's loading state when a load starts.
 */
public final class RewardListSuccessHandler implements Consumer<Disposable> {
    private final CataloguePresenter presenter;

    public RewardListSuccessHandler(CataloguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        RewardListFragment view = (RewardListFragment) presenter.listView;
        // The alert is hidden first so that an earlier no-content message does not stay over the
        // loading indicator.
        view.alertView.hide();
        view.contentContainer.setVisibility(View.GONE);
        view.loadingIndicator.show();
    }
}
