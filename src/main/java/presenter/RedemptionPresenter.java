/*
 * Sends a catalogue redemption to the API and reports its start, success and failure to a
 * StreamObserver, holding the call in disposables until dispose.
 */
package presenter;

import app.notification.callback.StreamObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import loyalty.CatalogueCache;
import loyalty.RewardRedeemMapper;
import loyalty.RewardRepository;
import mapper.RewardErrorMapper;

/**
 * Redeems a catalogue item with the member's points and reports the progress to the screen.
 */
public class RedemptionPresenter {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final RewardRepository repository;
    public final StreamObserver view;

    public RedemptionPresenter(RewardRepository repository, StreamObserver view) {
        this.repository = repository;
        this.view = view;
    }

    public final void redeem(String memberId, long catalogueId) {
        // The repository must be a CatalogueCache, or the cast throws.
        CatalogueCache cache = (CatalogueCache) repository;
        disposables.add(cache.api.redeemCatalogue(memberId, catalogueId)
            .doOnComplete(new RewardRedeemMapper(cache))
            .onErrorResumeNext(new RewardErrorMapper())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(d -> view.onSubscribe())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view::onComplete, view::onError));
    }

    public final void dispose() {
        disposables.clear();
    }
}
