/*
 * Runs when the reward-voucher request is subscribed and hides the home tab's lucky-draw banner
 * while the request loads.
 */
package rewardvoucher;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Hides the lucky-draw banner while the reward vouchers load.
 */
public final class RewardVoucherConsumer implements Consumer<Disposable> {
    public final RewardVoucherPresenter presenter;

    public RewardVoucherConsumer(RewardVoucherPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        // The view is null once the presenter is disposed, so nothing is touched after that.
        if (presenter.view != null) {
            presenter.view.hideLuckyDraw();
        }
    }
}
