/*
 * Loads a card's point-expiry information for a CardView2 and keeps the resulting subscription
 * until disposed. loadTransactions fetches through the repository's data source, maps the result
 * with TransactionMapper and routes errors through ErrorFallback. The work runs on the io
 * scheduler, and an observer on the main thread shows the data or a retry state. The observer is
 * held in a CompositeDisposable, and dispose releases the view and cancels anything still pending.
 */
package app.presenters;

import app.loyalty.store.ErrorFallback;
import app.points.PointExpiry;
import io.reactivex.Scheduler;
import java.util.Objects;
import io.reactivex.exceptions.Exceptions;
import base.Disposable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import loyalty.CachedRepository;
import loyalty.Repository;
import loyalty.TransactionMapper;
import views.CardView2;

public final class CardPresenter implements Disposable {

    public final Repository repository;
    public final CompositeDisposable disposables;

    /**
     * This field is mutable so that dispose can clear it. Every callback reads it afresh and skips
     * the UI when it is null.
     */
    public CardView2 view;

    public CardPresenter(Repository repository, CardView2 view) {
        this.disposables = new CompositeDisposable();
        this.repository = repository;

        this.view = view;
    }

    public final void loadTransactions(String token) {
        Repository repository = this.repository;
        // The repository must be a CachedRepository, because any other implementation fails here
        // with ClassCastException.
        Single<PointExpiry> single =
                ((CachedRepository) repository).dataSource.fetchCards(token);

        TransactionMapper mapper =
                new TransactionMapper();

        Objects.requireNonNull(single);
        Single<PointExpiry> map = single.flatMap(mapper);

        CompositeDisposable disposables = this.disposables;

        ErrorFallback<PointExpiry> fallbackMapper = new ErrorFallback<>();
        // Errors pass through ErrorFallback before the work is scheduled on the Schedulers.io()
        // scheduler.
        Single<PointExpiry> disposable = map.onErrorResumeNext(fallbackMapper).subscribeOn(Schedulers.io());

        // Runs when the subscription starts, so the loading state appears before the result
        // arrives.
        Consumer<Object> loadingAction = new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                CardView2 view = CardPresenter.this.view;
                if (view != null) {
                    view.showPointsInfoLoading();
                }
            }
        };

        Scheduler scheduler = AndroidSchedulers.mainThread();

        DisposableSingleObserver<PointExpiry> observer = new DisposableSingleObserver<PointExpiry>() {
            @Override
            public final void onSuccess(PointExpiry response) {
                CardView2 view = CardPresenter.this.view;
                if (view != null) {
                    view.showPointExpiry(response);
                }
            }

            @Override
            public final void onError(Throwable e) {
                CardView2 view = CardPresenter.this.view;
                if (view != null) {
                    view.showRetryState();
                }
            }
        };

        Objects.requireNonNull(observer, "observer is null");

        // A NullPointerException raised while subscribing is rethrown as is. Any other throwable
        // ends up as the cause of a new NullPointerException, because the outer catch wraps
        // whatever the inner block lets through.
        try {
            // Results are delivered on the main thread, so view calls run there.

            try {
                disposable.doOnSubscribe(loadingAction).observeOn(scheduler).subscribe(observer);
            } catch (NullPointerException npe) {
                throw npe;
            } catch (Throwable error) {
                Exceptions.throwIfFatal(error);
                NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(error);
                throw wrapped;
            }
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable error) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(error);
        }

        // Registering the observer lets dispose cancel a load that is still in flight. Once the
        // container is disposed, RxJava disposes anything added to it straight away.
        disposables.add(observer);
    }

    @Override
    public final void dispose() {
        // Clearing the view first means a callback that lands before disposal completes finds no
        // view and does nothing.
        this.view = null;
        disposables.dispose();
    }
}
