package rewardvoucher;

import app.cards.mapping.Source;
import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import my.com.tordenor.fragment.HomeFragment;

/**
 * The home tab's reward-voucher (lucky draw) banner: HomeFragment runs the request on its source and
 * adds it to these disposables.
 */
public final class RewardVoucherPresenter implements Disposable {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Source source;
    public HomeFragment view;

    public RewardVoucherPresenter(Source source, HomeFragment view) {
        this.source = source;
        this.view = view;
    }

    @Override
    public void dispose() {
        // Cleared first, so results that arrive afterwards find no view and do nothing.
        view = null;
        // clear rather than dispose, so the composite still accepts new requests afterwards.
        disposables.clear();
    }
}
