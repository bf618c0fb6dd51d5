/*
 * Loads the member's reward card groups for a card list view. It serves them from the membership
 * cache while they are fresh and otherwise fetches and maps them from the remote service. A load
 * subscribes at once, shows the loading state at subscribe time, and delivers the list or the
 * error to the view on the main thread. Each subscription is kept so dispose can cancel it and
 * then clear both view fields, which every callback checks. Each constructor sets only one of the
 * two view fields and leaves the other null.
 */
package presenter;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import base.Disposable;
import contract.CardListView;
import contract.TransactionHistoryView;
import app.loyalty.data.GroupListMapper;
import app.loyalty.data.MembershipCache;
import app.loyalty.data.MembershipRepository;
import app.loyalty.data.RewardGroup;
import app.loyalty.store.ErrorFallback;
import membercard.RemoteRewardGroup;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public final class SearchPresenter implements Disposable {

    /**
     * Set only by the CardListView constructor, and load reports its results here.
     */
    public CardListView view;
    /**
     * Set only by the TransactionHistoryView constructor. The observer and consumer classes in
     * this package read it.
     */
    public TransactionHistoryView listView;
    public final MembershipRepository repository;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public SearchPresenter(TransactionHistoryView listView, MembershipRepository repository) {
        this.listView = listView;
        this.repository = repository;
    }
    public SearchPresenter(CardListView view, MembershipRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    public final void load(String token) {
        CompositeDisposable disposables = this.disposables;
        // The repository is cast to MembershipCache to reach its cache fields, so a different
        // MembershipRepository would throw ClassCastException.
        MembershipCache cache = (MembershipCache) this.repository;

        Single<List<RewardGroup>> single;
        // Reuse the cached list while it is still within its maximum age
        if (cache.cachedGroups != null && new Date().getTime() - MembershipCache.lastUpdatedMillis <= cache.cacheThresholdMillis) {
            // Age is the current time minus the static lastUpdatedMillis. With a 60000 ms
            // threshold, a list stored 30000 ms ago is reused and one stored 90000 ms ago is
            // refetched. A null list is always refetched.
            single = Single.just(cache.cachedGroups);
        } else {
            Single<List<RemoteRewardGroup>> request = cache.remoteService.getMemberCards(token);
            GroupListMapper mapper = new GroupListMapper(cache);
            Objects.requireNonNull(request);
            // The remote card list is flatMapped through a GroupListMapper that is given the
            // cache.
            Single<List<RewardGroup>> mapped = request.flatMap(mapper);
            ErrorFallback<List<RewardGroup>> fallback = new ErrorFallback<>();
            // Errors from the request or the mapping go to ErrorFallback for a replacement source
            // before they can reach onError.
            single = mapped.onErrorResumeNext(fallback);
        }

        // Subscription work runs on Schedulers.io(), and results are switched to the main thread
        // before they reach observer.
        Single<List<RewardGroup>> source = single.subscribeOn(Schedulers.io());
        Consumer<Object> showLoadingConsumer = new Consumer<Object>() {
            @Override
            public final void accept(Object disposable) {
                CardListView view = SearchPresenter.this.view;
                if (view != null) {
                    view.showLoadingState();
                }
            }
        };

        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        DisposableSingleObserver<List<RewardGroup>> observer = new DisposableSingleObserver<List<RewardGroup>>() {
            @Override
            public final void onSuccess(List<RewardGroup> items) {
                CardListView view = SearchPresenter.this.view;
                if (view != null) {
                    view.showCardNumber(items);
                }
            }

            @Override
            public final void onError(Throwable error) {
                CardListView view = SearchPresenter.this.view;
                if (view != null) {
                    view.showError(error);
                }
            }
        };
        // Subscribe on the io scheduler, observe on the main scheduler
        Objects.requireNonNull(observer, "observer is null");
        // A NullPointerException from subscribing passes through unchanged. Any other non-fatal
        // throwable is wrapped in a NullPointerException with the original as its cause.
        try {
            // The loading consumer runs at subscribe time; callbacks run on the main thread.
            try {
                source.doOnSubscribe(showLoadingConsumer).observeOn(mainScheduler).subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // Added after subscribing so dispose can cancel this load's pending result. Each call to
        // load adds one more observer.
        disposables.add(observer);
    }


    @Override
    public final void dispose() {
        // Disposing first stops pending callbacks, and nulling both views makes any callback that
        // still runs skip the view.
        this.disposables.dispose();
        this.listView = null;
        this.view = null;
    }
}
